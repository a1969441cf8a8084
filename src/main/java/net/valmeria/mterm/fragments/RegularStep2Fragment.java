/*
 * Shows the closing thank-you screen of the regular-customer flow, naming the dealer and showing
 * step two of two. Building the view records the endpoint in both tracking flows, and each resume
 * shows the success notification again. The OK button is wired to the host's onOkClick and then
 * hidden. No code in this class makes it visible again. Of the injected data only the turnover
 * summary is stored; the other setters ignore their input.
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
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.OMVCardPickupData;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.tracking.PinCodeRandy;
import net.valmeria.mterm.tracking.RegularCustomerRandy;

/**
 * Takes part in the data listener contract, but this class issues no requests; its callbacks only
 * hide progress and defer failures to BaseFragment.
 */
public class RegularStep2Fragment extends BaseFragment implements ICustomerActionFragment, DataManager.IDataManagerListener {

	private IRegularStep2FragmentListener listener;
	private AuthenticatedDealerSummary dealer;
	private Button okButton;
	private TurnoverSummary turnoverSummary;
	private TextView thanksText;

	@Override
	protected String getGoogleAnalyticsScreenName() {
		return "RegularStep2";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_thanks,
				container, false);

		final ResourceManager rm = ResourceManager.getInstance(getActivity());
		dealer = UserManager.getInstance(getActivity()).getDealer();

		thanksText = (TextView) view.findViewById(R.id.tvThanks);

		okButton = (Button) view.findViewById(R.id.btnOk);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onOkClick();
			}
		});
		// Hidden right after its click handler is attached, so the OK action is not shown on this
		// screen.
		okButton.setVisibility(View.GONE);

		// Both trackers mark their endpoint each time the view is created, not once per flow.
		RegularCustomerRandy.with(getActivity()).trackEndpoint();
		PinCodeRandy.with(getActivity()).trackEndpoint();

		setupViews(view);
		checkDealer();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The success message is shown every time the screen comes up.
		showSuccessNotification(ResourceManager.getInstance(getActivity()).getString(R.string.SUCCESS_REGULAR));
	}

	@SuppressWarnings("deprecation")
	private void setupViews(View view) {
		ResourceManager rm = ResourceManager.getInstance(getActivity());

		thanksText.setTypeface(rm.getOpenSansRegular());
		// The text is set only when a dealer is present; checkDealer runs only after this and only logs.
		if (dealer != null) {
			thanksText.setText(rm.getFormattedString(R.string.INFO_THANK_YOU_REGULAR, dealer.getCompanyName()));
		}

		okButton.setTypeface(rm.getOpenSansRegular());
		okButton.setText(rm.getString(R.string.BUTTON_OK));

		ImageView ivStep = (ImageView) view.findViewById(R.id.ivStep);
		ivStep.setImageResource(R.drawable.step2of2);
	}

	public static RegularStep2Fragment newInstance(IRegularStep2FragmentListener listener) {
		RegularStep2Fragment f = new RegularStep2Fragment();
		f.setiRegularStep2FragmentListener(listener);
		return f;
	}

	public void setiRegularStep2FragmentListener(IRegularStep2FragmentListener listener) {
		this.listener = listener;
	}

	private void checkDealer() {
		if (dealer == null) {
			Log.e(this, "No Dealer is present");
		}
	}

	@Override
	public String getTitle(ResourceManager rm) {
		// Returns no title for this step, unlike step one.
		return null;
	}

	@Override
	public void setTurnoverSummary(TurnoverSummary turnoverSummary) {
		// Kept in a field but not read anywhere in this class.
		this.turnoverSummary = turnoverSummary;
	}

	@Override
	public void setCardPickupData(CardPickupData cardPickupData) {
	}

	@Override
	public void setCustomerSummary(CustomerSummary customerSummary) {
	}

	@Override
	public void setOmvCardPickupData(OMVCardPickupData omvCardPickupData) {
	}

	@Override
	public boolean hasOpenTransaction() {
		// Always false, since this screen holds no input that leaving it could lose.
		return false;
	}

	@Override
	public void onRequestSucceeded(BaseResponse response) {
		hideProgress();
	}

	@Override
	public void onRequestFailed(BaseResponse response) {
		hideProgress();
		super.onRequestFailed(response);
	}

	public interface IRegularStep2FragmentListener {
		void onOkClick();
	}
}
