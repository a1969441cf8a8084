/*
 * Realm-persisted model of one turnover record, with values held mostly as strings plus a long
 * dealer number, an int state and a UTC date. Each new instance gets a random UUID as its primary
 * key and starts in the UNTOUCHED offline state; the other fields are filled through plain setters
 * before saving.
 */
package net.valmeria.mterm.realm.Models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.businessobjects.enumerations.OfflineTurnoverState;

/**
 * Extending RealmObject makes these fields the stored columns, so they must match the schema that
 * OfflineTurnoverMigration brings up to date.
 */
public class Turnover extends RealmObject {

    /**
     * Unique key of the stored record, set to a random UUID by the constructor.
     */
    @PrimaryKey
    private String id;

    /**
     * Amount and quantity are held as text, so no numeric check or rounding happens in this class.
     */
    private String amount;
    private String customerNumberOrCardNumber;
    private String segmentID;
    private String quantity;
    private String dealerLocationID;
    private String referenceNumber;
    private String dealerLoginID;
    private String localTimeAsString;
    private String currencyID;
    private String distributedTransactionToken;
    /**
     * Integer code of an OfflineTurnoverState, produced by getIntForOfflineState rather than
     * holding the enum itself.
     */
    private int state;
    private String userName;
    private String failReason;
    /**
     * Kept alongside localTimeAsString: this one is a Date, the other the local time as already
     * formatted text.
     */
    private Date recordTimeUTC;
    /**
     * Primitive long, so an unset dealer number reads as 0 rather than null.
     */
    private long dealerNumber;


    /**
     * Realm requires a public no-argument constructor; here it also gives every new instance a
     * fresh UUID and the UNTOUCHED state.
     */
    public Turnover() {
        //set UUID
        id = ValmeriaHelper.getRandomUUID();

        state = OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.UNTOUCHED);
    }

    public String getDistributedTransactionToken() {
        return distributedTransactionToken;
    }

    public void setDistributedTransactionToken(String distributedTransactionToken) {
        this.distributedTransactionToken = distributedTransactionToken;
    }

    public Date getRecordTimeUTC() {
        return recordTimeUTC;
    }

    public void setRecordTimeUTC(Date recordTimeUTC) {
        this.recordTimeUTC = recordTimeUTC;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getId() {
        return id;
    }

    /**
     * Overwrites the generated UUID; since id is the primary key, any value set here has to stay
     * unique among stored turnovers.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public int getState() {
        return state;
    }

    /**
     * Accepts any int; nothing here checks that it is a valid OfflineTurnoverState code.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCustomerNumberOrCardNumber() {
        return customerNumberOrCardNumber;
    }

    public void setCustomerNumberOrCardNumber(String customerNumberOrCardNumber) {
        this.customerNumberOrCardNumber = customerNumberOrCardNumber;
    }

    public String getSegmentID() {
        return segmentID;
    }

    public void setSegmentID(String segmentID) {
        this.segmentID = segmentID;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDealerLocationID() {
        return dealerLocationID;
    }

    public void setDealerLocationID(String dealerLocationID) {
        this.dealerLocationID = dealerLocationID;
    }

    public String getDealerLoginID() {
        return dealerLoginID;
    }

    public void setDealerLoginID(String dealerLoginID) {
        this.dealerLoginID = dealerLoginID;
    }

    public long getDealerNumber() {
        return dealerNumber;
    }

    public void setDealerNumber(long dealerNumber) {
        this.dealerNumber = dealerNumber;
    }

    public String getLocalTimeAsString() {
        return localTimeAsString;
    }

    public void setLocalTimeAsString(String localTimeAsString) {
        this.localTimeAsString = localTimeAsString;
    }

    public String getCurrencyID() {
        return currencyID;
    }

    public void setCurrencyID(String currencyID) {
        this.currencyID = currencyID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    @Override
    public String toString() {
        // Prints only the identifying and booking fields; state, userName, failReason and
        // recordTimeUTC are left out, and dealerNumber appears in quotes although it is a number.
        return "Turnover{" +
                "id='" + id + '\'' +
                ", amount='" + amount + '\'' +
                ", customerNumberOrCardNumber='" + customerNumberOrCardNumber + '\'' +
                ", segmentID='" + segmentID + '\'' +
                ", quantity='" + quantity + '\'' +
                ", dealerLocationID='" + dealerLocationID + '\'' +
                ", referenceNumber='" + referenceNumber + '\'' +
                ", dealerLoginID='" + dealerLoginID + '\'' +
                ", dealerNumber='" + dealerNumber + '\'' +
                ", localTimeAsString='" + localTimeAsString + '\'' +
                ", currencyID='" + currencyID + '\'' +
                ", distributedTransactionToken='" + distributedTransactionToken + '\'' +
                '}';
    }
}
