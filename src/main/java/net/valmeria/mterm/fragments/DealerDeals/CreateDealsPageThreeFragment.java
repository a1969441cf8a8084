/*
 * Runs the third and final step of deal creation: it shows a preview and a share area as child
 * fragments and saves the deal summary held by the hosting activity. A save click opens a progress
 * dialog and copies the dealer's currency and number into the summary. If an image is attached and
 * not yet uploaded, the image is uploaded first, and the upload callback stores the returned file
 * id and then continues to create or update. Create and update both report to updateUI, which on
 * success disables saving and shows a dialog whose dismissal finishes the activity and opens the
 * deals list. A random token in distributedTransactionToken goes with each request and is replaced
 * after each upload result and each failed save.
 */
package net.valmeria.mterm.fragments.DealerDeals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.activities.CreateShoppingPointDealsActivity;
import net.valmeria.mterm.activities.ShowAllDealsActivity;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;
import net.valmeria.mterm.provider.dataobjects.UploadDealPictureResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class CreateDealsPageThreeFragment extends BaseFragment {

    private TextView titleView;
    private RelativeLayout shareContainer;
    private Button saveButton;

    /**
     * Host activity, set in onAttach and cleared in onDetach and onDestroy, so it is null while
     * detached; the share click checks for that.
     */
    private ICreateDealsStep3 listener;
    /**
     * Reason codes for updateUI; only SAVE_SUCCESS has a branch there, so passing SAVE_FAIL
     * changes nothing on screen.
     */
    public static final int SAVE_SUCCESS = 13;
    public static final int SAVE_FAIL = -13;
    public static final String TAG = "CreateDealsPageThreeFragment";
    public static final String DEAL_CREATED = "dealWasCreated";
    /**
     * Reset to false when an upload starts and set true only when an upload succeeds, so a save
     * that needed no upload in this fragment leaves it false and finishAndShowDeals then adds no
     * DEAL_CREATED extra.
     */
    boolean dealCreated = false;

    private View.OnClickListener shareClickListener;

    /**
     * Token sent with the upload, create and update requests; it starts empty, but onCreateView
     * replaces it with a random UUID before the save button can be clicked.
     */
    private String distributedTransactionToken = "";

    public static CreateDealsPageThreeFragment newInstance() {
        CreateDealsPageThreeFragment fragment = new CreateDealsPageThreeFragment();
        return fragment;
    }

    public CreateDealsPageThreeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_deals_page_three, container, false);
        // Also writes a fresh token into the activity's summary, which needs getActivity(),
        // available once onCreateView runs.
        refreshTransactionToken();
        bindViews(view);
        populateTexts();
        // Must come after bindViews, because it sets the alpha of shareContainer.
        setupChildFragments();
        setClickListeners();
        return view;
    }

    private void setupChildFragments(){
        CreateDealsPreviewFragment preview = CreateDealsPreviewFragment.newInstance();
        CreateDealsShareFragment share = CreateDealsShareFragment.newInstance();
        addFragment(R.id.fDealPreviewContainer, preview);
        addFragment(R.id.fShareContainer, share);
        // The share area is drawn at 40% opacity, and nothing in this fragment raises it again.
        shareContainer.setAlpha(.4f);



    }

    private void bindViews(View parent){
        titleView = (TextView) parent.findViewById(R.id.tvPreviewTitle);
        shareContainer = (RelativeLayout) parent.findViewById(R.id.fShareContainer);
        saveButton = (Button) parent.findViewById(R.id.btnSaveDeal);
    }

    private void populateTexts(){
        ResourceManager mgr = ResourceManager.getInstance(getContext());
        saveButton.setTypeface(mgr.getOpenSansRegular());
        saveButton.setText(mgr.getString(R.string.BUTTON_SAVE_DEAL));
        titleView.setTypeface(mgr.getOpenSansRegular());
        titleView.setText(mgr.getString(R.string.TITLE_DEAL_PREVIEW));
    }

    private void setClickListeners(){
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
        // Kept in a field, and it forwards to the host only while one is attached.
        shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onSharePressed();
                }
            }
        };
    }


    /**
     * Children are added through this fragment's child manager, so they are removed together
     * with this fragment; a child already present in the container is kept instead of added again.
     */
    private void addFragment(int containerId, Fragment fragment){

        // When the fragment is recreated, the child manager restores the earlier children, so this
        // check stops a second preview or share fragment being stacked over a restored one.
        if (getChildFragmentManager().findFragmentById(containerId) == null) {
            getChildFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "CreateDealPreview";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host must implement ICreateDealsStep3; attaching to another activity throws a
        // RuntimeException.
        if (context instanceof ICreateDealsStep3) {
            listener = (ICreateDealsStep3) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        // Drops the click handlers from the views so they no longer hold the anonymous listeners,
        // which reference this fragment.
        shareClickListener = null;
        shareContainer.setOnClickListener(null);
        saveButton.setOnClickListener(null);
    }

    private void uploadPicture(Uri pictureUri, String distributedTransactionToken) {
        // Cleared before the request so that a failed upload leaves the flag false.
        dealCreated = false;
        // The upload is asynchronous; success chains straight into saveDeal, so the progress
        // dialog from onSaveClicked stays open until the create or update callback hides it.
        MTermManager.getInstance(getContext()).uploadDealPicture(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse response) {

                CreateDealSummary summary = null;
                String dealerFileId = null;
                // For any other response type, dealerFileId stays null, and null is written to the
                // summary while the upload is still marked successful.
                if (response instanceof UploadDealPictureResponse) {
                    dealerFileId = ((UploadDealPictureResponse) response).getDealerFileID();
                }
                if (getActivity() instanceof CreateShoppingPointDealsActivity) {

                    summary = ((CreateShoppingPointDealsActivity) getActivity()).getCreateDealSummary();
                    summary.setDealerFileID(dealerFileId);
                    // With this flag set, a later save click after a failed create or update skips
                    // the upload and calls saveDeal directly.
                    summary.setDidUploadFileSuccessfully(true);
                }
                // A new token is made before saving, so the create or update request carries a
                // different token from the upload.
                refreshTransactionToken();
                dealCreated = true;
                // summary is null when the host is not CreateShoppingPointDealsActivity; saveDeal
                // then passes it on unchanged.
                saveDeal(summary);
            }

            @Override
            public void onRequestFailed(BaseResponse response) {

                hideProgressDialog();
                Log.d("PageThree", "ReulstCode: " + response.getResultCode() + "response : " + response.toString());
                // Business errors show the server's message, result-list and deal-limit errors
                // both show the verify-data string, timeouts use getErrorMessage, and anything
                // else goes to the fragment's general onRequestFailed.
                if (response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR) {

                    showErrorDialog(response.getResultMessage());

                } else if (response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_ERROR_RESULTLIST) {
                    showErrorDialog(ResourceManager.getInstance(getContext()).getString(R.string.TITLE_VERIFY_DATA));
                } else if (response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_ERROR_EXCEEDS_DEAL_LIMIT){
                    showErrorDialog(ResourceManager.getInstance(getContext()).getString(R.string.TITLE_VERIFY_DATA));
                } else if(response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_CONNECTION_TIMEOUT) {
                    Log.d("PageThree", "Show Dialog");
                    showErrorDialog(getErrorMessage(response));
                } else {
                    CreateDealsPageThreeFragment.this.onRequestFailed(response);
                }
                // A failed upload still rotates the token, so the next attempt sends a new one.
                refreshTransactionToken();

            }
        }, pictureUri, this.distributedTransactionToken);
    }

    public void setDistributedTransactionToken(String distributedTransactionToken) {
        Log.d("UploadDealImage", "Set Token: " + distributedTransactionToken);
        this.distributedTransactionToken = distributedTransactionToken;
    }

    /**
     * Two separate UUIDs are drawn, one stored in the activity's summary and one in this
     * fragment's field; the requests in this class send the field. For example, the summary gets
     * A, the field gets B, and B goes out with the next request.
     */
    private void refreshTransactionToken() {
        if(getActivity() instanceof CreateShoppingPointDealsActivity){
            ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary().setDistributedTransactionToken(ValmeriaHelper.getRandomUUID());
        }
        setDistributedTransactionToken(ValmeriaHelper.getRandomUUID());
    }

    /**
     * The host's isUpdateDeal picks update or create, and any other host always creates; a null
     * summary is replaced by the activity's summary when the activity is available.
     */
    private void saveDeal(CreateDealSummary summary){
        boolean isUpdate = false;
        if (getActivity() instanceof CreateShoppingPointDealsActivity) {
            if (summary == null) {
                summary = ((CreateShoppingPointDealsActivity) getActivity()).getCreateDealSummary();
            }
            isUpdate = ((CreateShoppingPointDealsActivity)getActivity()).isUpdateDeal();
        }
        if(isUpdate) {
            updateDeal(summary);
        }
        else {
            createDeal(summary);
        }
    }

    private void createDeal(final CreateDealSummary summary){


        MTermManager.getInstance(getContext()).createShoppingPointDeal(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse response) {
                hideProgressDialog();
                updateUI(SAVE_SUCCESS);
            }

            @Override
            public void onRequestFailed(BaseResponse response) {
                hideProgressDialog();
                if (response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR) {

                    showErrorDialog(response.getResultMessage());

                }else if(response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_ERROR_RESULTLIST || response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_ERROR_EXCEEDS_DEAL_LIMIT) {
                    String message = Helper.getFullErrorStringFromIResultList(response);
                    String title = ResourceManager.getInstance(getContext()).getString(R.string.TITLE_VERIFY_DATA);
                    if(response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_ERROR_EXCEEDS_DEAL_LIMIT){
                        title = ResourceManager.getInstance(getContext()).getString(R.string.ERROR_TITLE);
                    }
                    showDialog(title, message, ResourceManager.getInstance(getContext()).getString(R.string.BUTTON_OK),null);
                } else {
                    CreateDealsPageThreeFragment.this.onRequestFailed(response);
                }
                // After a failure the token rotates, and updateUI(SAVE_FAIL) leaves the save
                // button active, so the user can retry.
                refreshTransactionToken();
                updateUI(SAVE_FAIL);

            }
        }, summary, distributedTransactionToken);
    }

    /**
     * Mirrors createDeal through updateShoppingPointDeal, but handles connection timeouts here
     * with getErrorMessage, whereas createDeal hands them to onRequestFailed.
     */
    private void updateDeal(final CreateDealSummary summary){


        MTermManager.getInstance(getContext()).updateShoppingPointDeal(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse response) {
                hideProgressDialog();
                updateUI(SAVE_SUCCESS);
            }

            @Override
            public void onRequestFailed(BaseResponse response) {
                hideProgressDialog();
                if (response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR) {

                    showErrorDialog(response.getResultMessage());

                }else if(response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_ERROR_RESULTLIST || response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_ERROR_EXCEEDS_DEAL_LIMIT) {
                    String message = Helper.getFullErrorStringFromIResultList(response);
                    String title = ResourceManager.getInstance(getContext()).getString(R.string.TITLE_VERIFY_DATA);
                    showDialog(title, message, ResourceManager.getInstance(getContext()).getString(R.string.BUTTON_OK),null);
                    if(response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_ERROR_EXCEEDS_DEAL_LIMIT){
                        title = ResourceManager.getInstance(getContext()).getString(R.string.ERROR_TITLE);
                    }
                    showDialog(title, message, ResourceManager.getInstance(getContext()).getString(R.string.BUTTON_OK),null);
                } else {
                    if(response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_CONNECTION_TIMEOUT){
                        showErrorDialog(getErrorMessage(response));
                    } else {
                        CreateDealsPageThreeFragment.this.onRequestFailed(response);
                    }
                }

                refreshTransactionToken();
                updateUI(SAVE_FAIL);

            }
        }, summary, distributedTransactionToken);
    }

    private void onSaveClicked() {
        ResourceManager mgr = ResourceManager.getInstance(getContext());
        // The dialog opens before any request starts, and each path out of the callbacks hides it.
        showProgressDialog(mgr.getString(R.string.PROGRESS_TITLE),
                mgr.getString(R.string.PROGRESS_CREATE_DEAL), null);
        CreateDealSummary summary = null;
        if (getActivity() instanceof CreateShoppingPointDealsActivity) {

            summary = ((CreateShoppingPointDealsActivity) getActivity()).getCreateDealSummary();
            // Dealer currency and number are copied from UserManager on every click, so they
            // follow the logged-in dealer.
            summary.setCurrencyID(UserManager.getInstance(getActivity()).getDealer().getCurrencyID());
            summary.setDealerNumber(UserManager.getInstance(getActivity()).getDealer().getDealerNumber());

        }
        // The upload runs only when an image is set and no upload has yet succeeded. For example,
        // a first click with an image uploads it; if the create then fails, a second click goes
        // straight to saveDeal.
        if(summary.getImageUri() != null && !summary.isDidUploadFileSuccessfully()){
            uploadPicture(summary.getImageUri(), summary.getDistributedTransactionToken());
        } else {
            saveDeal(summary);
        }
    }

    /**
     * The update message is used only when the host is CreateShoppingPointDealsActivity in update
     * mode; every other case gets the save message.
     */
    private String getSuccessMessage(){
        if(getActivity() instanceof CreateShoppingPointDealsActivity){
            if(((CreateShoppingPointDealsActivity)getActivity()).isUpdateDeal()){
                return ResourceManager.getInstance(getContext()).getString(R.string.CONTENT_UPDATE_DEAL_SUCCESS);
            }

        }
        return ResourceManager.getInstance(getContext()).getString(R.string.CONTENT_SAVE_DEAL_SUCCESS);

    }

    public void updateUI(int reason){

        switch (reason){
            case SAVE_SUCCESS:
                // Removing the listener and dimming the button to 40% stops a second save of the
                // same deal after success.
                saveButton.setOnClickListener(null);
                saveButton.setAlpha(.4f);
                ResourceManager mgr = ResourceManager.getInstance(getContext());
                AnalyticsHelper.sendEvent(getContext(), "CreateShoppingPointDeal", "SaveSuccess", "MM",0L);
                // Both OK and cancel call finishAndShowDeals, so closing the dialog in either way
                // leaves this screen.
                showDialog(mgr.getString(R.string.TITLE_SUCCESS), getSuccessMessage(), mgr.getString(R.string.BUTTON_OK), new BaseActivity.OnDialogClickListener() {
                            @Override
                            public void onOkBtnClick() {
                                finishAndShowDeals();
                            }
                        },
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finishAndShowDeals();
                            }
                        }
                );

        }
    }

    private void finishAndShowDeals(){
        // Finishes the creation activity before opening the deals list, so Back from the list does
        // not return to this flow.
        getActivity().finish();
        Intent i = new Intent(getContext(), ShowAllDealsActivity.class);

        if(dealCreated) {
            i.putExtra(DEAL_CREATED, true);
        }
        startActivity(i);
    }

    /**
     * Contract that onAttach requires of the host; it receives share presses from this step.
     */
    public interface ICreateDealsStep3 {

        void onSharePressed();
    }
}
