/*
 * Collects the values entered during one customer registration in a single mutable holder. Strings
 * start as null and flags as false, and the object is filled through plain setters. Each setter
 * stores its argument as given and none reads or changes another field, so any rule about which
 * fields must be present, or which flags belong together, is kept by the callers. Date of birth is
 * kept twice, as the Calendar and as a separate flag. toString renders a fixed subset of the
 * fields.
 */
package net.valmeria.mterm.manager.businessobjects;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;

public class RegisterCustomerData {
    /**
     * Strings default to null rather than empty, so null means not entered yet; toString prints
     * such a value as the text null inside the quotes.
     */
    private String cardNumber = null;
    private String emailAddress = null;
    private String registrationCountryID = null;
    private String registrationCultureID = null;
    private String street = null;
    private String zip = null;
    private String city = null;
    /**
     * region and district are held as their own types rather than as plain strings; the setters
     * store whichever instance the caller passes, null included.
     */
    private Region region = null;
    private String street2 = null;
    private String personalId = null;
    private District district = null;
    private String phonePredial = null;
    private String phoneNumber = null;
    private String firstName = null;
    private String lastName = null;
    /**
     * dateOfBirth and isDateOfBirthSet have separate setters and neither updates the other, so the
     * flag can be false while a Calendar is stored, or true while it is null; callers keep the two
     * in step.
     */
    private Calendar dateOfBirth = null;
    private boolean isDateOfBirthSet = false;
    private boolean hasAcceptedTerms = false;
    private boolean hasAcceptedContact = false;
    /**
     * salutation is the only field without an explicit initializer, but Java still starts it as
     * null like the other references.
     */
    private Salutation salutation;
    /**
     * Every boolean starts false, so an untouched object reports no accepted terms, no contact or
     * lottery consent, no PO box and no regular registration.
     */
    private boolean isPoBox = false;
    private boolean isRegisteringAsRegular = false;
    private boolean hasAcceptedLottery = false;

    //additional_terms_of_use_agreement
    private boolean isAdditionalTermsOfUseAgreementValmeria = false;
    /**
     * isEsignCountry and the three accpeted flags below are set independently; none of their
     * setters reads or changes another flag, so no acceptance is cleared when isEsignCountry
     * changes.
     */
    private boolean isEsignCountry = false;
    private boolean accpetedPrivacy = false;
    private boolean accpetedEsign = false;
    private boolean accpetedRegular = false;

    /**
     * textToDisplayForLottery, isLotteryActive and pdfUrlForLottery (declared further down) are
     * stored apart from hasAcceptedLottery, so switching the lottery off does not reset an
     * acceptance already recorded.
     */
    private String textToDisplayForLottery = null;
    private boolean isLotteryActive = false;

    public boolean isHasAcceptedLottery() {
        return hasAcceptedLottery;
    }

    public void setHasAcceptedLottery(boolean hasAcceptedLottery) {
        this.hasAcceptedLottery = hasAcceptedLottery;
    }

    public String getPdfUrlForLottery() {
        return pdfUrlForLottery;
    }

    public void setPdfUrlForLottery(String pdfUrlForLottery) {
        this.pdfUrlForLottery = pdfUrlForLottery;
    }

    /**
     * Declared between accessors rather than with the other fields; like them it stays null until
     * setPdfUrlForLottery is called.
     */
    private String pdfUrlForLottery = null;


    public boolean isAdditionalTermsOfUseAgreementValmeria() {
        return isAdditionalTermsOfUseAgreementValmeria;
    }

    /**
     * For boolean fields named with an is prefix the setter drops the prefix while the getter
     * keeps it, so setAdditionalTermsOfUseAgreementValmeria pairs with
     * isAdditionalTermsOfUseAgreementValmeria; the esign, lottery-active, PO box and regular flags
     * follow the same pattern.
     */
    public void setAdditionalTermsOfUseAgreementValmeria(boolean additionalTermsOfUseAgreementValmeria) {
        isAdditionalTermsOfUseAgreementValmeria = additionalTermsOfUseAgreementValmeria;
    }

    public String getPreDialCountryID() {
        return preDialCountryID;
    }

    public void setPreDialCountryID(String preDialCountryID) {
        this.preDialCountryID = preDialCountryID;
    }

    /**
     * preDialCountryID is held apart from phonePredial and phoneNumber; setting one leaves the
     * others untouched.
     */
    private String preDialCountryID=null;

    public String getTextToDisplayForLottery() {
        return textToDisplayForLottery;
    }

    public void setTextToDisplayForLottery(String textToDisplayForLottery) {
        this.textToDisplayForLottery = textToDisplayForLottery;
    }

    public boolean isLotteryActive() {
        return isLotteryActive;
    }

    public void setLotteryActive(boolean lotteryActive) {
        isLotteryActive = lotteryActive;
    }

    public boolean isAccpetedPrivacy() {
        return accpetedPrivacy;
    }

    public void setAccpetedPrivacy(boolean accpetedPrivacy) {
        this.accpetedPrivacy = accpetedPrivacy;
    }

    public boolean isAccpetedEsign() {
        return accpetedEsign;
    }

    public void setAccpetedEsign(boolean accpetedEsign) {
        this.accpetedEsign = accpetedEsign;
    }

    public boolean isAccpetedRegular() {
        return accpetedRegular;
    }

    public void setAccpetedRegular(boolean accpetedRegular) {
        this.accpetedRegular = accpetedRegular;
    }

    public boolean isEsignCountry() {
        return isEsignCountry;
    }

    public void setEsignCountry(boolean esignCountry) {
        isEsignCountry = esignCountry;
    }

    /**
     * location holds a Google Maps LatLng and stays null until setLocation is called;
     * transactionId likewise starts null and is set only through its setter.
     */
    private LatLng location = null;
    private String transactionId = null;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }


    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getRegistrationCountryID() {
        return registrationCountryID;
    }

    public void setRegistrationCountryID(String registrationCountryID) {
        this.registrationCountryID = registrationCountryID;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getPhonePredial() {
        return phonePredial;
    }

    public void setPhonePredial(String phonePredial) {
        this.phonePredial = phonePredial;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Calendar getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Stores the Calendar reference itself, so later changes the caller makes to that Calendar
     * show through getDateOfBirth and toString.
     */
    public void setDateOfBirth(Calendar dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public boolean isDateOfBirthSet() {
        return isDateOfBirthSet;
    }

    public void setDateOfBirthSet(boolean dateOfBirthSet) {
        isDateOfBirthSet = dateOfBirthSet;
    }

    public boolean isHasAcceptedTerms() {
        return hasAcceptedTerms;
    }

    public void setHasAcceptedTerms(boolean hasAcceptedTerms) {
        this.hasAcceptedTerms = hasAcceptedTerms;
    }

    public boolean isHasAcceptedContact() {
        return hasAcceptedContact;
    }

    public void setHasAcceptedContact(boolean hasAcceptedContact) {
        this.hasAcceptedContact = hasAcceptedContact;
    }

    public Salutation getSalutation() {
        return salutation;
    }

    public void setSalutation(Salutation salutation) {
        this.salutation = salutation;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public String getPersonalId() {
        return personalId;
    }

    public void setPersonalId(String personalId) {
        this.personalId = personalId;
    }

    public District getDistrict() {
        return district;
    }

    public void setDistrict(District district) {
        this.district = district;
    }

    public boolean isPoBox() {
        return isPoBox;
    }

    public void setPoBox(boolean poBox) {
        isPoBox = poBox;
    }

    public String getRegistrationCultureID() {
        return registrationCultureID;
    }

    public void setRegistrationCultureID(String registrationCultureID) {
        this.registrationCultureID = registrationCultureID;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public boolean isRegisteringAsRegular() {
        return isRegisteringAsRegular;
    }

    public void setRegisteringAsRegular(boolean registeringAsRegular) {
        isRegisteringAsRegular = registeringAsRegular;
    }

    @Override
    public String toString() {
        // Only the fields named here appear; the lottery, privacy, esign, regular-acceptance and
        // additional-terms flags, preDialCountryID, location and pdfUrlForLottery are not printed.
        // dateOfBirth goes through Calendar.toString, which produces a long field dump rather than
        // a formatted date.
        return "RegisterCustomerData{" +
                "cardNumber='" + cardNumber + '\'' +
                ", emailAddress='" + emailAddress + '\'' +
                ", registrationCountryID='" + registrationCountryID + '\'' +
                ", registrationCultureID='" + registrationCultureID + '\'' +
                ", street='" + street + '\'' +
                ", zip='" + zip + '\'' +
                ", city='" + city + '\'' +
                ", region=" + region +
                ", street2='" + street2 + '\'' +
                ", personalId='" + personalId + '\'' +
                ", district=" + district +
                ", phonePredial='" + phonePredial + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", dateOfBirth=" + dateOfBirth +
                ", isDateOfBirthSet=" + isDateOfBirthSet +
                ", salutation=" + salutation +
                ", hasAcceptedTerms=" + hasAcceptedTerms +
                ", hasAcceptedContact=" + hasAcceptedContact +
                ", isPoBox=" + isPoBox +
                ", isRegisteringAsRegular=" + isRegisteringAsRegular +
                ", transactionId='" + transactionId + '\'' +
                '}';
    }
}
