/*
 * Builds the POST request that registers a customer. The constructor flattens a
 * RegisterCustomerData object, the dealer number, the cooperation type and a dealer location id
 * into private fields, and setAdditionalRequestBody writes them into the JSON body. Optional
 * values are written as explicit JSON nulls, while the others are written as they are. The
 * getResponse overloads wrap the reply in a RegisterCustomerResponse, and the class reports its
 * own timeout through ICustomTimeout.
 */
package net.valmeria.mterm.provider.dataobjects;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.util.Calendar;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.RegisterCustomerData;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.manager.businessobjects.enumerations.CooperationTypeID;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCustomerRequest extends BaseMTermPostRequest implements ICustomTimeout {

    private final String registrationCultureId;
    private final String firstName;
    private final String lastName;
    private String street;
    private String zip;
    private String city;

    private String personalId;
    private String regionId;
    private String districtId;
    private boolean poBox;
    private final boolean hasAcceptedContact;
    private Calendar dateOfBirth;
    private int salutationId;
    private final long dealerNumber;
    private final String cardNumber;
    private final String emailAddress;
    private final String registrationCountryId;

    private String phoneNumber;

    private String phonePrefix;
    private String transactionId;
    private String street2;
    private boolean registeringAsRegular;

    private boolean whiteLabelDealer;
    private int cooperationTypeId;
    private LatLng location;
    private String dealerLocationId;
    private boolean hasAcceptedLottery;

    public RegisterCustomerRequest(DeviceInfo deviceInfo, UserInfo userData,
                                   long dealerNumber, RegisterCustomerData registerCustomerData,
                                   CooperationTypeID cooperationTypeID, String dealerLocationID) {
        // registerCustomerData, its salutation and cooperationTypeID are dereferenced below
        // without checks, so all three must be non-null; dealerLocationID is stored as given and
        // may be null.
        super("RegisterCustomer2", deviceInfo, userData);

        // copy all information to its corresponding fields
        this.registrationCultureId = registerCustomerData.getRegistrationCultureID();

        this.firstName = registerCustomerData.getFirstName();
        this.lastName = registerCustomerData.getLastName();
        this.street = registerCustomerData.getStreet();
        this.zip = registerCustomerData.getZip();
        this.city = registerCustomerData.getCity();

        this.personalId = registerCustomerData.getPersonalId();

        // Region and district are optional: only their ids are kept, and a missing object becomes
        // a null id that the body later writes as JSON null.
        this.regionId = (registerCustomerData.getRegion() != null) ? registerCustomerData.getRegion().getId() : null;
        this.districtId = (registerCustomerData.getDistrict() != null) ? registerCustomerData.getDistrict().getId() : null;

        this.poBox = registerCustomerData.isPoBox();

        this.hasAcceptedContact = registerCustomerData.isHasAcceptedContact();
        this.dateOfBirth = registerCustomerData.getDateOfBirth();
        this.salutationId = registerCustomerData.getSalutation().getId();

        this.dealerNumber = dealerNumber;
        this.cardNumber = registerCustomerData.getCardNumber();
        this.emailAddress = registerCustomerData.getEmailAddress();
        this.registrationCountryId = registerCustomerData.getRegistrationCountryID();

        this.phoneNumber = registerCustomerData.getPhoneNumber();
        this.phonePrefix = registerCustomerData.getPhonePredial();
        this.transactionId = registerCustomerData.getTransactionId();
        this.street2 = registerCustomerData.getStreet2();

        this.registeringAsRegular = registerCustomerData.isRegisteringAsRegular();
        // The white-label flag and the numeric id both come from the same CooperationTypeID value,
        // so they cannot disagree.
        this.whiteLabelDealer = cooperationTypeID.isWhiteLabelDealer();
        this.cooperationTypeId = cooperationTypeID.getId();

        // location may be null; the body then sends null for both coordinates.
        this.location = registerCustomerData.getLocation();

        this.dealerLocationId = dealerLocationID;
        this.hasAcceptedLottery = registerCustomerData.isHasAcceptedLottery();

        this.setDefaultHeaderFields();
    }

    @SuppressWarnings("PMD.NcssMethodCount")
    @Override
    protected void setAdditionalRequestBody(JSONObject jsonRequest) {

        // Values put directly, such as the names, street, city and email, are left out of the body
        // when null, because org.json removes a key on a null value. The fields wrapped in
        // JSONObject.NULL keep their key with an explicit null instead. A JSONException ends the
        // method after printing the trace, so only the keys put so far remain.
        try {
            jsonRequest.put("FirstName", this.firstName);
            jsonRequest.put("LastName", this.lastName);
            jsonRequest.put("Street", this.street);
            jsonRequest.put("Zip", (this.zip == null) ? JSONObject.NULL : this.zip);
            jsonRequest.put("City", this.city);
            jsonRequest.put("PersonalOrTaxID", (this.personalId == null) ? JSONObject.NULL : this.personalId);
            jsonRequest.put("RegionID", (this.regionId == null) ? JSONObject.NULL : this.regionId);
            jsonRequest.put("DistrictID", (this.districtId == null) ? JSONObject.NULL : this.districtId);
            jsonRequest.put("IsPoBox", this.poBox);
            jsonRequest.put("AcceptMailSms", this.hasAcceptedContact);
            // The birth date is passed to JSONHelper.DateToJSONDate as the Calendar's Date; a
            // missing date becomes JSON null.
            jsonRequest.put("DateOfBirth", (this.dateOfBirth == null)
                    ? JSONObject.NULL : JSONHelper.DateToJSONDate(this.dateOfBirth.getTime()));
            jsonRequest.put("SalutationID", this.salutationId);
            jsonRequest.put("DealerNumber", this.dealerNumber);
            jsonRequest.put("CardNumber", this.cardNumber);
            jsonRequest.put("EmailAddress", this.emailAddress);
            jsonRequest.put("RegistrationCountryID", this.registrationCountryId);
            // The phone prefix gets "00" prepended, so a prefix of 49 is sent as CountryCode 0049;
            // PhoneNumber is sent unchanged.
            jsonRequest.put("CountryCode", "00" + this.phonePrefix);
            jsonRequest.put("PhoneNumber", this.phoneNumber);
            jsonRequest.put("DistributedTransactionToken", this.transactionId);
            jsonRequest.put("RegistrationCultureID", this.registrationCultureId);
            jsonRequest.put("Street2", (this.street2 == null) ? JSONObject.NULL : this.street2);
            jsonRequest.put("MustBeRegisteredAsRegular", this.registeringAsRegular);
            jsonRequest.put("IsWhiteLabel", this.whiteLabelDealer);
            jsonRequest.put("CooperationTypeID", this.cooperationTypeId);

            // Longitude and latitude are checked separately but test the same condition, so either
            // both coordinates are numbers or both are null.
            jsonRequest.put("Longitude", (this.location == null) ? JSONObject.NULL : this.location.longitude);
            jsonRequest.put("Latitude", (this.location == null) ? JSONObject.NULL : this.location.latitude);
            jsonRequest.put("DealerLocationID", this.dealerLocationId);

            jsonRequest.put("AcceptLottery", this.hasAcceptedLottery);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a RegisterCustomerResponse from a result code and message instead of from a reply
     * body.
     */
    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode code, String msg) {
        RegisterCustomerResponse response = new RegisterCustomerResponse();
        response.init(code, msg);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream is) {
        RegisterCustomerResponse response = new RegisterCustomerResponse();
        response.init(is);
        return response;
    }

    /**
     * Fixed timeout value that this request reports through ICustomTimeout, independent of the
     * data being sent.
     */
    @Override
    public int getTimeoutTime() {
        return 20000;
    }

}
