/*
 * Shows a plain-text dialog with a title plus Accept and Decline buttons and reports which one was
 * pressed through IAcceptance. newInstance stores the text and title in fields, and onCreateView
 * copies them into the views without HTML parsing. The callback is not part of newInstance and
 * must be attached with setCallback before a click for anything to be reported. Either button
 * dismisses the dialog after the callback, if any, has run.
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

public class TextDialogFragment extends DialogFragment implements View.OnClickListener {

    private String text;
    private String title;

    private Button acceptButton;
    private Button declineButton;
    private IAcceptance callback;

    /**
     * Unlike StartupDialogFragment, this neither sets a callback nor marks the dialog
     * non-cancelable.
     */
    public static TextDialogFragment newInstance(String text, String title) {
        TextDialogFragment fragment = new TextDialogFragment();
        fragment.setText(text);
        fragment.setTitle(title);
        return fragment;
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_text, container, false);
        ResourceManager instance = ResourceManager.getInstance(getActivity());

        TextView tv_content = (TextView) view.findViewById(R.id.tvContent);
        // Set as plain text, so markup such as <br /> appears literally rather than being
        // rendered.
        tv_content.setText(text);
        tv_content.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());

        TextView tv_title = (TextView) view.findViewById(R.id.tvTitle);
        tv_title.setText(title);
        tv_title.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansSemibold());

        acceptButton = (Button) view.findViewById(R.id.btnAccept);
        acceptButton.setText(instance.getString(R.string.BUTTON_ACCEPT));
        acceptButton.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());

        declineButton = (Button) view.findViewById(R.id.btnDecline);
        declineButton.setText(instance.getString(R.string.BUTTON_DECLINE));
        declineButton.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());

        // Listeners are attached only after both buttons are looked up, so acceptButton is
        // assigned by the time onClick compares against it.
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        return view;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
            // Both buttons share this listener; the clicked view tells them apart, with anything
            // not Accept counted as decline.
            if(v == acceptButton) {
                callback.onAccept();
            } else {
                callback.onDecline();
            }
        }
        // Runs whether or not a callback was set, so a dialog without one still closes on either
        // button.
        TextDialogFragment.this.dismiss();
    }

    /**
     * When a callback is set, it receives exactly one of these two calls per button press.
     */
    public static interface IAcceptance {
        void onAccept();
        void onDecline();
    }
}
