package net.valmeria.mterm.fragments.dialog;

import net.valmeria.mterm.R;

/**
 * PIN migration variant of BaseLockSetupDialogFragment. Accepting saves a valid PIN and proceeds.
 * Declining goes on without a PIN, leaves LockManager's stored value unchanged, and reports
 * through onDecline.
 */
public class PinMigrationDialogFragment extends BaseLockSetupDialogFragment {
    public static PinMigrationDialogFragment newInstance(IAcceptance callback) {
        PinMigrationDialogFragment result = new PinMigrationDialogFragment();
        result.setCallback(callback);
        // Not cancelable, so the user has to pick one of the two buttons rather than back out.
        result.setCancelable(false);
        return result;
    }

    @Override
    protected int getTitleResource() {
        return R.string.TITLE_MIGRATE_PIN;
    }

    @Override
    protected int getContentResource() {
        return R.string.CONTENT_MIGRATE_PIN;
    }

    @Override
    protected int getNegativeButtonTextResource() {
        return R.string.BUTTON_PROCEED_WITHOUT_PIN;
    }

    @Override
    protected int getPositiveButtonTextResource() {
        return R.string.BUTTON_SAVE_AND_PROCEED;
    }
}
