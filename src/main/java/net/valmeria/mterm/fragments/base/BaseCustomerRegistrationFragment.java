/*
 * Drives one step of a customer registration flow. The static factory maps an int step constant to
 * a concrete fragment and gives it the shared CRMViewModel, and each step moves the flow on by
 * calling listener.onSubmit with the next constant. At the end, completeRegistration sends the
 * collected data through CRManager, and the DataManager callbacks either advance to CONTENT or
 * show an error. Text edits restart the host activity's countdown, detaching clears the callbacks
 * of the picker dialogs, and touches on non-text views hide the keyboard. The view model and
 * listener must both be set before any navigation method runs.
 */
package net.valmeria.mterm.fragments.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.activities.viewmodels.CRMViewModel;
import net.valmeria.mterm.fragments.CustomerRegistrationAcceptAGBSmartphone;
import net.valmeria.mterm.fragments.CustomerRegistrationAddressAFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationAddressBFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationAddressCFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationAddressDFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationAddressEFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationAddressFFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationAdressGFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationContentFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationEnterContactDataFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationEnterDataFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationMapFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationScanFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationStartFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationStartHolderFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationStartMapFragment;
import net.valmeria.mterm.fragments.DatePickerFragment;
import net.valmeria.mterm.fragments.GenericListFragment;
import net.valmeria.mterm.fragments.ICrmCountDown;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.CustomerRegistrationHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.RuntimePermissionHelper;
import net.valmeria.mterm.manager.CRManager;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.AzureDealer;
import net.valmeria.mterm.manager.businessobjects.enumerations.CooperationTypeID;
import net.valmeria.mterm.provider.dataobjects.RegisterCustomerResponse;
import net.valmeria.mterm.provider.dataobjects.SearchForDealersByLocationResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

/**
 * The fragment is its own TextWatcher, so it can be added to input fields to report typing, and
 * its own DataManager listener, so request results come back to it.
 */
public abstract class BaseCustomerRegistrationFragment extends BaseFragment implements TextWatcher, ICrmCountDown, DataManager.IDataManagerListener {
	/**
	 * The host gets the step constant to show next together with the view model to carry into that
	 * step.
	 */
	public interface ICustomerRegistrationFragmentListener {
		void onSubmit(int target, CRMViewModel crmViewModel);
	}

	/**
	 * Step identifiers from 0 to 10, used both as forTarget's switch cases and as the target
	 * passed to onSubmit.
	 */
	public static final int START = 0;
	public static final int SCAN = 1;
    public static final int ENTER_DATA = 2;
	public static final int CONTENT = 3;
	public static final int MAP = 4;
	public static final int ENTER_CONTACT_DATA = 5;
	public static final int ENTER_ADDRESS = 6;
	public static final int AGB_SMARTPHONE = 7;
	public static final int START_CUSTOMIZED = 8;
    public static final int START_MAP = 9;
	public static final int SLIDER_START = 10;


	/**
	 * Holds the registration data carried from step to step. forTarget sets it, and
	 * checkIfCRMViewModelIsStillPresent guards against it having been lost.
	 */
	protected CRMViewModel crmViewModel;
	protected DatePickerFragment datePickerDialog;
	protected GenericListFragment genericListFragment;
	protected ICustomerRegistrationFragmentListener listener;

	protected AuthenticatedDealerSummary authDealerSummary = null;
	protected ArrayList<AzureDealer> azureDealers = null;

	protected int STEP;

    /**
     * Stops a second registerCustomer call while one is pending. Registration results,
     * registration failures and onResume clear it.
     */
    private boolean registrationInProgress = false;

	/**
	 * Builds the fragment for a step and hands it the view model. For example, ENTER_ADDRESS with
	 * registration country "US" matches the D group, while a code in none of the six arrays falls
	 * through to the E fragment. The steps that hold typed input are marked retained, so their
	 * instance survives activity recreation.
	 */
	public static BaseCustomerRegistrationFragment forTarget(int target, CRMViewModel cViewModel) {
		BaseCustomerRegistrationFragment fragment = null;

		switch (target) {
		case START:
			fragment = new CustomerRegistrationStartFragment();
			break;
		case SCAN:
			fragment = new CustomerRegistrationScanFragment();
			((CustomerRegistrationScanFragment) fragment).DefaultCamera = cViewModel.getCameraPos();
			break;
		case ENTER_DATA:
			fragment = new CustomerRegistrationEnterDataFragment();
			((CustomerRegistrationEnterDataFragment)fragment).setRetainInstance(true);			
			break;
		case CONTENT:
			fragment = new CustomerRegistrationContentFragment();
			break;
		case MAP:
			fragment = new CustomerRegistrationMapFragment();
			break;
		case ENTER_CONTACT_DATA:
			fragment = new CustomerRegistrationEnterContactDataFragment();
			((CustomerRegistrationEnterContactDataFragment)fragment).setRetainInstance(true);
			break;
		case ENTER_ADDRESS:
			// The address step depends on the registration country already being stored in the
			// view model's customer data.
			String countryId = cViewModel.getRegisterCustomerData().getRegistrationCountryID();

			// HACK should we read this values from config file at startup?
			String[] countryGroupA = new String[]{"AE"};
			String[] countryGroupB = new String[]{"HK", "MO"};
			String[] countryGroupC = new String[]{"BR","ES","ME","NZ","PL","PT","RO","RS","TR","IT","BA"};
			String[] countryGroupD = new String[]{"US"};
			String[] countryGroupF = new String[]{"MX"};
			String[] countryGroupG = new String[]{"IN"};

			// The groups share no code, so the order of these checks does not change the result.
			// Each check builds a fresh list only to use contains.
			if(Arrays.asList(countryGroupA).contains(countryId)) {
				fragment = new CustomerRegistrationAddressAFragment();
				((CustomerRegistrationAddressAFragment)fragment).setRetainInstance(true);
			} else if(Arrays.asList(countryGroupB).contains(countryId)) {
				fragment = new CustomerRegistrationAddressBFragment();
				((CustomerRegistrationAddressBFragment)fragment).setRetainInstance(true);
			} else if(Arrays.asList(countryGroupC).contains(countryId)) {
				fragment = new CustomerRegistrationAddressCFragment();
				((CustomerRegistrationAddressCFragment)fragment).setRetainInstance(true);
			} else if(Arrays.asList(countryGroupD).contains(countryId)) {
				fragment = new CustomerRegistrationAddressDFragment();
				((CustomerRegistrationAddressDFragment)fragment).setRetainInstance(true);
			} else if(Arrays.asList(countryGroupF).contains(countryId)) {
				fragment = new CustomerRegistrationAddressFFragment();
				((CustomerRegistrationAddressFFragment)fragment).setRetainInstance(true);
			} else if(Arrays.asList(countryGroupG).contains(countryId)) {
				fragment = new CustomerRegistrationAdressGFragment();
				((CustomerRegistrationAdressGFragment)fragment).setRetainInstance(true);
			}
			else {
				fragment = new CustomerRegistrationAddressEFragment();
				((CustomerRegistrationAddressEFragment)fragment).setRetainInstance(true);
			}
			break;
		case AGB_SMARTPHONE:
			fragment = new CustomerRegistrationAcceptAGBSmartphone();
			((CustomerRegistrationAcceptAGBSmartphone)fragment).setRetainInstance(true);
			break;
        case START_MAP:
        	fragment = new CustomerRegistrationStartMapFragment();
        	break;
		case SLIDER_START:
			fragment = new CustomerRegistrationStartHolderFragment();
			break;
		}
		
		// Runs for every fragment built above, so each step starts with the caller's view model.
		fragment.setCrmViewModel(cViewModel);
		return fragment;
	}

	public void setListener(ICustomerRegistrationFragmentListener listener){
		this.listener=listener;
	}


	/**
	 * Browses to the scan step, or asks for the camera permission if it is missing
	 */
	public void startScan() {
		// If the permission is missing, only the request is made. The step does not change and no
		// start time is recorded, so the user has to start the scan again.
		if (isCameraPermissionGranted()) {
			// Stores the start time in epoch milliseconds. onRequestSucceeded later subtracts it
			// from the end time to report how long the registration took.
			crmViewModel.setRegistrationStart(new Date().getTime());
			listener.onSubmit(SCAN, crmViewModel);
		} else {
			// ask for permission
			RuntimePermissionHelper rph = new RuntimePermissionHelper(getActivity());
			rph.requestPermission("android.permission.CAMERA");
		}
	}

	/**
	 * Browses to the data entry step without scanning
	 */
	public void skipScan() {
		// Records the same start time as startScan, so timing works whether or not the scan is
		// used.
		crmViewModel.setRegistrationStart(new Date().getTime());
		listener.onSubmit(ENTER_DATA, crmViewModel);
	}

	/**
	 * @return the runtime permission status for the camera
	 */
	private Boolean isCameraPermissionGranted() {
		// Returns a boxed value that is never null, either false or true.
		Boolean ret = false;

		RuntimePermissionHelper rph = new RuntimePermissionHelper(getActivity());

		if (rph.isPermissionGranted("android.permission.CAMERA")) {
			ret = true;
		}

		return ret;
	}

	/**
	 * needsSkip and needsBack return false by default. onSkip and onBack below are the matching
	 * no-op handlers.
	 */
	public boolean needsSkip() {
		return false;
	}

	public boolean needsBack() {
		return false;
	}

	/**
	 * called when the user skips
	 * need to be overridden where it is needed
	 */
	public void onSkip(){
		// default implementation does nothing
	}

	/**
	 * called when the user goes back
	 * need to be overridden where it is needed
	 */
	public void onBack() {
		// default implementation does nothing
	}


    /**
     * Collects the dealer number, the cooperation type and the dealer location, then sends the
     * registration. With no dealer, or a dealer number of 0, the request still goes out with
     * dealerID 0 after a warning. The progress dialog appears before the in-progress check, so a
     * repeated call shows it again without sending a second request.
     */
    protected void completeRegistration() {
        long dealerID = 0;

        CooperationTypeID coopId = CooperationTypeID.VALMERIA;
        UserManager um = UserManager.getInstance(getActivity());

        AuthenticatedDealerSummary ds = um.getDealer();
        if (ds != null && ds.getDealerNumber() != 0)
            dealerID = ds.getDealerNumber();
        else
            Log.w(this, "Found no valid dealerLoginID for request \"registerCustomer\"");

        // Falls back to the VALMERIA cooperation type when there is no dealer or no type.
        if (ds != null && ds.getCooperationTypeID() != null)
            coopId = ds.getCooperationTypeID();

        String dealerLocID = um.getDealerLocationID();

        String progressTitle = ResourceManager.getInstance(getActivity()).getString(R.string.PROGRESS_TITLE);
        String progressBody = ResourceManager.getInstance(getActivity()).getString(R.string.PROGRESS_SIGNING_UP);

        showProgressDialog(progressTitle, progressBody, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels every CRManager request registered with this
                // fragment as listener.
                CRManager.getInstance(getActivity()).cancelRequests(BaseCustomerRegistrationFragment.this);
            }
        });

        // The flag is set before the call, so a result that arrives at once can still clear it.
        if (!registrationInProgress) {
            registrationInProgress = true;
            CRManager.getInstance(getActivity()).registerCustomer(this, dealerID, crmViewModel.getRegisterCustomerData(), coopId, dealerLocID);
        }

    }
	
	
	/**
	 * Resets the guard when the fragment comes back, so a registration left marked as pending does
	 * not block a new attempt.
	 */
	@Override
	public void onResume(){
	    super.onResume();
        registrationInProgress = false;
	}
	
	// DataManager callbacks
	@Override
	public void onRequestSucceeded(BaseResponse response) {
		
		// The dialog is hidden first, so it goes away even when there is no listener to navigate
		// with.
		hideProgressDialog();
		
		//safety check
		if(listener==null){
			Log.d(this.toString(), "Listener is null ");
			return;
		}

		// Only a registration response moves the flow on. Other successful responses only hide the
		// progress dialog here.
		if (response instanceof RegisterCustomerResponse) {
            registrationInProgress = false;

			AnalyticsHelper.submitTermsAndConditionsRead(getActivity(), crmViewModel.hasReadTerms());

			crmViewModel.setRegistrationEnd(new Date().getTime());

			// A start time of 0 means neither startScan nor skipScan ran, so no duration is
			// tracked. For example, a start of 1000 and an end of 61000 report 60000 ms together
			// with the paused flag.
			if(crmViewModel.getRegistrationStart() > 0)
				AnalyticsHelper.trackRegistrationTime(getActivity(), crmViewModel.getRegisterCustomerData().getRegistrationCountryID(),
						(crmViewModel.getRegistrationEnd() - crmViewModel.getRegistrationStart()), crmViewModel.wasPaused());

			// The setting string is compared with "on" ignoring case. When it is on, the move to
			// CONTENT waits for the OK button of the host's notification dialog.
			if (ResourceManager.getInstance(getActivity()).getString(R.string.SETTING_POST_REGISTRATION_POPUP).equalsIgnoreCase("on")) {
				if(getActivity() instanceof CustomerRegistrationMainActivity) {
					((CustomerRegistrationMainActivity)getActivity()).showNotificationDialog(new BaseActivity.OnDialogClickListener() {
						@Override
						public void onOkBtnClick() {
							listener.onSubmit(BaseCustomerRegistrationFragment.CONTENT, crmViewModel);
						}
					});
				} else if(getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
					((CustomerRegistrationSmartphoneActivity)getActivity()).showNotificationDialog(new BaseActivity.OnDialogClickListener() {
						@Override
						public void onOkBtnClick() {
							listener.onSubmit(BaseCustomerRegistrationFragment.CONTENT, crmViewModel);
						}
					});
				}
			}else {
				listener.onSubmit(BaseCustomerRegistrationFragment.CONTENT, crmViewModel);
			}
		}
	}
	
	/**
	 * Clears the in-progress flag only for registration failures. Failures of any other request
	 * type leave it as it was.
	 */
	@Override
	public void onRequestFailed(BaseResponse response) {

        hideProgressDialog();
        if (response instanceof RegisterCustomerResponse) {
            registrationInProgress = false;
        }

		// if request returns with a duplicate transaction error the transaction id has to be re-generated
		try {
			// After a duplicate-transaction result the view model gets a new random transaction
			// id, so the next attempt does not reuse the rejected one.
			if (response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_MTERM_DUPLICATE_TRANSACTION) {
				Log.e("RegisterCustomer", "Request returned with RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR");
				crmViewModel.getRegisterCustomerData().setTransactionId(ValmeriaHelper.getRandomUUID());
			} else {
				Log.e("RegisterCustomer", "Request returned with a general error.");
			}
		} catch (Exception e) {
			// An exception thrown while checking the result code is printed, and the error
			// handling below still runs.
			e.printStackTrace();
		}
		// show the error
        if (!(response instanceof SearchForDealersByLocationResponse)) {
            // Failed dealer searches by location are not shown to the user. Every other failure
            // gets an error dialog built from the response.
            showErrorDialog(getErrorMessage(response));
        }
	}

    /**
     * The ICrmCountDown hook does nothing here.
     */
    @Override
    public void restartPagerCountDown(){
        // default implementation does nothing
    }

	/**
	 * Dismisses the dialog and drops the reference only when it is currently showing. Otherwise
	 * the reference is kept.
	 */
	public void dismissGenericListFragment() {
		if(genericListFragment != null) {
			if(genericListFragment.getDialog() != null) {
				genericListFragment.dismiss();
				genericListFragment = null;
			}
		}
	}

	/**
	 * Unlike the list dialog, the picker reference stays set after dismissal. onDetach clears it.
	 */
	public void dismissDatePickerFragment() {
		if(datePickerDialog != null) {
			if(datePickerDialog.getDialog() != null) {
				datePickerDialog.dismiss();
			}
		}
	}
	
	public ICustomerRegistrationFragmentListener getListener() {
		return listener;
	}
	
	public AuthenticatedDealerSummary getAuthDealerSummary() {
		return authDealerSummary;
	}
	
	public void setAuthDealerSummary(AuthenticatedDealerSummary dealer) {
		authDealerSummary = dealer;
	}
	
	public void setAzureDealers(ArrayList<AzureDealer> dealer) {
		azureDealers = dealer;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
	}

	// restarts the registration countdown on every text change
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Does nothing when the fragment is detached or the host is neither registration activity.
		Log.d("CustomerRegistrationEnterDataFragment", "onTextChanged");
		if(getActivity() != null) {
			if (getActivity() instanceof CustomerRegistrationMainActivity) {
				((CustomerRegistrationMainActivity) getActivity()).reStartCountDown();
			} else if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
				((CustomerRegistrationSmartphoneActivity) getActivity()).reStartCountDown();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	

	public void setCrmViewModel(CRMViewModel crmViewModel) {
		this.crmViewModel = crmViewModel;
	}
	
	public CRMViewModel getCrmViewModel(){
		return this.crmViewModel;
	}

	/**
	 * The paused flag lives in the view model and is sent with the registration time on success.
	 */
	public void setPaused(boolean paused) {
		crmViewModel.wasPaused(paused);
	}


	/**
	 * Returns true only when the view model, its customer data and the listener are all present.
	 * When a listener exists, the flow restarts at START with a fresh view model. Without one, the
	 * host activity leaves registration mode. A toast appears in both failure cases.
	 */
	protected boolean checkIfCRMViewModelIsStillPresent(){
		boolean ret = true;
		Log.d(this.toString(), "Check CRM Model");
		if(crmViewModel==null||crmViewModel.getRegisterCustomerData()==null || listener == null) {
			String msg = ResourceManager.getInstance(getActivity()).getString(R.string.INFO_LOST_CRMVIEWMODEL);
			Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
			if (listener != null) {
				listener.onSubmit(START, new CRMViewModel());
				ret = false;
			} else {
				Log.d("SmartphoneActivity", "seems like we lost also our listener");
				if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
					((CustomerRegistrationSmartphoneActivity) getActivity()).leaveMemberRegistrationMode();
				} else if (getActivity() instanceof CustomerRegistrationMainActivity) {
					((CustomerRegistrationMainActivity) getActivity()).leaveMemberRegistrationMode();
				}

				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Performs the same null check as above on a given model, with no toast and no navigation.
	 */
	protected boolean isCRMViewModelNotNull(CRMViewModel cvm) {
		if(cvm!=null&&cvm.getRegisterCustomerData()!=null)
			return true;
		else
			return false;
	}


	/**
	 * Both overloads look up a background helper for the current context and let it style the
	 * view.
	 */
	protected void setBtnBackground(final Button btn){
		CustomerRegistrationHelper crmHelper = CustomerRegistrationHelper.CustomerRegistrationHelperForBackground(getContext());
		crmHelper.setBtnBackground(btn);
	}

	protected void setBtnBackground(final ImageView view){
		CustomerRegistrationHelper crmHelper = CustomerRegistrationHelper.CustomerRegistrationHelperForBackground(getContext());
		crmHelper.setBtnBackground(view);
	}

	//hide keyboard
	@Override
	public void hideKeyboard() {
		// The NullPointerException catch covers the case where the fragment is detached and
		// getActivity returns null. The keyboard is then simply left as it is.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (getActivity().getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}catch(NullPointerException e){}
	}

	//open keyboard;
	public void showKeyboard(){
		try{
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			if(getActivity().getCurrentFocus() != null)
				imm.showSoftInput(getActivity().getCurrentFocus(),0);
		}catch(NullPointerException e){}
	}

	//set up touch listener for non text box views to hide keyboard.
	private void setupKeyboardHiding(View view) {

		//Set up touch listener for non-text box views to hide keyboard.if not smartphone
		if (!(view instanceof EditText) && getActivity() instanceof CustomerRegistrationMainActivity) {
			// Installs the touch listener only in the main registration activity and never on
			// EditText. Because a view holds a single OnTouchListener, this replaces any listener
			// set earlier on these views.
			view.setOnTouchListener( new View.OnTouchListener() {
				public boolean onTouch( View v, MotionEvent event ) {
					hideKeyboard();

					// Return false so event will propagate
					return false;
				}
			});
		}

		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// Walks the whole view tree depth first, so nested non-text views get the listener
			// too.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupKeyboardHiding(innerView);
			}
		}
	}

	@Override
	public void onDetach(){
		// Clearing the pick and date callbacks before super.onDetach stops dialogs that are still
		// open from calling back into a detached fragment.
		if(genericListFragment!=null){
			genericListFragment.setElementPickedListener(null);
			genericListFragment = null;
		}
		if(datePickerDialog!=null){
			Log.d("BaseCustomerRegistrationFragment", "onDetach about to set null to datePickerListener");
			datePickerDialog.setDatePickerListener(null);
			datePickerDialog = null;
		}
		super.onDetach();


	}

	//shake view
	public void animateFaultyInput(View v){
		// The shake starts after a 100 ms delay on the given view.
		YoYo.with(Techniques.Shake).delay(100).playOn(v);
	}

	//set up resources
	protected void setResources(View view){
		//Set up touch listener for non-text box views to hide keyboard.
		setupKeyboardHiding(view);
	}

	//set up resources
	protected void setResourcesSmartPhone(View v){
		//Set up touch listener for non-text box views to hide keyboard.
		setupKeyboardHiding(v);
	}
}
