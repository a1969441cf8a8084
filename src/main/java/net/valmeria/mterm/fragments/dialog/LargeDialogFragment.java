/*
 * Abstract base for large HTML dialogs with a title, a content TextView and accept and decline
 * buttons. onCreateView picks one of two layouts by isMemberRegistration, finds and styles the
 * shared views, sets the button labels and listeners, and exposes the views as protected fields.
 * It then calls createContent, so subclasses can fill the title and content knowing every view is
 * already bound. Each click reports to an optional IAcceptance and then dismisses.
 */
package net.valmeria.mterm.fragments.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

public abstract class LargeDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Read only when the view is inflated, so setMemberRegistration must be called before the
     * dialog is shown. Both layouts must contain the same view ids for the lookups below.
     */
    protected boolean isMemberRegistration = false;

    protected Button btnAccept;
    protected Button btnDecline;
    protected ViewGroup contentParent;
    protected TextView tvTitle;
    protected TextView tvContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(isMemberRegistration ? R.layout.dialog_mrm_html : R.layout.dialog_html, container, false);
        ResourceManager resources = ResourceManager.getInstance(getActivity());

        contentParent = (ViewGroup) result.findViewById(R.id.rlDialogRoot);
        tvContent = (TextView) result.findViewById(R.id.tvContent);
        tvContent.setTypeface(resources.getOpenSansRegular());
        btnAccept = (Button) result.findViewById(R.id.btnAccept);
        btnAccept.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());
        btnDecline = (Button) result.findViewById(R.id.btnDecline);
        btnDecline.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());
        tvTitle = (TextView) result.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansSemibold());

        btnAccept.setText(resources.getString(R.string.BUTTON_ACCEPT));
        btnDecline.setText(resources.getString(R.string.BUTTON_DECLINE));

        btnAccept.setOnClickListener(this);
        btnDecline.setOnClickListener(this);

        // Called last, after every protected view field is assigned and both listeners are set, so
        // createContent may use any of them.
        createContent();

        return result;
    }

    protected abstract void createContent();

    /**
     * May stay null; onClick then only dismisses.
     */
    private IAcceptance callback;

    public IAcceptance getCallback() {
        return callback;
    }

    public void setCallback(IAcceptance callback) {
        this.callback = callback;
    }

    public boolean isMemberRegistration() {
        return isMemberRegistration;
    }

    public void setMemberRegistration(boolean isMemberRegistration) {
        this.isMemberRegistration = isMemberRegistration;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // Any click not on the accept button is treated as decline.
            if (v == btnAccept) {
                callback.onAccept();
            } else {
                callback.onDecline();
            }
        }

        // Runs whether or not a callback is set, and only after it returns.
        dismiss();
    }

    public interface IAcceptance {
        void onAccept();

        void onDecline();
    }

}
