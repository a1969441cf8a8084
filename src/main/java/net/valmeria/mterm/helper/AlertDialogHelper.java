/*
 * Builds and shows an item-list alert in one chain. with(context) creates the builder, each setter
 * returns the same helper, and showAlert() ends the chain.
 */
package net.valmeria.mterm.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Small fluent wrapper around AlertDialog.Builder for showing a list of items.
 */
public class AlertDialogHelper {
    private AlertDialog.Builder builder;
    private DialogInterface.OnClickListener itemClickListener;

    /**
     * Package-private, so outside code gets instances only through with().
     */
    AlertDialogHelper() {}

    public static AlertDialogHelper with(Context context) {
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
        alertDialogHelper.builder = new AlertDialog.Builder(context);
        return alertDialogHelper;
    }

    public AlertDialogHelper setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogHelper setItemClickListener(DialogInterface.OnClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public AlertDialogHelper setItems(String[] items) {
        // The listener is read at this point, so call setItemClickListener first.
        // with(c).setItemClickListener(l).setItems(a) wires l, while setting the listener after
        // setItems leaves the list with a null one.
        builder.setItems(items, itemClickListener);
        return this;
    }

    public void showAlert() {
        builder.show();
    }
}
