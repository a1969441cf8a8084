/*
 * Runs the first step of an OMV value-card pickup: the user types or scans a card number, and Save
 * sends it to the server through MTermManager.addOMVCardToCustomer. The customer and transaction
 * ids come from the OMVCardPickupData object. A successful AddOMVCardToCustomerResponse calls the
 * step listener's onOMVCardPicked. Scanning first needs camera permission. It then runs inline as
 * a UniversalScanFragment in the child fragment manager, or in a separate ScanActivity when the
 * layout has no scan container. The scanner field is non-null exactly while the inline scanner is
 * shown, and starting or stopping swaps the scan and content layouts. setTurnoverSummary must be
 * called before the view is created, and setOmvCardPickupData before Save or a scan.
 */
package net.valmeria.mterm.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.ScanActivity;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.fragments.base.BaseScanFragment;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.RuntimePermissionHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.OMVCardPickupData;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.provider.dataobjects.AddOMVCardToCustomerResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.LabelledValue;

public class PickupOMVStep1Fragment extends BaseFragment implements View.OnClickListener,
		ICustomerActionFragment, IScanContainer, ScanFragment.OnUniversalScanResultListener, DataManager.IDataManagerListener {

	private AuthenticatedDealerSummary dealer;
	private EditText cardNumberInput;
	private ImageButton scanButton;
	private Button nextButton;
	private TurnoverSummary turnoverSummary;
	private CardPickupData cardPickupData;

	private OMVCardPickupData omvCardPickupData;

	private IPickUpOMVStep1FragmentListener listener;

	/**
	 * Non-null exactly while the inline scanner is attached; isScanning, stopScanning and
	 * reinitCamera all rely on this.
	 */
	private UniversalScanFragment universalScanFragment = null;
	private FrameLayout scanContainer = null;
	private RelativeLayout scanLayout;
	private RelativeLayout contentLayout;

	@Override
	protected String getGoogleAnalyticsScreenName() {
		return "PickupOMVStep1Fragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pickup_omv_step_1, container, false);

		ResourceManager.getInstance(getActivity());
		final AuthenticatedDealerSummary dealer = UserManager.getInstance(getActivity()).getDealer();

		this.dealer = dealer;
		cardNumberInput = (EditText) rootView.findViewById(R.id.etNewCard);
		scanButton = (ImageButton) rootView.findViewById(R.id.ibScan);
		scanLayout = (RelativeLayout) rootView.findViewById(R.id.rlScan);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.rlContent);
		scanContainer = (FrameLayout) rootView.findViewById(R.id.flScanContainer);
		nextButton = (Button) rootView.findViewById(R.id.btnNext);
		nextButton.setOnClickListener(this);

		// The scan button always goes through startScan, so the permission check runs on every
		// tap.
		scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startScan();
			}
		});

		setupViews(rootView);
		warnIfNoDealer();

		return rootView;
	}

	private void startScan() {
		// Start the scanning process
		if (!new RuntimePermissionHelper(getActivity()).isPermissionGranted(Manifest.permission.CAMERA)) {
			// This tap only asks for the permission; no scan starts from this call.
			new RuntimePermissionHelper(getActivity()).requestPermission(Manifest.permission.CAMERA);
		} else if (scanContainer != null) {
			hideNotifications();
			hideKeyboard();
			startCamera(ValmeriaHelper.getDefaultUserCameraPosition(getActivity()));
		} else // no inline scan container: scan in a separate activity
		{
			Intent intent = new Intent(getActivity(), ScanActivity.class);
			intent.putExtra("SCANMODE", 14);
			hideKeyboard();
			// Started from the activity, not the fragment, so the result goes to the hosting
			// activity's onActivityResult and is not routed to this fragment.
			getActivity().startActivityForResult(intent, 14);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setupViews(View rootView) {
		final ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

		nextButton.setText(resourceManager.getString(R.string.BUTTON_SAVE));
		nextButton.setTypeface(resourceManager.getOpenSansRegular());
		cardNumberInput.setTypeface(resourceManager.getOpenSansRegular());

		TextView titleView = (TextView) rootView.findViewById(R.id.tvLabelNewCardNumber);
		titleView.setText(resourceManager.getString(R.string.LABEL_OMV_VALUE_CARD));

		LabelledValue memberId = (LabelledValue) rootView.findViewById(R.id.lavMemberId);
		memberId.setLabel(resourceManager.getString(R.string.LABEL_MEMBER_ID));
		// turnoverSummary is read here, during onCreateView, so it must already be set or this
		// line throws.
		memberId.setValue(turnoverSummary.getCustomerNumberOrCardNumber());

		LabelledValue sponsor = (LabelledValue) rootView.findViewById(R.id.lavSponsor);
		if (sponsor != null) {
			// The sponsor row in the shared layout does not apply to OMV pickup and is hidden when
			// present.
			sponsor.setVisibility(View.GONE);
		}

		TextView scanTextView = (TextView) rootView.findViewById(R.id.tvScanInfo);
		scanTextView.setTypeface(resourceManager.getOpenSansRegular());
		scanTextView.setText(resourceManager.getString(R.string.INFO_OMV_PICKUP));
	}

	/**
	 * The listener is kept only in a field, so a fragment rebuilt by the system after process
	 * death has none, and success is then not reported.
	 */
	public static PickupOMVStep1Fragment newInstance(IPickUpOMVStep1FragmentListener listener) {
		PickupOMVStep1Fragment customerActionFragment = new PickupOMVStep1Fragment();
		customerActionFragment.setiPickUpOMVStep1FragmentListener(listener);
		return customerActionFragment;
	}

	public void setiPickUpOMVStep1FragmentListener(IPickUpOMVStep1FragmentListener iRegularStep1FragmentListener) {
		this.listener = iRegularStep1FragmentListener;
	}

	private void warnIfNoDealer() {
		if (dealer == null) {
			Log.e(this, "No Dealer is present");
		}
	}

	@Override
	public String getTitle(ResourceManager resourceManager) {
		return resourceManager.getString(R.string.TITLE_OMV_PICKUP);
	}

	@Override	
	public void onClick(View v) {
		hideNotifications();

		// Only an empty field is rejected; whitespace-only input passes and is sent as the card
		// number.
		if (cardNumberInput.getText().toString().equals("")) {
			showErrorNotification(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_CARD_EMPTY));
		} else {
			// The typed text is copied into the pickup data right before sending, so a manual edit
			// after a scan wins over the scanned value.
			omvCardPickupData.setOmvCardNumber(cardNumberInput.getText().toString());
			// Progress is hidden again in onRequestSucceeded or onRequestFailed, one of which this
			// request is expected to reach.
			showProgress();
			MTermManager.getInstance(getActivity()).addOMVCardToCustomer(this, omvCardPickupData.getCustomerID(),
					omvCardPickupData.getOmvCardNumber(), omvCardPickupData.getTransactionID());
		}
	}

	@Override
	public void setTurnoverSummary(TurnoverSummary turnoverSummary) {
		this.turnoverSummary = turnoverSummary;
	}

	@Override
	public void onRequestSucceeded(BaseResponse response) {
		hideProgress();

		// Other response types only hide the progress indicator, and the listener is not called.
		if (response instanceof AddOMVCardToCustomerResponse) {
			if (listener != null) {
				listener.onOMVCardPicked();
			}
		}
	}

	@Override
	public void onRequestFailed(BaseResponse response) {
		Log.d("PickupOMVStep1Fragment", "request failed");
		hideProgress();	// in case we got an error, we do not need to wait for anything else
		super.onRequestFailed(response);
	}

	@Override
	public void setCardPickupData(CardPickupData data) {
		this.cardPickupData = data;
	}

	@Override
	public void setOmvCardPickupData(OMVCardPickupData omvDat) {
		this.omvCardPickupData = omvDat;
	}

	@Override
	public void setCustomerSummary(CustomerSummary customerSummary) {
		// NOT USED
	}

	@Override
	public boolean hasOpenTransaction() {
		// Any typed or scanned text counts as an open transaction, even before Save is pressed.
		return ((cardNumberInput != null) && (cardNumberInput.getText() != null) && (cardNumberInput.getText()
				.length() > 0));
	}

	@Override
	public void scannedCode(String s) {
		Log.d("PickupOMVStep1Fragment", "Scanned : " + s);
		hideNotifications();

		cardNumberInput.setText(s);
		// The scanned code goes both into the input field and directly into the pickup data, so
		// both match right after a scan.
		omvCardPickupData.setOmvCardNumber(s);

		// The scanner is closed after the first code, so one scan yields one card number.
		stopScanning();
	}

	@Override
	public void onScanTimeout() {
		stopScanning();
	}

	private void startCamera(BaseScanFragment.CAMERA_POSITION camPos) {
		// -1 is passed as the surface orientation, meaning none is taken from an earlier scanner.
		startCameraWithOrientation(camPos, -1);
	}

	private void startCameraWithOrientation(BaseScanFragment.CAMERA_POSITION camPos, int surfaceOrientation) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

		// The old scanner is detached and removed in the same transaction that adds the new one,
		// so the container holds at most one scanner and the old one cannot call back.
		if (universalScanFragment != null) {
			universalScanFragment.setScanListener(null);
			universalScanFragment.setOnScanFragmentListener(null);
			transaction.remove(universalScanFragment);
		}

		Log.d("ScanActivity", "UniversalScan - OMV CARD");
		universalScanFragment = new UniversalScanFragment();
		universalScanFragment.setOMVScan(true);
		universalScanFragment.setCameraPosition(camPos);
		universalScanFragment.setMode(14);
		// Results arrive only through the universal listener set on the next line.
		universalScanFragment.setScanListener(null);
		universalScanFragment.setUniversalListener(this);
		universalScanFragment.setOnScanFragmentListener(new ScanFragment.OnScanFragmentListener() {

			@Override
			public void onCameraSwitch() {
				switchCameraPosition();
			}

			@Override
			public void onSurfaceRotationChanged() {
				// A rotation change rebuilds the scanner with the same camera through this method,
				// which also removes the current one.
				if (universalScanFragment != null) {
					startCameraWithOrientation(universalScanFragment.getCameraPosition(),
							universalScanFragment.getSurfaceOrientation());
				}
			}
		});

		scanLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
		hideKeyboard();
		// commit() is asynchronous, so the scanner is attached on a later main-thread pass, but
		// the field is already set and isScanning reports true at once.
		transaction.add(R.id.flScanContainer, universalScanFragment).commit();
	}

	/**
	 * Restarts only a scanner that is already running, keeping its current camera.
	 */
	public void reinitCamera() {
		if (universalScanFragment != null) {
			startCamera(universalScanFragment.getCameraPosition());
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Make sure we don't leak a scanner
		stopScanning();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void stopScanning() {
		// Does nothing when no inline scanner is shown, so onPause, a timeout and a scan result
		// can all call it in any order.
		if (universalScanFragment != null) {
			scanLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);

			universalScanFragment.setScanListener(null);
			universalScanFragment.setOnScanFragmentListener(null);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.remove(universalScanFragment);
			transaction.commit();

			// Clearing the field marks the fragment as not scanning, which the next startCamera
			// and isScanning depend on.
			universalScanFragment = null;
		}
	}

	@Override
	public boolean isScanning() {
		return (universalScanFragment != null);
	}

	public void switchCameraPosition()
	{
		if (universalScanFragment != null) {
			BaseScanFragment.CAMERA_POSITION camPos = universalScanFragment.getSwitchedCameraPosition();
			// The switched camera is saved as the user default, so the next startScan opens the
			// same camera.
			ValmeriaHelper.setDefaultUserCameraPosition(getActivity(), camPos);

			startCamera(camPos);
		}
	}

	/**
	 * Before onCreateView the input field is null and the value is dropped.
	 */
	public void setCardNumberInput(String cardNo) {
		if (cardNumberInput != null) {
			cardNumberInput.setText(cardNo);
		}
	}

	public interface IPickUpOMVStep1FragmentListener {
		/**
		 * Called once the server accepts the card for this customer.
		 */
		void onOMVCardPicked();
	}
}
