/*
 * Builds dealer and customer-registration requests and hands each to DataManager.performRequest,
 * which runs it in the background and reports the outcome to the given listener. Every request is
 * built with the device info from MTermManager and the user info from UserManager, both looked up
 * through the application context that this singleton holds. Only the older dealer search changes
 * that user info first, replacing country and culture with the merchant values when both are set.
 */
package net.valmeria.mterm.manager;

import android.content.Context;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.RegisterCustomerData;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.manager.businessobjects.enumerations.CooperationTypeID;
import net.valmeria.mterm.manager.businessobjects.enumerations.SortByType;
import net.valmeria.mterm.provider.dataobjects.GetDistrictRequest;
import net.valmeria.mterm.provider.dataobjects.GetRegionsAndSalutationsRequest;
import net.valmeria.mterm.provider.dataobjects.RegisterCustomerRequest;
import net.valmeria.mterm.provider.dataobjects.SearchForDealersByLocationAzureRequest;
import net.valmeria.mterm.provider.dataobjects.SearchForDealersByLocationRequest;
import net.valmeria.mterm.provider.dataobjects.ValidatePasswordRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class CRManager extends DataManager
{
    /**
     * Created lazily by getInstance and reused on every later call.
     */
    private static CRManager instance = null;

    private CRManager(Context context)
    {
        super(context);
    }

    /**
     * Synchronized so two threads cannot both create an instance. The context passed on the first
     * call is the one kept; later contexts are ignored.
     */
    public static synchronized CRManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CRManager(context);
        }

        return instance;
    }


    /**
     * Subclass hook from DataManager, called before the caller's listener on each successful
     * request; nothing extra is done here.
     */
    @Override
    public void onRequestSucceeded(BaseResponse response)
    {

    }

    /**
     * The country sent is read from the user info after the merchant override below, so a merchant
     * country replaces the session one.
     */
    public void searchForDealersByLocation(IDataManagerListener dataManagerListener, String LoginId, double longitude, double latitude)
    {
        UserInfo userInfoutsession = UserManager.getInstance(getContext()).getUserInfo();
        UserManager user = UserManager.getInstance(getContext());
        // Both merchant IDs must be non-null and non-empty. If either is missing, the session's
        // own country and culture stay as they are.
        if(null != user && user.getMerchantCountryId() != null && user.getMerchantCountryId().length() > 0
                && user.getMerchantCultureId() != null && user.getMerchantCultureId().length() > 0)
        {
            userInfoutsession.setCountryID(user.getMerchantCountryId());
            userInfoutsession.setCultureID(user.getMerchantCultureId());
        }

        Log.d("SearchForNearbyDealers", "Starting old nearby Search");

        SearchForDealersByLocationRequest sfdblr = new SearchForDealersByLocationRequest(
                MTermManager.getInstance(getContext()).getDeviceInfo()
                ,
                userInfoutsession
                ,
                LoginId
                ,
                userInfoutsession.getCountryID()
                ,
                longitude
                ,
                latitude);

        this.performRequest(sfdblr, dataManagerListener);
    }

    /**
     * Country and language come from the caller here, and the user info is passed unchanged. The
     * request takes latitude before longitude, the reverse of the older search.
     */
    public void searchAzureNearbyDealerByLocation(String countryId, double latitude, double longitude, String languageId, SortByType sbt, IDataManagerListener dataManagerListener)
    {
        Log.d("SearchForNearbyDealers", "Starting new AZURE nearby Search");

        this.performRequest(new SearchForDealersByLocationAzureRequest(
                MTermManager.getInstance(getContext()).getDeviceInfo(),
                UserManager.getInstance(getContext()).getUserInfo(),
                countryId,
                latitude,
                longitude,
                languageId,
                sbt), dataManagerListener);
    }

    /**
     * The cooperation type and dealer location ID travel with the customer data to the dealer
     * identified by number.
     */
    public void registerCustomer(IDataManagerListener dataManagerListener, long dealerNumber, RegisterCustomerData registerCustomerData, CooperationTypeID cooperationTypeID, String dealerLocationID)
    {
        this.performRequest(new RegisterCustomerRequest(
                 MTermManager.getInstance(getContext()).getDeviceInfo()
                , UserManager.getInstance(getContext()).getUserInfo()
                , dealerNumber
                , registerCustomerData
                , cooperationTypeID
                , dealerLocationID), dataManagerListener);

    }

    /**
     * The outcome of the check arrives only through the listener's callbacks.
     */
    public void validatePassword(IDataManagerListener dataManagerListener, String password, String dealerLoginID)
    {
        this.performRequest(new ValidatePasswordRequest(
                MTermManager.getInstance(getContext()).getDeviceInfo()
                , UserManager.getInstance(getContext()).getUserInfo()
                , password
                , dealerLoginID), dataManagerListener);
    }

    public void getRegionsAndSalutations(final IDataManagerListener dataManagerListener, String countryId, String cultureId)
    {
        this.performRequest(new GetRegionsAndSalutationsRequest(
                MTermManager.getInstance(getContext()).getDeviceInfo()
                , UserManager.getInstance(getContext()).getUserInfo()
                , countryId
                , cultureId), dataManagerListener);
    }

    public void getDistricts(final IDataManagerListener dataManagerListener, String countryId, String regionId)
    {
        this.performRequest(new GetDistrictRequest(
                MTermManager.getInstance(getContext()).getDeviceInfo()
                ,UserManager.getInstance(getContext()).getUserInfo()
                ,countryId

                ,regionId), dataManagerListener);
    }
}
