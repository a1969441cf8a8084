/*
 * PIN lock variant of BaseLockSetupDialogFragment. It supplies only the lock title, lock content,
 * cancel and OK string ids; validation, storage and callbacks come from the base class.
 */
package net.valmeria.mterm.fragments.dialog;

import net.valmeria.mterm.R;

public class PinLockDialogFragment extends BaseLockSetupDialogFragment {
    public static PinLockDialogFragment newInstance(IAcceptance callback) {
        PinLockDialogFragment result = new PinLockDialogFragment();
        result.setCallback(callback);
        // Back key and outside taps cannot close it. Its buttons close it, except on an invalid
        // PIN, and each button click reports to the callback.
        result.setCancelable(false);
        return result;
    }

    @Override
    protected int getTitleResource() {
        return R.string.TITLE_LOCK_MTERM;
    }

    @Override
    protected int getContentResource() {
        return R.string.CONTENT_LOCK_MTERM;
    }

    @Override
    protected int getNegativeButtonTextResource() {
        return R.string.BUTTON_CANCEL;
    }

    @Override
    protected int getPositiveButtonTextResource() {
        return R.string.BUTTON_OK;
    }
}
