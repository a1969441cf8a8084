/*
 * Shows an About screen with a title, the logged-in user name, the dealer number and location, the
 * app version and a legal text, with every label taken from the resource manager. setupViews fills
 * all of these once, when the view is created. Taps on the version entry drive a counter in
 * onClick that tracks quick successive taps, using the time of the last tap and a maximum gap
 * between taps. Reaching the threshold inside an InfoActivity only resets the count.
 */
package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.InfoActivity;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.view.LabelledValue;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "About";
    }

    /**
     * Tap-counter state kept across onClick calls. lastClickTime starts at 0, so the first tap
     * always resets the count before adding one.
     */
    int clickCount = 0;
    /**
     * Number of quick taps in a row needed to reach the threshold branch in onClick.
     */
    final int clickThreshold = 8;
    /**
     * A gap between two taps, in milliseconds, below which the run of taps continues.
     */
    int clickTimeout = 700;
    long lastClickTime;

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
        UserManager userManager = UserManager.getInstance(getActivity());

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(resourceManager.getString(R.string.LABEL_ABOUT));
        tvTitle.setTypeface(resourceManager.getOpenSansLight());

        LabelledValue lavUsername = (LabelledValue) view.findViewById(R.id.lavUsername);
        lavUsername.setLabel(resourceManager.getString(R.string.LABEL_USERNAME));
        // getUserInfo and getDealer are used without null checks, so this screen expects a
        // logged-in user with a dealer.
        lavUsername.setValue(userManager.getUserInfo().getUserName());

        LabelledValue lavLoyaltyMerchant = (LabelledValue) view.findViewById(R.id.lavLoyaltyMerchant);
        lavLoyaltyMerchant.setLabel(resourceManager.getString(R.string.LABEL_MERCHANT_ID));
        lavLoyaltyMerchant.setValue(String.valueOf(userManager.getDealer().getDealerNumber()));

        LabelledValue lavLocation = (LabelledValue) view.findViewById(R.id.lavLocation);
        lavLocation.setLabel(resourceManager.getString(R.string.LABEL_HEADQUARTER));
        lavLocation.setValue(userManager.getDealer().getDealerLocationAddress());

        LabelledValue lavVersion = (LabelledValue) view.findViewById(R.id.lavVersion);
        lavVersion.setLabel(resourceManager.getString(R.string.LABEL_VERSION));
        lavVersion.setValue(ValmeriaHelper.getClientAppVersion(getActivity()));

        TextView tvTitleLegal = (TextView) view.findViewById(R.id.tvTitleLegal);
        tvTitleLegal.setText(resourceManager.getString(R.string.LABEL_LEGAL));

        TextView tvLegal = (TextView) view.findViewById(R.id.tvLegal);
        tvLegal.setText(resourceManager.getString(R.string.CONTENT_LEGAL));
        // Newlines become <br /> tags before HTML parsing, because Html.fromHtml treats plain line
        // breaks as whitespace.
        tvLegal.setText(Html.fromHtml(resourceManager.getString(R.string.CONTENT_LEGAL).replace("\n", "<br />")));

        tvLegal.setTypeface(resourceManager.getOpenSansRegular());

        // Only the version entry gets this listener, so onClick counts taps on it alone.
        lavVersion.setOnClickListener(this);
        lavVersion.setSoundEffectsEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // counts quick successive taps on the version entry
        long now = (new Date()).getTime();
        // A gap of clickTimeout or more starts a new run. With the last tap at 10000 ms, a tap at
        // 10699 keeps counting, while one at 10700 resets the count and it becomes 1.
        if (now - clickTimeout >= lastClickTime)
            clickCount = 0;
        clickCount++;
        lastClickTime = now;
        // Eight quick taps inside an InfoActivity reset the count to zero. In any other activity
        // the count keeps growing.
        if (clickCount >= clickThreshold && getActivity() instanceof InfoActivity) {
            clickCount = 0;
        }
    }
}
