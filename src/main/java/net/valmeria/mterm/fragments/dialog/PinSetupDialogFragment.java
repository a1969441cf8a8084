package net.valmeria.mterm.fragments.dialog;

import net.valmeria.mterm.R;

/**
 * PIN setup variant of BaseLockSetupDialogFragment. It differs from the lock variant only in its
 * title and content strings; it has the same cancel and OK buttons and the same base-class
 * validation and storage.
 */
public class PinSetupDialogFragment extends BaseLockSetupDialogFragment {
    public static PinSetupDialogFragment newInstance(IAcceptance callback) {
        PinSetupDialogFragment result = new PinSetupDialogFragment();
        result.setCallback(callback);
        // Not cancelable, so the dialog closes through its buttons, each of which reports to the
        // callback.
        result.setCancelable(false);
        return result;
    }

    @Override
    protected int getTitleResource() {
        return R.string.TITLE_SET_PIN;
    }

    @Override
    protected int getContentResource() {
        return R.string.CONTENT_SET_PIN;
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
