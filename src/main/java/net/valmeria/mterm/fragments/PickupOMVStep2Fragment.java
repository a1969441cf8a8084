/*
 * Shows the closing thank-you screen of the OMV card pickup in the shared fragment_thanks layout.
 * The OK button is hidden and a step-2-of-2 image is shown. The greeting is formatted from
 * INFO_OMV_THANK_YOU with the customer's name, falling back to the customer or card number, then
 * to an empty string. setCustomerSummary must be called before the view is created, because the
 * text is filled once in setupViews and is not refreshed later. The step holds no input, so it
 * never reports an open transaction, and it returns no title.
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

public class PickupOMVStep2Fragment extends BaseFragment implements ICustomerActionFragment {

	private AuthenticatedDealerSummary dealer;
	private Button okButton;
	private TextView thanksText;
	private TurnoverSummary turnoverSummary;
	private CardPickupData cardPickupData;
	private CustomerSummary customerSummary;

	@Override
	protected String getGoogleAnalyticsScreenName() {
		return "PickupOMVStep2Fragment";
	}

	private IPickupOMVStep2FragmentListener listener;

	@Override
	public void setCardPickupData(CardPickupData pickupData) {
		this.cardPickupData = pickupData;
	}

	@Override
	public void setCustomerSummary(CustomerSummary customerSummary) {
		this.customerSummary = customerSummary;
	}

	/**
	 * OMV pickup data is not needed on the thank-you screen and is ignored.
	 */
	@Override
	public void setOmvCardPickupData(OMVCardPickupData omvCardpickupData) { }


	@Override
	public boolean hasOpenTransaction() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_thanks, container, false);

		ResourceManager.getInstance(getActivity());
		final AuthenticatedDealerSummary dealer = UserManager.getInstance(getActivity()).getDealer();

		this.dealer = dealer;
		this.thanksText = (TextView) rootView.findViewById(R.id.tvThanks);
		this.okButton = (Button) rootView.findViewById(R.id.btnOk);

		// the OK button is not used in this step
		if (okButton != null) {
			// The OK button belongs to the shared thanks layout and is hidden for this step.
			okButton.setVisibility(View.GONE);
		}


		setupViews(rootView);
		warnIfNoDealer();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setupViews(View rootView) {
		final ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

		thanksText.setTypeface(resourceManager.getOpenSansRegular());

		// Fallback order: a summary with name "Anna" gives a greeting with "Anna"; with no name
		// but number "1234" it uses "1234"; with no summary or neither value it formats an empty
		// string.
		if ((customerSummary != null) && (customerSummary.getCustomerName() != null)) {
			thanksText.setText(resourceManager.getFormattedString(R.string.INFO_OMV_THANK_YOU,customerSummary.getCustomerName()));
		} else if ((customerSummary != null) && (customerSummary.getCustomerNumberOrCardNumber() != null)) {
			thanksText.setText(resourceManager.getFormattedString(R.string.INFO_OMV_THANK_YOU,customerSummary.getCustomerNumberOrCardNumber()));
		} else {
			thanksText.setText(resourceManager.getFormattedString(R.string.INFO_OMV_THANK_YOU, ""));
		}

		ImageView step = (ImageView) rootView.findViewById(R.id.ivStep);
		// The step indicator is set in code, so the shared layout's default image is not shown for
		// this flow.
		step.setImageResource(R.drawable.step2of2);
	}

	public static PickupOMVStep2Fragment newInstance() {
		PickupOMVStep2Fragment customerActionFragment = new PickupOMVStep2Fragment();
		return customerActionFragment;
	}

	/**
	 * The listener is only stored here; the view code does not call it.
	 */
	public void setiPickupOMVStep2FragmentListener(IPickupOMVStep2FragmentListener iRegularStep2FragmentListener) {
		this.listener = iRegularStep2FragmentListener;
	}

	private void warnIfNoDealer() {
		if (dealer == null) {
			Log.e(this, "No Dealer is present");
		}
	}

	@Override
	public String getTitle(ResourceManager resourceManager) {
		return null;
	}

	public interface IPickupOMVStep2FragmentListener {
		public void onOkClick();
	}

	@Override
	public void setTurnoverSummary(TurnoverSummary turnoverSummary) {
		this.turnoverSummary = turnoverSummary;
	}

}
