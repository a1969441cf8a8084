/*
 * Abstract PIN entry dialog: subclasses supply only four string resource ids, and this class
 * builds and styles the view. It fills the field with the PIN LockManager already holds. On accept
 * it stores the entered PIN only if LockManager accepts its syntax; otherwise it marks the field
 * with an error and shakes it. Results go to an optional IAcceptance callback, and closing always
 * hides the soft keyboard first.
 */
package net.valmeria.mterm.fragments.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.manager.LockManager;
import net.valmeria.mterm.manager.ResourceManager;

public abstract class BaseLockSetupDialogFragment extends DialogFragment implements View.OnClickListener {
    @Nullable
    private IAcceptance callback;
    private LockManager lockManager;
    private EditText pinField;
    private Button acceptButton;
    private Button declineButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.dialog_lock_setup, container, false);
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
        // Created here, so onClick relies on onCreateView having run before any button can be
        // pressed.
        lockManager = new LockManager(getActivity());

        TextView tvTitle = (TextView) result.findViewById(R.id.tvTitle);
        tvTitle.setText(resourceManager.getString(getTitleResource()));
        tvTitle.setTypeface(resourceManager.getOpenSansSemibold());

        TextView tvContent = (TextView) result.findViewById(R.id.tvContent);
        tvContent.setText(resourceManager.getString(getContentResource()));
        tvContent.setTypeface(resourceManager.getOpenSansRegular());

        acceptButton = (Button) result.findViewById(R.id.btnAccept);
        acceptButton.setText(resourceManager.getString(getPositiveButtonTextResource()));
        acceptButton.setTypeface(resourceManager.getOpenSansRegular());
        declineButton = (Button) result.findViewById(R.id.btnDecline);
        declineButton.setText(resourceManager.getString(getNegativeButtonTextResource()));
        declineButton.setTypeface(resourceManager.getOpenSansRegular());

        pinField = (EditText) result.findViewById(R.id.etPinCode);
        // Pre-filled with the stored PIN, so accepting without editing saves the current PIN
        // again.
        pinField.setText(lockManager.getPinCode());
        pinField.setHint(resourceManager.getString(R.string.LABEL_PINCODE_SETTING));
        pinField.setTypeface(resourceManager.getOpenSansRegular());

        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        return result;
    }

    /**
     * These four return string resource ids, which onCreateView resolves through
     * ResourceManager.getString for the title, content and buttons.
     */
    protected abstract int getTitleResource();

    protected abstract int getContentResource();

    protected abstract int getNegativeButtonTextResource();

    protected abstract int getPositiveButtonTextResource();

    protected void setCallback(@Nullable IAcceptance callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Tells the buttons apart by v; any click not on the accept button counts as decline.
        if (v == acceptButton) {
            // Both the check and the save read the field's current text, so the value that is
            // validated is the value that is stored.
            if (lockManager.isSyntacticallyCorrectPinCode(pinField.getText().toString())) {
                lockManager.setPinCode(pinField.getText().toString());
                if (callback != null) {
                    callback.onAccept();
                }
                // Dismissed only after the callback returns, so onAccept runs while the dialog is
                // still attached.
                dismiss();
            } else {
                // An invalid PIN keeps the dialog open and sends no callback; the user has to
                // correct it or decline.
                pinField.setError(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_MALFORMATTED_PIN));
                YoYo.with(Techniques.Shake).playOn(pinField);
            }
        } else {
            if (callback != null) {
                callback.onDecline();
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before super.dismiss, so the soft keyboard left open by the PIN field
        // closes along with the dialog.
        Helper.hideKeyboard(getActivity());
        super.dismiss();
    }

    /**
     * onAccept is called after the PIN has been stored. onDecline is called with nothing written
     * to LockManager.
     */
    public interface IAcceptance {
        void onAccept();

        void onDecline();
    }
}
