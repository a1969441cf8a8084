package net.valmeria.mterm.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.ActivityLifecycleListener;
import net.valmeria.mterm.manager.InactivityListener;
import net.valmeria.mterm.manager.InactivityMonitor;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * Base of every activity: dialogs, progress indicators, lifecycle listeners and inactivity
 * monitoring. All dialog buttons report to an {@link OnDialogClickListener}; cancel buttons only
 * reach listeners that also implement {@link OnCancelDialogClickListener}.
 */
public abstract class BaseActivity extends AppCompatActivity implements InactivityListener {

    public interface OnDialogClickListener {
        void onOkBtnClick();
    }

    public interface OnCancelDialogClickListener extends OnDialogClickListener {
        void onCancelBtnClick();
    }

    /**
     * Tag of the spinner that showProgress(View) adds to a container, so hideProgress(View) can
     * find it again.
     */
    private static final String PROGRESS_TAG = "mtermProgress";

    private final List<ActivityLifecycleListener> lifecycleListeners = new ArrayList<>();

    private AlertDialog dialog;
    private AlertDialog crmDialog;
    private AlertDialog notificationDialog;
    private ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // The monitor registers itself as a lifecycle listener, so it is attached before the
        // listeners are told about the resume.
        InactivityMonitor.monitor(this);
        for (ActivityLifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (ActivityLifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onPause();
        }
        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        for (ActivityLifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onUserInteraction();
        }
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        hideCrmDialog();
        hideNotificationDialog();
        hideProgressDialog();
        super.onDestroy();
    }

    public void registerLifecycleCallback(ActivityLifecycleListener listener) {
        if (!lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    public void removeLifecycleCallback(ActivityLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Screens that must not be locked or switched away (login, lock screen, registration) keep
     * the default false.
     */
    @Override
    public boolean isInactivityMonitoringEnabled() {
        return false;
    }

    @Override
    public void onInactivity() {
    }

    //region Progress

    public void showProgress() {
        showProgress(findViewById(android.R.id.content));
    }

    public void hideProgress() {
        hideProgress(findViewById(android.R.id.content));
    }

    /**
     * Adds a centred spinner on top of the given container; a second call on the same container
     * adds nothing.
     */
    public void showProgress(View container) {
        if (!(container instanceof ViewGroup) || container.findViewWithTag(PROGRESS_TAG) != null) {
            return;
        }
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleInverse);
        progressBar.setTag(PROGRESS_TAG);
        ViewGroup.LayoutParams params;
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            params = relativeParams;
        } else if (container instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((ViewGroup) container).addView(progressBar, params);
    }

    public void hideProgress(View container) {
        if (container instanceof ViewGroup) {
            View progressBar = container.findViewWithTag(PROGRESS_TAG);
            if (progressBar != null) {
                ((ViewGroup) progressBar.getParent()).removeView(progressBar);
            }
        }
    }

    /**
     * Modal progress dialog; it can be cancelled only when a cancel listener is given.
     */
    public void showProgressDialog(String title, String message, DialogInterface.OnCancelListener onCancelListener) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(onCancelListener != null);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //endregion

    //region Dialogs

    public void showDialog(String title, String message, String btnOkText, OnDialogClickListener onDialogClickListener) {
        showDialog(title, message, btnOkText, null, onDialogClickListener, null);
    }

    public void showDialog(String title, String message, String btnOkText, String btnCancelText, OnCancelDialogClickListener onCancelDialogClickListener) {
        showDialog(title, message, btnOkText, btnCancelText, onCancelDialogClickListener, null);
    }

    public void showDialog(String title, String message, String btnOkText, OnDialogClickListener onDialogClickListener, DialogInterface.OnCancelListener onCancelListener) {
        showDialog(title, message, btnOkText, null, onDialogClickListener, onCancelListener);
    }

    /**
     * Every other dialog overload ends here. A cancel button is added only when btnCancelText is
     * given; back or an outside tap goes to onCancelListener.
     */
    protected void showDialog(String title, String message, String btnOkText, String btnCancelText,
                              final OnDialogClickListener listener, DialogInterface.OnCancelListener onCancelListener) {
        if (isFinishing()) {
            return;
        }
        hideDialog();
        dialog = dialogBuilder(title, btnOkText, btnCancelText, listener)
                .setMessage(message)
                .setOnCancelListener(onCancelListener)
                .show();
    }

    /**
     * A dialog with the title and an OK button; a cancel button only when btnCancelText is given.
     */
    private AlertDialog.Builder dialogBuilder(String title, String btnOkText, String btnCancelText,
                                              final OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton(btnOkText, (d, which) -> {
                    if (listener != null) {
                        listener.onOkBtnClick();
                    }
                });
        if (btnCancelText != null) {
            builder.setNegativeButton(btnCancelText, (d, which) -> {
                if (listener instanceof OnCancelDialogClickListener) {
                    ((OnCancelDialogClickListener) listener).onCancelBtnClick();
                }
            });
        }
        return builder;
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Dialog of the member registration screens with its own content view.
     */
    public void showCrmDialog(String title, View contentView, String btnOkText, String btnCancelText,
                              final OnDialogClickListener listener) {
        if (isFinishing()) {
            return;
        }
        hideCrmDialog();
        crmDialog = dialogBuilder(title, btnOkText, btnCancelText, listener).setView(contentView).show();
    }

    public void hideCrmDialog() {
        if (crmDialog != null) {
            crmDialog.dismiss();
            crmDialog = null;
        }
    }

    /**
     * The pop-up after a successful registration. It cannot be cancelled, so OK always moves the
     * registration on.
     */
    public void showNotificationDialog(final OnDialogClickListener listener) {
        if (isFinishing()) {
            return;
        }
        hideNotificationDialog();
        ResourceManager rm = ResourceManager.getInstance(this);
        notificationDialog = new AlertDialog.Builder(this)
                .setTitle(rm.getString(R.string.TITLE_SUCCESS))
                .setMessage(rm.getString(R.string.REGISTRATION_COMPLETE_TEXT))
                .setCancelable(false)
                .setPositiveButton(rm.getString(R.string.BUTTON_OK), (d, which) -> {
                    if (listener != null) {
                        listener.onOkBtnClick();
                    }
                })
                .show();
    }

    public void hideNotificationDialog() {
        if (notificationDialog != null) {
            notificationDialog.dismiss();
            notificationDialog = null;
        }
    }

    public void showErrorDialog() {
        showErrorDialog(ResourceManager.getInstance(this).getString(R.string.ERROR_SERVER), null);
    }

    public void showErrorDialog(String message) {
        showErrorDialog(message, null);
    }

    public void showErrorDialog(OnDialogClickListener okListener) {
        showErrorDialog(ResourceManager.getInstance(this).getString(R.string.ERROR_SERVER), okListener);
    }

    public void showErrorDialog(String message, OnDialogClickListener okListener) {
        ResourceManager rm = ResourceManager.getInstance(this);
        showDialog(rm.getString(R.string.ERROR_TITLE), message, rm.getString(R.string.BUTTON_OK), okListener);
    }

    /**
     * Asks whether the open transaction may be dropped; only Yes reaches the listener's OK.
     */
    public void showResetTransactionDialog(OnCancelDialogClickListener listener) {
        ResourceManager rm = ResourceManager.getInstance(this);
        showDialog(rm.getString(R.string.LABEL_CANCEL_TRANSACTION), rm.getString(R.string.INFO_CANCEL_TRANSACTION),
                rm.getString(R.string.BUTTON_YES), rm.getString(R.string.BUTTON_NO), listener);
    }

    //endregion
}
