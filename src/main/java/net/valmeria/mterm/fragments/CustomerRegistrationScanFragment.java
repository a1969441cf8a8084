/*
 * Runs the card-scanning step of customer registration: it inflates a scan screen, embeds a camera
 * scan child fragment in the scan area and reacts to that child's results. onStart picks the
 * camera, using the user's saved default or else DefaultCamera, and builds the child; camera
 * switches and surface rotations rebuild it through showModeFragment. A valid scan stores the card
 * number in crmViewModel and submits step 2 to the listener. A skip, a camera failure or a failure
 * without scan data submits the same step with the card number cleared; other failures show a
 * dialog and rescan. Going back submits step 0.
 */
package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationFragment;
import net.valmeria.mterm.fragments.base.BaseScanFragment;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.CardData;

public class CustomerRegistrationScanFragment extends BaseCustomerRegistrationFragment implements ScanFragment.OnScanResultListener {

    /**
     * Step index passed to listener.onSubmit on every forward exit from this screen, whether a
     * card number was scanned or cleared.
     */
    private final int submitTarget = 2;

    private ImageView cardImageView;
    private CustomerRegistrationModeScanFragment modeFragment;
    private int scanPosition = 0;


    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "CustomerRegistrationScan";
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The hint and title are styled for every host, then hidden entirely further down when the
        // host is the smartphone activity.
        View result = inflater.inflate(R.layout.fragment_crm_scan, container,
                false);
        ResourceManager resourceManager = ResourceManager
                .getInstance(getActivity());
        int primaryDarkColor = ColorProvider.getPrimaryDarkColor(getContext());


        TextView hintView = (TextView) result.findViewById(R.id.tvScanHint);
        hintView.setText(resourceManager.getString(R.string.INFO_BLUE_LIGHT_SCAN));
        hintView.setTypeface(resourceManager.getOpenSansRegular());
        hintView.setTextColor(primaryDarkColor);

        TextView titleView = (TextView) result.findViewById(R.id.tvScanTitle);
        titleView.setText(resourceManager.getString(R.string.LABEL_SCAN_BLUE_LIGHT_CARD));
        titleView.setTypeface(resourceManager.getOpenSansRegular());
        titleView.setTextColor(primaryDarkColor);

        if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
            if (hintView != null && titleView != null) {
                hintView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }

        }
        return result;
    }



    @Override
    public void onStart() {
        super.onStart();
        BaseScanFragment.CAMERA_POSITION defaultCamera;

        // Without an attached activity the saved preference can't be read, so the public
        // DefaultCamera field is used instead.
        if(getActivity() != null)
            defaultCamera = ValmeriaHelper.getDefaultUserCameraPosition(getActivity());
        else
            defaultCamera = DefaultCamera;

        // This runs on every start, so the scan child fragment is rebuilt each time this fragment
        // starts again.
        restartScanMode(defaultCamera);
    }

    /**
     * Fallback camera for onStart when no activity is attached; FRONT unless a caller assigns
     * another value.
     */
    public BaseScanFragment.CAMERA_POSITION DefaultCamera = BaseScanFragment.CAMERA_POSITION.FRONT;

    /**
     * Picks one of two image ids by whether the back camera is in use and loads that image into
     * the card view; returns without doing anything when detached or when cardImageView is unset.
     */
    private void loadCardImage(BaseScanFragment.CAMERA_POSITION cameraPosition){
        if(getActivity() == null || cardImageView == null) return;

        Picasso.with(getActivity()).load(ResourceManager.getInstance(getActivity()).getImageUrl(cameraPosition == BaseScanFragment.CAMERA_POSITION.BACK ? 113 : 112)).into(cardImageView);
    }

    private void showModeFragment(BaseScanFragment.CAMERA_POSITION cameraPosition, int surfaceOrientation){
        loadCardImage(cameraPosition);

        // Removing the old child and adding the new one share one transaction, so after commit the
        // scan area holds a single scan fragment.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (modeFragment != null) {

            // Listeners are cleared before removal so a late result or camera event from the
            // discarded fragment cannot reach this fragment and trigger a second submit or
            // rebuild.
            modeFragment.setScanListener(null);
            modeFragment.setOnScanFragmentListener(null);
            ft.remove(modeFragment);
        }
        // The main activity gets the base scan fragment; every other host gets the smartphone
        // subclass.
        if (getActivity() instanceof CustomerRegistrationMainActivity) {
            modeFragment = new CustomerRegistrationModeScanFragment();
        } else {
            modeFragment = new CustomerRegistrationModeScanFragmentSmartphone();
        }
        modeFragment.setCameraPosition(cameraPosition);
        // Scanned text is checked against the cashback card number pattern; matches arrive in
        // scannedValidCode and mismatches in failedScanResultValidation.
        modeFragment.setValidationPattern(ValmeriaHelper.getCashbackCardNumberValidationPattern());
        modeFragment.setScanListener(this);

        modeFragment.setOnScanFragmentListener(new ScanFragment.OnScanFragmentListener() {
            @Override
            public void onCameraSwitch() {
                switchCameraPosition();
            }

            // A rotation rebuilds the child with its current camera position, so the camera choice
            // survives the recreated surface.
            @Override
            public void onSurfaceRotationChanged() {
                if(modeFragment != null){
                    showModeFragment(modeFragment.getCameraPosition(), modeFragment.getSurfaceOrientation());

                }

            }
        });
        ft.add(R.id.rlScanArea, modeFragment);




        ft.commit();
    }


    /**
     * Every rebuild of the scanner goes through here, including the one after the error dialog and
     * the one after a camera switch.
     */
    private void restartScanMode(BaseScanFragment.CAMERA_POSITION cameraPosition){
        showModeFragment(cameraPosition, -1);
    }

    @Override
    public void scannedValidCode(CardData sourceData) {
        // The scanned number overwrites any earlier card number in the shared registration data
        // before the step is submitted.
        crmViewModel.getRegisterCustomerData().setCardNumber(sourceData.getCustomerOrCardNumber());
        listener.onSubmit(submitTarget, crmViewModel);
    }

    @Override
    public void failedScanResultValidation(String scanData, String errorMessage) {

        // The error text is compared with the localized camera-failure string. That failure and
        // the case with no scan data both clear the card number and submit step 2 without one.
        // Scan data with any other message shows the error and, on OK, rebuilds the scanner with
        // the current camera. Example: onSkip passes (null, null), so it takes the last branch.
        if(errorMessage != null && errorMessage.equals(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_CAMERA_FAILURE))){
            crmViewModel.getRegisterCustomerData().setCardNumber(null);
            listener.onSubmit(submitTarget, crmViewModel);
        }
        else if(scanData != null) {
            showErrorDialog(errorMessage, new BaseActivity.OnDialogClickListener() {
                @Override
                public void onOkBtnClick() {
                    restartScanMode(modeFragment.getCameraPosition());
                }
            });
        }
        else{
            crmViewModel.getRegisterCustomerData().setCardNumber(null);
            listener.onSubmit(submitTarget, crmViewModel);
        }
    }

    public void switchCameraPosition(){
        if(modeFragment != null) {
            BaseScanFragment.CAMERA_POSITION newPosition = modeFragment.getSwitchedCameraPosition();

            // Saving the new position as the user default makes the next onStart open this same
            // camera.
            ValmeriaHelper.setDefaultUserCameraPosition(getActivity(), newPosition);

            restartScanMode(newPosition);
            loadCardImage(newPosition);
        }
    }


    /**
     * Returns true, so a skip action is offered for this step; onSkip treats it as a failure
     * without scan data.
     */
    @Override
    public boolean needsSkip() {
        return true;
    }

    @Override
    public void onSkip() {
        failedScanResultValidation(null, null);
    }

    @Override
    public void onBack() {
        super.onBack();
        // The scan listener is detached first so a scan finishing during navigation cannot also
        // submit step 2; step 0 is then submitted. Nothing is submitted when there is no child or
        // no listener.
        if(modeFragment != null && listener != null) {
            modeFragment.setScanListener(null);
            listener.onSubmit(0, crmViewModel);
        }

    }

}
