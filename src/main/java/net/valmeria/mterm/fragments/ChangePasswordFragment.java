/*
 * Shows a change-password form with three masked fields, an eye icon that unmasks the new and
 * confirm fields, and a save button. On save the input is checked locally: the new and confirm
 * values must match, then all three must be non-empty. Only then is a progress view shown and
 * MTermManager.changePassword called with this fragment as the listener. The outcome comes back
 * through onRequestSucceeded or onRequestFailed, and each of them hides the progress view that the
 * click started. onCreateView assigns the fields and the save button before it calls setupLabels,
 * which styles them.
 */
package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener, DataManager.IDataManagerListener {

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "ChangePassword";
    }

    private Button           saveButton;
    private EditText         currentPasswordField;
    private EditText         newPasswordField;
    private EditText         confirmPasswordField;
    /**
     * Shared toggle state for the eye icon; it affects only the new and confirm fields, so the
     * current password stays masked.
     */
    private boolean          passwordVisible = false;
    private LinearLayout     rootLayout;
    private ImageView        showPasswordIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        saveButton = (Button) view.findViewById(R.id.btnSavePassword);
        saveButton.setOnClickListener(this);

        showPasswordIcon = (ImageView) view.findViewById(R.id.ivShowPassword);
        currentPasswordField = (EditText) view.findViewById(R.id.etCurrentPassword);
        // Each field gets its own transformation instance, here and again when the toggle
        // re-masks.
        currentPasswordField.setTransformationMethod(new LoginFragment.AsteriskPasswordTransformationMethod());
        newPasswordField = (EditText) view.findViewById(R.id.etNewPassword);
        newPasswordField.setTransformationMethod(new LoginFragment.AsteriskPasswordTransformationMethod());
        confirmPasswordField = (EditText) view.findViewById(R.id.etConfirmNewPassword);
        confirmPasswordField.setTransformationMethod(new LoginFragment.AsteriskPasswordTransformationMethod());
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;

                // Focus is read before the input type and transformation change, so the cursor can
                // be put back afterwards.
                boolean newHasFocus = newPasswordField.hasFocus();
                boolean confirmHasFocus = confirmPasswordField.hasFocus();

                int selectionStart;
                // If neither field has focus, for example when the current password field has it,
                // the confirm field's position is read but never applied, because the restore
                // below also checks confirmHasFocus.
                if(newHasFocus)
                    selectionStart = newPasswordField.getSelectionStart();
                else
                    selectionStart = confirmPasswordField.getSelectionStart();

                if(passwordVisible){
                    showPasswordIcon.setImageResource(R.drawable.ic_eye_pressed);

                    // The visible-password variation together with a null transformation shows
                    // plain text.
                    newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPasswordField.setTransformationMethod(null);

                    confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPasswordField.setTransformationMethod(null);

                } else {
                    showPasswordIcon.setImageResource(R.drawable.ic_eye_regular);

                    // Re-masking needs both the password variation and a new asterisk
                    // transformation; setting only one of them would leave the text readable.
                    newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPasswordField.setTransformationMethod(new LoginFragment.AsteriskPasswordTransformationMethod());

                    confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordField.setTransformationMethod(new LoginFragment.AsteriskPasswordTransformationMethod());

                }

                // With the cursor after the third character of the new field, selectionStart is 3,
                // and setSelection(3) puts it back there after the toggle.
                if(newHasFocus)
                    newPasswordField.setSelection(selectionStart);
                else if(confirmHasFocus)
                    confirmPasswordField.setSelection(selectionStart);
            }
        });


        // Used only to reach the root view that showProgress and hideProgress work on.
        rootLayout = (LinearLayout) view.findViewById(R.id.llRoot);
        setupLabels(view);

        return view;
    }

    /**
     * Label text comes from ResourceManager rather than straight from resources; it must run after
     * the three fields and saveButton are assigned, since their typefaces are set here.
     */
    private void setupLabels(View v){
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

        // Title
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitleChangePassword);
        tvTitle.setText(resourceManager.getString(R.string.LABEL_CHANGE_PASSWORD));
        tvTitle.setTypeface(resourceManager.getOpenSansLight());

        // Current Password
        TextView tvCurrentPassword = (TextView) v.findViewById(R.id.tvLabelCurrentPassword);
        tvCurrentPassword.setText(resourceManager.getString(R.string.LABEL_CURRENT_PASSWORD));
        currentPasswordField.setTypeface(resourceManager.getOpenSansRegular());

        // New Password
        TextView tvNewPassword = (TextView) v.findViewById(R.id.tvLabelNewPassword);
        tvNewPassword.setText(resourceManager.getString(R.string.LABEL_NEW_PASSWORD));
        newPasswordField.setTypeface(resourceManager.getOpenSansRegular());

        // Confirm New Password
        TextView tvConfirmNewPassword = (TextView) v.findViewById(R.id.tvLabelConfirmNewPassword);
        tvConfirmNewPassword.setText(resourceManager.getString(R.string.LABEL_REPEAT_PASSWORD));
        confirmPasswordField.setTypeface(resourceManager.getOpenSansRegular());

        // Requirements
        TextView tvReq = (TextView) v.findViewById(R.id.tvRequirements);
        tvReq.setText(resourceManager.getString(R.string.INFO_PASSWORD_REQUIREMENTS));
        tvReq.setTypeface(resourceManager.getOpenSansRegular());

        saveButton.setText(resourceManager.getString(R.string.BUTTON_SAVE_PASSWORD));
        saveButton.setTypeface(resourceManager.getOpenSansRegular());
    }

    /**
     * Only the save button uses this listener; the eye icon has its own. The mismatch check runs
     * first, so new "abc" with an empty confirm gives the not-same error, not the fill-all-fields
     * error.
     */
    @Override
    public void onClick(View v) {
        // Clears any earlier notification so that only the result of this attempt is shown.
        hideNotifications();

        String oldPw = currentPasswordField.getText().toString();
        String newPw = newPasswordField.getText().toString();
        String confirm = confirmPasswordField.getText().toString();

        //now look if the new password is the same as the confirm password...
        if(!newPw.equals(confirm)){
            ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
            String errorMessage = resourceManager.getString(R.string.ERROR_CHANGE_PASSWORD_NOT_SAME);

            showErrorNotification(errorMessage);

            // A mismatch clears both new-password fields and keeps the current password.
            confirmPasswordField.setText("");
            newPasswordField.setText("");

            newPasswordField.setSelected(true);
        } else {

            // At this point new and confirm are equal, so this catches an empty current password
            // or both new fields empty.
            if(oldPw.length() < 1 || newPw.length() < 1 || confirm.length() < 1){
                ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
                String errorMessage = resourceManager.getString(R.string.ERROR_FILL_ALL_FIELDS);

                showErrorNotification(errorMessage);
            } else {

                //ok lets try to change password
                showProgress(rootLayout.getRootView());

                // The fragment passes itself as the DataManager listener, so the progress view
                // stays until one of the callbacks below runs.
                MTermManager.getInstance(getActivity()).changePassword(this, oldPw, newPw);

            }

        }

    }

    /* --- Rest Service Response Methods --- */

    @Override
    public void onRequestSucceeded(BaseResponse response) {
        // On success all three fields are cleared, so the form starts empty for another change.
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
        String successMessage = resourceManager.getString(R.string.SUCCESS_PASSWORD_CHANGED);

        showSuccessNotification(successMessage);

        confirmPasswordField.setText("");
        currentPasswordField.setText("");
        newPasswordField.setText("");

        hideProgress(rootLayout.getRootView());
    }

    @Override
    public void onRequestFailed(BaseResponse response) {
        // The progress view is hidden first, then the failed response is handed to BaseFragment's
        // handling.
        hideProgress(rootLayout.getRootView());
        super.onRequestFailed(response);
    }
}
