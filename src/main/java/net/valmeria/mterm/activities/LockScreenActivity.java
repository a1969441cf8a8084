package net.valmeria.mterm.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.manager.CRManager;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.LockManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

/**
 * The locked terminal. The right PIN unlocks (result 1); after three wrong PINs only the
 * merchant password unlocks, and it also clears the PIN. Logout answers 2. Back does nothing.
 * The extra "launchreason" 1 means the lock guards the way out of member registration.
 */
public class LockScreenActivity extends BaseMTermActivity {

    public static final int RESULT_UNLOCKED = 1;
    public static final int RESULT_LOGOUT = 2;

    private LockManager lockManager;
    private EditText pinInput;
    private EditText passwordInput;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        lockManager = new LockManager(this);
        ResourceManager rm = ResourceManager.getInstance(this);

        TextView title = (TextView) findViewById(R.id.tvLockTitle);
        title.setText(rm.getString(getIntent().getIntExtra("launchreason", 0) == 1
                ? R.string.LABEL_SWITCH_TO_MERCHANT_MODE : R.string.TITLE_LOCK_MTERM));
        title.setTypeface(rm.getOpenSansLight());

        TextView pinLabel = (TextView) findViewById(R.id.tvLabelPinCode);
        pinLabel.setText(rm.getString(R.string.LABEL_PIN_CODE));
        pinLabel.setTypeface(rm.getOpenSansSemibold());

        pinInput = (EditText) findViewById(R.id.etPinCode);
        pinInput.setHint(rm.getString(R.string.LABEL_PINCODE_SETTING));
        passwordInput = (EditText) findViewById(R.id.etLockPassword);
        passwordInput.setHint(rm.getString(R.string.LABEL_PASSWORD));
        errorView = (TextView) findViewById(R.id.tvErrorNotification);

        Button unlockButton = (Button) findViewById(R.id.btnUnlock);
        unlockButton.setText(rm.getString(R.string.BUTTON_OK));
        unlockButton.setTypeface(rm.getOpenSansRegular());
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlock();
            }
        });

        Button logoutButton = (Button) findViewById(R.id.btnLockLogout);
        logoutButton.setText(rm.getString(R.string.LABEL_LOGOUT));
        logoutButton.setTypeface(rm.getOpenSansRegular());
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_LOGOUT);
                finish();
            }
        });

        showPasswordIfNeeded();
    }

    private void showPasswordIfNeeded() {
        boolean exceeded = lockManager.hasExceededAttempts();
        pinInput.setVisibility(exceeded ? View.GONE : View.VISIBLE);
        passwordInput.setVisibility(exceeded ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tvLabelPinCode)).setText(ResourceManager.getInstance(this)
                .getString(exceeded ? R.string.LABEL_PASSWORD : R.string.LABEL_PIN_CODE));
    }

    private void unlock() {
        ResourceManager rm = ResourceManager.getInstance(this);
        errorView.setVisibility(View.GONE);

        if (lockManager.hasExceededAttempts()) {
            validatePassword(passwordInput.getText().toString());
            return;
        }

        String pin = pinInput.getText().toString();
        if (Helper.isNullOrEmpty(pin)) {
            showError(rm.getString(R.string.ERROR_PIN_EMPTY), pinInput);
        } else if (!lockManager.isSyntacticallyCorrectPinCode(pin)) {
            showError(rm.getString(R.string.ERROR_MALFORMATTED_PIN), pinInput);
        } else if (lockManager.isValidPinCode(pin)) {
            lockManager.unlock();
            Helper.hideKeyboard(this);
            setResult(RESULT_UNLOCKED);
            finish();
        } else {
            pinInput.setText("");
            YoYo.with(Techniques.Shake).playOn(pinInput);
            showPasswordIfNeeded();
        }
    }

    private void validatePassword(String password) {
        if (Helper.isNullOrEmpty(password)) {
            showError(ResourceManager.getInstance(this).getString(R.string.ERROR_NO_USERNAME_OR_PASSWORD), passwordInput);
            return;
        }
        String dealerLoginID = UserManager.getInstance(this).getDealer() != null
                ? UserManager.getInstance(this).getDealer().getDealerLoginID() : null;
        showProgress();
        CRManager.getInstance(this).validatePassword(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse response) {
                hideProgress();
                lockManager.wipeUserData();
                Helper.hideKeyboard(LockScreenActivity.this);
                setResult(RESULT_UNLOCKED);
                finish();
            }

            @Override
            public void onRequestFailed(BaseResponse response) {
                hideProgress();
                passwordInput.setText("");
                String message = response.getResultMessage();
                showError(!Helper.isNullOrEmpty(message) ? message
                        : ResourceManager.getInstance(LockScreenActivity.this).getString(R.string.ERROR_SERVER), passwordInput);
            }
        }, password, dealerLoginID);
    }

    private void showError(String message, View field) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.Shake).playOn(field);
    }

    @Override
    public void onBackPressed() {
        // The lock cannot be left with back.
    }
}
