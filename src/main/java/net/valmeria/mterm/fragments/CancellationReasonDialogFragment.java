/*
 * Shows a single-choice dialog that lists cancellation reasons, each labelled by resolving its key
 * through the resource manager, and reports the result to a listener. newInstance stores the
 * reason list and listener in fields, and the row the user picks is kept in selectedIndex. The
 * positive button passes the reason at that index to the listener, while the negative button
 * reports an abort. With a null or empty list no dialog is built and the listener is never called.
 */
package net.valmeria.mterm.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.CancellationReason;

public class CancellationReasonDialogFragment extends DialogFragment {
    /**
     * Set only by newInstance. A fragment recreated by the framework through the default
     * constructor has this as null, so onCreateDialog returns null.
     */
    private List<CancellationReason> reasons;

    private OnCancellationReasonSelectionListener listener;
    /**
     * Index into reasons of the highlighted row. It stays 0 until the user picks another row.
     */
    private int selectedIndex;

    public interface OnCancellationReasonSelectionListener {
        void OnSelectCancellationReason(CancellationReason reason);

        void OnAbortCancellationReasonSelection();
    }

    public static CancellationReasonDialogFragment newInstance(List<CancellationReason> reasons,
            OnCancellationReasonSelectionListener listener) {
        CancellationReasonDialogFragment frag = new CancellationReasonDialogFragment();
        frag.reasons = reasons;
        frag.setOnCancellationReasonSelectionListener(listener);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (reasons == null || reasons.size() == 0)
            return null;
        else {
            ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

            String[] items = new String[reasons.size()];
            for (int i = 0; i < reasons.size(); i++)
                items[i] = resourceManager.getString(reasons.get(i).getKey());

            // Reset on each dialog build, so the first reason is preselected and is the one
            // reported if the user confirms without choosing.
            selectedIndex = 0;
            return new AlertDialog.Builder(getActivity())
                    .setTitle(resourceManager.getString(R.string.LABEL_CANCEL_PURCHASE))
                    .setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only records the row; nothing is reported until the positive button
                            // is pressed.
                            selectedIndex = which;
                        }
                    })
                    .setPositiveButton(resourceManager.getString(R.string.BUTTON_CANCEL_PURCHASE),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // With no listener set, both buttons only close the dialog,
                                    // since AlertDialog buttons dismiss it on their own.
                                    if (listener != null)
                                        listener.OnSelectCancellationReason(reasons.get(selectedIndex));
                                }
                            })
                    .setNegativeButton(resourceManager.getString(R.string.BUTTON_ABORT),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null)
                                        listener.OnAbortCancellationReasonSelection();
                                }
                            })
                    .create();
        }
    }

    public void setOnCancellationReasonSelectionListener(OnCancellationReasonSelectionListener listener) {
        this.listener = listener;
    }

    public OnCancellationReasonSelectionListener getOnCancellationReasonSelectionListener() {
        return listener;
    }
}
