/*
 * Shows a startup notice with HTML text taken from the arguments Bundle, one OK button and a
 * don't-show-again checkbox, and reports the user's choice through IAcceptance. The text travels
 * in the arguments under KEY_CONTENT, while the callback is only a field set by newInstance.
 * Clicking OK reads the checkbox at that moment. If it is checked, onDismissAndAccept is called;
 * if not, onDismiss is called. The dialog is dismissed either way.
 */
package net.valmeria.mterm.fragments.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

public class StartupDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String KEY_CONTENT = "dialogcontent";

    private Button acceptButton;
    private CheckBox dontShowAgainCheckBox;
    private IAcceptance callback;

    public static StartupDialogFragment newInstance(String text, IAcceptance callback) {
        Bundle b = new Bundle();
        b.putString(KEY_CONTENT, text);

        StartupDialogFragment fragment = new StartupDialogFragment();
        fragment.setArguments(b);
        fragment.setCallback(callback);
        // Not cancelable, so back presses and outside touches do not close it and OK is the user's
        // way out.
        fragment.setCancelable(false);

        return fragment;
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_text_acceptable, container, false);
        ResourceManager instance = ResourceManager.getInstance(getActivity());

        TextView tv_content = (TextView) view.findViewById(R.id.tvContent);
        // The two-argument getString returns its default when the key is missing or maps to null,
        // so newInstance(null, cb) shows a single space instead of failing.
        tv_content.setText(Html.fromHtml(getArguments().getString(KEY_CONTENT, " ")));
        tv_content.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(instance.getString(R.string.TITLE_STARTUP_NOTIFICATION));
        tvTitle.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansSemibold());

        acceptButton = (Button) view.findViewById(R.id.btnAccept);
        acceptButton.setText(instance.getString(R.string.BUTTON_OK));
        acceptButton.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());

        dontShowAgainCheckBox = (CheckBox)view.findViewById(R.id.cbAcceptance);
        dontShowAgainCheckBox.setText(instance.getString(R.string.BUTTON_DONT_SHOW_AGAIN));
        dontShowAgainCheckBox.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());

        acceptButton.setOnClickListener(this);
        return view;
    }

    public IAcceptance getCallback() {
        return callback;
    }

    public void setCallback(IAcceptance callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if(callback != null) {
            // Only the OK button has this listener; the checkbox alone decides between accept and
            // plain dismiss.
            if(v == acceptButton && dontShowAgainCheckBox.isChecked()) {
                callback.onDismissAndAccept();
            } else {
                callback.onDismiss();
            }
        }
        // Dismissal happens even when no callback was set, so the dialog still closes.
        StartupDialogFragment.this.dismiss();
    }

    /**
     * When a callback is set, exactly one of these two methods is called per OK click.
     */
    public interface IAcceptance {
        void onDismiss();
        void onDismissAndAccept();
    }
}
