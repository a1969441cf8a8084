/*
 * Shows the closing thank-you screen of a card pickup, with the step image for step two of two and
 * a success notification on every resume. When the sub-form of the first step was shown, bindViews
 * adds a line with the dealer's company name to the thank-you text. setCardPickupData must be
 * called before the view is created, since bindViews reads it. The OK button forwards to
 * IPickupStep3FragmentListener.onOkClick but is hidden as soon as the view is built.
 */
package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.OMVCardPickupData;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;

public class PickupStep2Fragment extends BaseFragment implements ICustomerActionFragment {

    /**
     * Called only from the OK button's click listener.
     */
    public interface IPickupStep3FragmentListener {
        public void onOkClick();
    }

    private AuthenticatedDealerSummary dealer;
    private TextView thanksText;
    private Button okButton;
    private TurnoverSummary turnoverSummary;
    private CardPickupData cardPickupData;

    private CustomerSummary customerSummary;
    private IPickupStep3FragmentListener stepListener;

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "PickupStep2";
    }

    @Override
    public void setCardPickupData(CardPickupData data)
    {
        this.cardPickupData = data;
    }

    @Override
    public void setCustomerSummary(CustomerSummary customerSummary) {
        this.customerSummary = customerSummary;
    }

    @Override
    public void setOmvCardPickupData(OMVCardPickupData omvData)
    {

    }

    @Override
    public boolean hasOpenTransaction()
    {
        // Nothing on this screen counts as unsaved input, whatever was shown.
        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_thanks, container, false);

        // get resource and user manager
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
        final UserManager userManager = UserManager.getInstance(getActivity());

        // get the dealer summary
        dealer = userManager.getDealer();

        this.thanksText = (TextView)view.findViewById(R.id.tvThanks);

        okButton = (Button)view.findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throws if no listener was set through newInstance or the setter.
                stepListener.onOkClick();
            }
        });
        // Hidden right after its listener is set; nothing in this class makes it visible again.
        okButton.setVisibility(View.GONE);

        bindViews(view);
        // Runs after bindViews, so a missing dealer only produces a log entry and does not change
        // what is shown.
        verifyDealer();

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Shown on every resume, so coming back to this screen shows the success message again.
        this.showSuccessNotification(ResourceManager.getInstance(getActivity()).getString(R.string.SUCCESS_PICKUP));
    }

    private void bindViews(View view) {
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

        this.thanksText.setTypeface(resourceManager.getOpenSansRegular());
        this.thanksText.setText(resourceManager.getString(R.string.INFO_THANK_YOU_PICKUP));

        // When the regular part was shown, a second line names the dealer's company, or is empty
        // when no name is set. Without a dealer the line is left out; verifyDealer only logs that
        // case afterwards.
        if(this.cardPickupData.isShowRegularPart() && dealer != null)
        {
            this.thanksText.setText(this.thanksText.getText() + "\n" +
                resourceManager.getFormattedString(R.string.INFO_THANK_YOU_REGULAR,
                        dealer.getCompanyName() != null ? dealer.getCompanyName() : ""));
        }

        okButton.setTypeface(resourceManager.getOpenSansRegular());
        // Labelled with the regular-customer button text, although its click only calls onOkClick.
        okButton.setText(resourceManager.getString(R.string.BUTTON_REGULAR_CUSTOMER));

        ImageView stepImage = (ImageView)view.findViewById(R.id.ivStep);
        // Fixed to the second of two steps; the first step sets no step image in its own code.
        stepImage.setImageResource(R.drawable.step2of2);

    }


    public static PickupStep2Fragment newInstance(IPickupStep3FragmentListener listener)
    {
        PickupStep2Fragment fragment = new PickupStep2Fragment();
        fragment.setiPickupStep3FragmentListener(listener);
        return fragment;
    }

    public void setiPickupStep3FragmentListener(IPickupStep3FragmentListener iPickupStep3FragmentListener)
    {
        this.stepListener = iPickupStep3FragmentListener;
    }

    private void verifyDealer() {
        // log an error if no dealer is present
        if(this.dealer == null) {
            Log.e(this, "No Dealer is present");
        }
    }

    @Override
    public String getTitle(ResourceManager resourceManager) {
        return null;
    }

    @Override
    public void setTurnoverSummary(final TurnoverSummary turnoverSummary) {
        // Stored only; no other code in this class reads it.
        this.turnoverSummary = turnoverSummary;
    }
}
