/*
 * Acts as the single gateway for the app's terminal-level server calls. Each public request method
 * builds a request object from three things: the lazily built device info, the current user info
 * held by UserManager, and its own arguments. It then hands that object, with the caller's
 * listener, to the inherited performRequest. The class also keeps three pieces of shared state:
 * the device info, the last settings, and the app state, which is mirrored into persistent storage
 * under the key "appState". The overridden onRequestSucceeded updates that state from settings,
 * app-state and logout responses, while checkConnection, initializeCulture and
 * getAuthenticatedDealer chain several steps through nested listeners.
 */
package net.valmeria.mterm.manager;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.businessobjects.AppState;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CountrySummary;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;
import net.valmeria.mterm.manager.businessobjects.CultureSummary;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.OfflineTurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;
import net.valmeria.mterm.manager.businessobjects.Setting;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;
import net.valmeria.mterm.provider.PersistenceProvider;
import net.valmeria.mterm.provider.dataobjects.AddCardToCustomerRequest;
import net.valmeria.mterm.provider.dataobjects.AddOMVCardToCustomerRequest;
import net.valmeria.mterm.provider.dataobjects.CancelTurnoverRequest;
import net.valmeria.mterm.provider.dataobjects.ChangePasswordRequest;
import net.valmeria.mterm.provider.dataobjects.CreateShoppingPointDealRequest;
import net.valmeria.mterm.provider.dataobjects.GetAllDealsRequest;
import net.valmeria.mterm.provider.dataobjects.GetAppReleaseNotesRequest;
import net.valmeria.mterm.provider.dataobjects.GetAppStateRequest;
import net.valmeria.mterm.provider.dataobjects.GetAppStateResponse;
import net.valmeria.mterm.provider.dataobjects.GetAuthenticatedDealerRequest;
import net.valmeria.mterm.provider.dataobjects.GetAuthenticatedDealerResponse;
import net.valmeria.mterm.provider.dataobjects.GetCityForZipAndCountryIDRequest;
import net.valmeria.mterm.provider.dataobjects.GetCountriesRequest;
import net.valmeria.mterm.provider.dataobjects.GetCountriesResponse;
import net.valmeria.mterm.provider.dataobjects.GetDailyTransactionsRequest;
import net.valmeria.mterm.provider.dataobjects.GetDataSharingAgreementRequest;
import net.valmeria.mterm.provider.dataobjects.GetDealsRequest;
import net.valmeria.mterm.provider.dataobjects.GetEsignAgreementTextRequest;
import net.valmeria.mterm.provider.dataobjects.GetGtcAndPrivacyRequest;
import net.valmeria.mterm.provider.dataobjects.GetPDFUrlsRequest;
import net.valmeria.mterm.provider.dataobjects.GetSettingsRequest;
import net.valmeria.mterm.provider.dataobjects.GetSettingsResponse;
import net.valmeria.mterm.provider.dataobjects.GetShoppingPointRangeRequest;
import net.valmeria.mterm.provider.dataobjects.IsUserLoggedInRequest;
import net.valmeria.mterm.provider.dataobjects.LoginRequest;
import net.valmeria.mterm.provider.dataobjects.LogoutRequest;
import net.valmeria.mterm.provider.dataobjects.LogoutResponse;
import net.valmeria.mterm.provider.dataobjects.ProbeRequest;
import net.valmeria.mterm.provider.dataobjects.RedeemVoucherAndSubmitTurnoverRequest;
import net.valmeria.mterm.provider.dataobjects.RegisterAsRegularCustomerRequest;
import net.valmeria.mterm.provider.dataobjects.RegisterCustomerInformationRequest;
import net.valmeria.mterm.provider.dataobjects.SendPinRequest;
import net.valmeria.mterm.provider.dataobjects.SendSmsRequest;
import net.valmeria.mterm.provider.dataobjects.SubmitOfflineTurnoversRequest;
import net.valmeria.mterm.provider.dataobjects.SubmitTurnoverRequest;
import net.valmeria.mterm.provider.dataobjects.ToggleDealActivenessRequest;
import net.valmeria.mterm.provider.dataobjects.UpdateShoppingPointDealRequest;
import net.valmeria.mterm.provider.dataobjects.UploadDealPictureRequest;
import net.valmeria.mterm.provider.dataobjects.ValidateCardNumberOrCustomerNumberRequest;
import net.valmeria.mterm.provider.dataobjects.ValidateCashbackCardNumberRequest;
import net.valmeria.mterm.provider.dataobjects.ValidateVoucherRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

/**
 * One shared instance is held in the static field below and handed out by getInstance; the
 * constructor is private.
 */
public class MTermManager extends DataManager {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static MTermManager instance = null;

    /**
     * Cached by getDeviceInfo and stays null until that method is first called.
     */
    private DeviceInfo deviceInfo = null;
	
	/**
	 * Null until a GetSettingsResponse is handled in onRequestSucceeded, which then replaces it
	 * each time.
	 */
	private Setting settings = null;

    /**
     * In-memory half of the app state; storeAppState writes this field and the persisted copy
     * together.
     */
    private AppState appState = null;


    /**
     * Synchronized so two threads calling at once cannot each create an instance. Only the context
     * given on the very first call builds the manager; contexts passed on later calls are ignored.
     */
    public static synchronized MTermManager getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new MTermManager(context); 
        }
        return instance;
    }
    
    /**
     * Private so that instances come only from getInstance.
     */
    private MTermManager(Context context)
    {
        super(context);
    }

    /**
     * Built lazily once from ValmeriaHelper values and then reused for every request this manager
     * sends.
     */
    public DeviceInfo getDeviceInfo()
    {
        if(deviceInfo == null)
        {
            deviceInfo = new DeviceInfo(ValmeriaHelper.getApplicationID(), ValmeriaHelper.getClientAppVersion(getContext()), ValmeriaHelper.getDeviceID(), ValmeriaHelper.getDeviceType(), ValmeriaHelper.getOperatingSystem());
        }

        return deviceInfo;
    }

    /**
     * Returns null until a settings response has been handled by onRequestSucceeded.
     */
    public Setting getSettings()
    {
    	return this.settings;
    }
    
    /**
     * Protected setter used by onRequestSucceeded when a GetSettingsResponse arrives.
     */
    protected void setSettings(Setting settings)
    {
    	this.settings = settings;
    }

    /**
     * Prefers the in-memory value. When that is null it reads the object stored under "appState"
     * but does not assign it to the field, so every later call reads persistence again until
     * storeAppState sets the field.
     */
    public AppState getAppState()
    {
        if(appState != null)
            return appState;
        else
        {
            // Load cached app state
            return (AppState) PersistenceProvider.loadObject("appState", getContext());
        }
    }

    /**
     * Only place the field is assigned, so memory and storage change together: a non-null state is
     * saved under "appState", and null deletes the saved object instead.
     */
    private void storeAppState(AppState appState)
    {
        this.appState = appState;

        if(appState != null)
        {
            // Store it in persistence provider
            PersistenceProvider.saveObject(appState, "appState", getContext());
        }
        else
        {
            PersistenceProvider.deleteObject("appState", getContext());
        }
    }

    /**
     * Wipes both the field and the persisted copy; used when the culture changes and when an
     * app-state response cannot be kept.
     */
    public void clearAppState()
    {
        storeAppState(null);
    }

    /**
     * The probe carries only the timeout, with no device or user info; checkConnection calls it
     * with a timeout of 0.
     */
    public void probeEndpoint(IDataManagerListener listener, int timeOut)
    {
        ProbeRequest request = new ProbeRequest(timeOut);

        performRequest(request, listener);
    }

    public void loadAppState(IDataManagerListener listener)
    {
        // getInstance(getContext()) returns this same object, so this is the cached device info
        // from getDeviceInfo.
        GetAppStateRequest request = new GetAppStateRequest(getInstance(getContext()).getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo());

        performRequest(request, listener);
    }
    
    /**
     * Credentials and dealer number are sent with the current user info; nothing in this class is
     * updated here, and the outcome goes only to the listener.
     */
    public void login(IDataManagerListener listener, String username, String password, String dealerNumber)
    {
        LoginRequest request = new LoginRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo(), username, password, dealerNumber);

        performRequest(request, listener);
    }

    /**
     * Wraps the caller's listener so that, on success, the dealer is stored in UserManager and the
     * session is marked valid before onDealerAuthenticated fires.
     */
    public void getAuthenticatedDealer(final GetAuthenticatedDealerListener listener)
    {

        Log.d("AuthDealerRequest", "sending auth dealer request");
        GetAuthenticatedDealerRequest request = new GetAuthenticatedDealerRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo());

        performRequest(request, new IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse response) {
                if(response instanceof GetAuthenticatedDealerResponse)
                {
                    AuthenticatedDealerSummary dealer = ((GetAuthenticatedDealerResponse)response).getDealer();
                    // A success response of another type, or one whose dealer is null, leaves
                    // UserManager untouched and calls neither listener method.
                    if(dealer != null)
                    {
                        // Dealer and session flag are set before the callback, so the listener can
                        // already read them from UserManager.
                        UserManager.getInstance(getContext()).setDealer(dealer);
                        UserManager.getInstance(getContext()).setHadValidSessionAtLastCheck(true);

                        if(listener != null)
                        {
                            listener.onDealerAuthenticated();
                        }

                    }
                }

            }

            // The failed response is passed through unchanged; the listener may be null, hence the
            // check.
            @Override
            public void onRequestFailed(BaseResponse response) {
                if(listener != null)
                {
                    listener.onDealerAuthenticationFailed(response);
                }

            }
        });
    }

    /**
     * This method only sends the request; the session id is reset by onRequestSucceeded when it
     * handles a LogoutResponse.
     */
    public void logout(IDataManagerListener listener)
    {
        LogoutRequest request = new LogoutRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo());

        performRequest(request, listener);
    }

    /**
     * Same request as loadCountries, except that the culture in the user info sent is the
     * white-label language instead of the user's current culture.
     */
    public void loadWhiteLabelCountries(IDataManagerListener listener, long dealerNumber, boolean isCustomerRegistration)
    {

        // The culture is overwritten on the object returned by copy(), not on the one UserManager
        // hands out.
        UserInfo whiteLabelUserInfo = UserManager.getInstance(getContext()).getUserInfo().copy();
        whiteLabelUserInfo.setCultureID(WhiteLabelHelper.getWhiteLabelLanguage(getContext()));
        Log.d("UserInfo", "Load Whitelabels Language with CultureID: " + whiteLabelUserInfo.getCultureID());

        GetCountriesRequest request = new GetCountriesRequest(getDeviceInfo(), whiteLabelUserInfo, WhiteLabelHelper.getWebsiteTenant(getContext()), WhiteLabelHelper.getWhiteLabelCooperationPartnerTypeIDIntegerValue(getContext()), dealerNumber, isCustomerRegistration);

        performRequest(request, listener);
    }

    /**
     * Sends the user's own culture, while tenant and cooperation partner type still come from
     * WhiteLabelHelper; loadIndiaCountryIDAndFlagURL builds on this call.
     */
    public void loadCountries(IDataManagerListener listener, long dealerNumber, boolean isCustomerRegistration)
    {
        GetCountriesRequest request = new GetCountriesRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo(), WhiteLabelHelper.getWebsiteTenant(getContext()),WhiteLabelHelper.getWhiteLabelCooperationPartnerTypeIDIntegerValue(getContext()), dealerNumber, isCustomerRegistration);

        performRequest(request, listener);
    }

    /**
     * Every turnover field is read from the summaries here, so turnoverSummary and segmentSummary
     * must be non-null or a NullPointerException is thrown before any request is sent.
     */
    public void submitTurnover(IDataManagerListener listener, TurnoverSummary turnoverSummary, SegmentSummary segmentSummary, String dealerLocationID, String username)
    {
        SubmitTurnoverRequest request = new SubmitTurnoverRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo(), segmentSummary.getSegmentID(), turnoverSummary.getCustomerNumberOrCardNumber(), turnoverSummary.getReferenceNumber(), turnoverSummary.getAmount(), turnoverSummary.getQuantity(),turnoverSummary.getTransactionId(),  dealerLocationID, username, turnoverSummary.getValidatedCashbackCardNumber());

        performRequest(request, listener);
    }

    public void sendSms(IDataManagerListener listener, String turnoverId, String transactionId)
    {
        SendSmsRequest request = new SendSmsRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo(), turnoverId, transactionId);

        performRequest(request, listener);
    }

    /**
     * Unlike the other calls, it sends the userInfo given by the caller rather than the one held
     * by UserManager.
     */
    public void checkLogin(IDataManagerListener listener, UserInfo userInfo)
    {
        IsUserLoggedInRequest request = new IsUserLoggedInRequest(getDeviceInfo(), userInfo);

        performRequest(request, listener);
    }

    /**
     * cancellationReasonId is forwarded as given, with no range check here.
     */
    public void cancelTurnover(IDataManagerListener listener, String turnoverId, int cancellationReasonId)
    {
        CancelTurnoverRequest request = new CancelTurnoverRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo(), turnoverId, cancellationReasonId);

        performRequest(request, listener);
    }

    /**
     * A GetSettingsResponse handled by onRequestSucceeded becomes the value that getSettings
     * returns.
     */
    public void loadSettings(IDataManagerListener listener)
    {
        GetSettingsRequest request = new GetSettingsRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo());

        performRequest(request, listener);
    }

    public void validateVoucher(IDataManagerListener listener, String voucherNumber)
    {
        ValidateVoucherRequest request = new ValidateVoucherRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo(), voucherNumber);

        performRequest(request, listener);
    }

    /**
     * cultureID is sent explicitly, separate from the culture inside the user info; the same holds
     * for the data sharing and e-sign calls below.
     */
    public void getTermsAndPrivacy(IDataManagerListener listener, String cultureID, String countryID)
    {
        GetGtcAndPrivacyRequest request = new GetGtcAndPrivacyRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo(), cultureID, countryID);

        performRequest(request, listener);
    }

    /**
     * Scoped by dealer number instead of by country ID.
     */
    public void getDataSharingAgreement(IDataManagerListener listener, String cultureID, long dealerNumber)
    {
        GetDataSharingAgreementRequest request = new GetDataSharingAgreementRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo(), cultureID, dealerNumber);

        performRequest(request, listener);
    }

    public void getESignAgreementText(IDataManagerListener listener, String cultureID, String countryID)
    {
        GetEsignAgreementTextRequest request = new GetEsignAgreementTextRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo(), cultureID, countryID);

        performRequest(request, listener);
    }

    /**
     * Passes whole summaries to the request object, whereas submitTurnover unpacks their fields
     * itself.
     */
    public void redeemVoucherAndSubmitTurnover(IDataManagerListener listener, TurnoverSummary turnoverSummary, VoucherToRedeemSummary voucherSummary, SegmentSummary segmentSummary, String dealerLocationID)
    {
        RedeemVoucherAndSubmitTurnoverRequest request = new RedeemVoucherAndSubmitTurnoverRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo(), turnoverSummary, voucherSummary, segmentSummary, dealerLocationID);

        performRequest(request, listener);
    }

    public void validateCardNumberOrCustomerNumber(IDataManagerListener listener, String customerNumberOrCardNumber, long dealerNumber)
    {

        ValidateCardNumberOrCustomerNumberRequest request = new ValidateCardNumberOrCustomerNumberRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo(), customerNumberOrCardNumber, dealerNumber);

        performRequest(request, listener);
    }

    public void validateCashbackCardNumber(IDataManagerListener listener, String cashbackCardNumber, long dealerNumber)
    {
        ValidateCashbackCardNumberRequest request = new ValidateCashbackCardNumberRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo(), cashbackCardNumber, dealerNumber);

        performRequest(request, listener);
    }

    public void loadDailyTransactions(IDataManagerListener listener)
    {
        GetDailyTransactionsRequest request = new GetDailyTransactionsRequest(getDeviceInfo(), UserManager.getInstance(getContext()).getUserInfo());

        performRequest(request, listener);
    }

    /**
     * The user name comes from the current user info, so callers cannot choose whose password is
     * changed; a null user info throws before sending.
     */
    public void changePassword(IDataManagerListener listener, String oldPassword, String newPassword)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();
        ChangePasswordRequest request = new ChangePasswordRequest(getDeviceInfo(), userInfo, userInfo.getUserName(), oldPassword, newPassword);

        performRequest(request, listener);
    }

    /**
     * The constructor takes countryID before cultureID, the reverse of this method's parameter
     * order, so swapping arguments here would send them in the wrong fields.
     */
    public void getRegisterCustomerInformation(IDataManagerListener listener, long dealerNumber, String cultureID, String countryID, int cooperationTypeIDInt)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        RegisterCustomerInformationRequest request = new RegisterCustomerInformationRequest(getDeviceInfo(), userInfo, dealerNumber, countryID, cultureID, cooperationTypeIDInt);

        performRequest(request, listener);
    }

    public void sendPinCode(IDataManagerListener listener, String customerId)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        // A new random UUID is generated on every call and sent along with the customer id.
        String uuid = ValmeriaHelper.getRandomUUID();
        SendPinRequest request = new SendPinRequest(getDeviceInfo(), userInfo, customerId, uuid);

        performRequest(request, listener);
    }

    /**
     * Unpacks the customer id, PIN, mail opt-in and GTC acceptance from cardPickupData, which must
     * therefore be non-null.
     */
    public void registerAsRegularCustomer(IDataManagerListener listener, CardPickupData cardPickupData, String transactionId)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        RegisterAsRegularCustomerRequest request = new RegisterAsRegularCustomerRequest(getDeviceInfo(), userInfo, cardPickupData.getCustomerId(), cardPickupData.getPinCode(), cardPickupData.isReceiveMail(), cardPickupData.isAcceptShopperGTC(), transactionId);

        performRequest(request, listener);
    }

    /**
     * Unlike registerAsRegularCustomer, this passes the whole CardPickupData into the request
     * alongside a separately given customerId.
     */
    public void addCardToCustomer(IDataManagerListener listener, String customerId, String newCardNumber, String transactionId, CardPickupData cardPickupData)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        AddCardToCustomerRequest request = new AddCardToCustomerRequest(getDeviceInfo(), userInfo, customerId, newCardNumber, transactionId, cardPickupData);

        performRequest(request, listener);
    }

    public void getDealsForCustomer(IDataManagerListener listener, String customerId, String dealerLocationId)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        GetDealsRequest request = new GetDealsRequest(getDeviceInfo(), userInfo, customerId, dealerLocationId);

        performRequest(request, listener);
    }

    /**
     * isActive is forwarded unchanged with the current user info.
     */
    public void getAllDeals(IDataManagerListener listener, boolean isActive)
    {
    	UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        GetAllDealsRequest request = new GetAllDealsRequest(getDeviceInfo(), userInfo, isActive);

        performRequest(request, listener);
    }

    public void toggleDealActiveness(IDataManagerListener listener, String dealId)
    {
    	UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        ToggleDealActivenessRequest request = new ToggleDealActivenessRequest(getDeviceInfo(), userInfo, dealId);

        performRequest(request, listener);
    }

    public void addOMVCardToCustomer(IDataManagerListener listener, String customerId, String omvCardNumber, String transactionId)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        AddOMVCardToCustomerRequest request = new AddOMVCardToCustomerRequest(getDeviceInfo(), userInfo, customerId, omvCardNumber, transactionId);

        performRequest(request, listener);
    }

    public void getCityForZipAndCountryID(IDataManagerListener listener, String zipCode, String registrationCountryID)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        GetCityForZipAndCountryIDRequest request = new GetCityForZipAndCountryIDRequest(getDeviceInfo(), userInfo, zipCode, registrationCountryID);

        performRequest(request, listener);
    }

    /**
     * appBuildVersion and isTablet are supplied by the caller rather than taken from the device
     * info.
     */
    public void loadAppReleaseNotes(IDataManagerListener listener, int appBuildVersion, boolean isTablet)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        GetAppReleaseNotesRequest request = new GetAppReleaseNotesRequest(getDeviceInfo(), userInfo, appBuildVersion, isTablet);

        performRequest(request, listener);
    }

    public void createShoppingPointDeal(IDataManagerListener listener, CreateDealSummary createDealSummary, String distributedTransactionToken)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        CreateShoppingPointDealRequest request = new CreateShoppingPointDealRequest(getDeviceInfo(), userInfo, createDealSummary, distributedTransactionToken);

        performRequest(request, listener);
    }

    /**
     * Sends the same CreateDealSummary and token as createShoppingPointDeal; only the request type
     * differs.
     */
    public void updateShoppingPointDeal(IDataManagerListener listener, CreateDealSummary createDealSummary, String distributedTransactionToken)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        UpdateShoppingPointDealRequest request = new UpdateShoppingPointDealRequest(getDeviceInfo(), userInfo, createDealSummary, distributedTransactionToken);

        performRequest(request, listener);
    }

    public void getShoppingPointRage(IDataManagerListener listener, CreateDealSummary createDealSummary, String currencyID)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        GetShoppingPointRangeRequest request = new GetShoppingPointRangeRequest(getDeviceInfo(), userInfo, createDealSummary, currencyID);

        performRequest(request, listener);
    }

    /**
     * The context is handed to the request together with the image Uri and the transaction token.
     */
    public void uploadDealPicture(IDataManagerListener listener, Uri imageUri, String distributedTransactionToken)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();
        UploadDealPictureRequest request = new UploadDealPictureRequest(getDeviceInfo(), userInfo, imageUri, getContext(), distributedTransactionToken);

        performRequest(request, listener);
    }

    public void submitOfflineTurnovers(IDataManagerListener listener, String turnOverId, OfflineTurnoverSummary offlineTurnoverSummary){

        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();
        SubmitOfflineTurnoversRequest request = new SubmitOfflineTurnoversRequest(getDeviceInfo(), userInfo, turnOverId, offlineTurnoverSummary);
        performRequest(request, listener);
    }

    /**
     * Here countryID comes before cultureID, matching the request constructor's order.
     */
    public void loadPdfUrls(IDataManagerListener listener, String countryID, String cultureID, long dealerNumber)
    {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();

        GetPDFUrlsRequest request = new GetPDFUrlsRequest(getDeviceInfo(), userInfo, countryID, cultureID, dealerNumber);

        performRequest(request, listener);
    }

    /**
     * Loads the country list and, if India is in it, makes India the selected country with its
     * first culture and locks the language choice. The listener is not null-checked, and a success
     * response that is not a GetCountriesResponse never calls it.
     */
    public void loadIndiaCountryIDAndFlagURL(final CustomerRegistrationMainActivity.IIndiaInfos listener, long dealerNumber, boolean isCustomerRegistrationMode){

        getInstance(getContext()).loadCountries(new IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse response) {
                if(response instanceof GetCountriesResponse)
                {
                    GetCountriesResponse responseBody = ((GetCountriesResponse)response);
                    // A null country list throws a NullPointerException in the loop below.
                    List<CountrySummary> countries = responseBody.getCountries();
                    for(CountrySummary countrySummary : countries){
                        // Case-insensitive, so "in" or "In" also match; every matching entry is
                        // applied, and the last one wins.
                        if(countrySummary.getCountryID().equalsIgnoreCase("IN")){
                            // Takes the first culture of the country, so an empty culture list
                            // throws IndexOutOfBoundsException.
                            UserManager.getInstance(getContext()).setCountryAndCultureId(countrySummary.getCountryID(), countrySummary.getCultures().get(0).getCultureID(), countrySummary.getFlagUrl());
                            UserManager.getInstance(getContext()).setLanguageSelectionLock(true);
                        }
                    }
                    // Reached after the loop even when no entry matched, so true only means the
                    // list was loaded.
                    listener.finished(true);
                }
            }

            @Override
            public void onRequestFailed(BaseResponse response) {
                listener.finished(false);
            }
        }, dealerNumber, isCustomerRegistrationMode);

    }

    /**
     * Updates shared state from three response types; any other response is ignored.
     */
    @Override
    public void onRequestSucceeded(BaseResponse response) {
        if(response instanceof GetSettingsResponse)
        {
            setSettings(((GetSettingsResponse)response).getSetting());
        }
        else if(response instanceof GetAppStateResponse)
        {
            // A null app state takes the else branch too, so a response without a state removes
            // any cached one.
            AppState appState = ((GetAppStateResponse)response).getAppState();

            // Check if a culture is selected before it is stored
            if(appState != null && UserManager.getInstance(getContext()).hasCountryAndCulture())
            {
                storeAppState(appState);
            }
            else
            {
                // Also clear the app state if no culture is selected
                clearAppState();
            }
        }
        else if(response instanceof LogoutResponse)
        {
            // A logout response drops the session id held by UserManager.
            UserManager.getInstance(getContext()).resetSessionId();
        }
    }

    public void uploadFileWithOKHttp(){

    }

    /**
     * Reports only through the listener, so a null listener makes the call do nothing, not even
     * probe. With no network it answers connectionNotAvailable at once. Otherwise it probes and
     * then loads the app state, and only an app-state response with a non-null state counts as
     * available.
     */
    public void checkConnection(final ConnectionCheckListener listener)
    {
        if(listener != null)
        {
            if(Helper.isNetworkAvailable(getContext()))
            {
                // The timeout of 0 is passed straight into ProbeRequest.
                probeEndpoint(new DataManager.IDataManagerListener() {
                    @Override
                    public void onRequestSucceeded(BaseResponse response) {
                        // Starts only after the probe succeeded, so a failed probe never reaches
                        // the app-state request.
                        loadAppState(new DataManager.IDataManagerListener() {
                            @Override
                            public void onRequestSucceeded(BaseResponse response) {
                                // Any success response of another type, or one without an app
                                // state, is treated as no connection.
                                if(response instanceof GetAppStateResponse && ((GetAppStateResponse)response).getAppState() != null)
                                    listener.connectionAvailable(((GetAppStateResponse)response).getAppState().getState());
                                else
                                    listener.connectionNotAvailable();
                            }

                            @Override
                            public void onRequestFailed(BaseResponse response) {
                                listener.connectionNotAvailable();
                            }
                        });
                    }

                    @Override
                    public void onRequestFailed(BaseResponse response) {
                        listener.connectionNotAvailable();
                    }
                }, 0);
            }
            else
            {
                listener.connectionNotAvailable();
            }
        }
    }


    /**
     * Initialize the resources for a new set of language and country
     */
    public void initializeCulture(final CultureInitializationListener listener, CountrySummary country, CultureSummary culture)
    {
        // Store selection
        UserManager.getInstance(getContext()).setCountryAndCultureId(country.getCountryID(), culture.getCultureID(), country.getFlagUrl());

        // Clear app state
        clearAppState();

        // Because the state was cleared first, a failed load leaves no app state behind rather
        // than the one from the previous selection.
        loadStateAndResources(listener);
    }

    /**
     * Chains two requests: resources are fetched only after the app-state request succeeds, and
     * finishedInitializingCultures fires only when both succeed. A failure at either step calls
     * failedInitializingCultures with null, and the listener may be null.
     */
    private void loadStateAndResources(final CultureInitializationListener listener)
    {
        // Fetch app state and resources
        MTermManager.getInstance(getContext()).loadAppState(new IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse response) {
                // Its outcome, not the app-state response, decides which callback the listener
                // gets.
                ResourceManager.getInstance(getContext()).fetchResources(new IDataManagerListener() {

                    @Override
                    public void onRequestSucceeded(BaseResponse response) {
                        if(listener != null)
                        {
                            listener.finishedInitializingCultures();
                        }
                    }

                    @Override
                    public void onRequestFailed(BaseResponse response) {
                        if(listener != null)
                        {
                            listener.failedInitializingCultures(null);
                        }
                    }
                });

                if(getContext().getResources().getBoolean(R.bool.isTablet)){
                }
            }

            @Override
            public void onRequestFailed(BaseResponse response) {
                if(listener != null)
                {
                    listener.failedInitializingCultures(null);
                }
            }

        });
    }

    // INTERFACES
    public interface ConnectionCheckListener
    {
        /**
         * Receives the state enum from the enumerations package, not the AppState business object
         * this class caches.
         */
        public void connectionAvailable(net.valmeria.mterm.manager.businessobjects.enumerations.AppState state);
        /**
         * Called for no network, a failed probe, a failed app-state request, or a success without
         * an app state.
         */
        public void connectionNotAvailable();
    }

    public interface CultureInitializationListener {
        public void finishedInitializingCultures();
        /**
         * Every call made in this class passes null for countries.
         */
        public void failedInitializingCultures(List<CountrySummary> countries);
    }

    /**
     * Callback for getAuthenticatedDealer; neither method runs for a success response that carries
     * no dealer.
     */
    public interface GetAuthenticatedDealerListener
    {
        public void onDealerAuthenticated();
        /**
         * Gets the failed response exactly as performRequest delivered it.
         */
        public void onDealerAuthenticationFailed(BaseResponse response);
    }
}
