/*
 * Groups a card number, customer ID and transaction ID with a pickup flag. Instances are built
 * empty or from the three IDs, then adjusted through setters.
 */
package net.valmeria.mterm.manager.businessobjects;

public class OMVCardPickupData {

    /**
     * A boxed Boolean, so it has three states. It stays null after either constructor until
     * setIsPickup runs, and unboxing it while null throws NullPointerException.
     */
    private Boolean isPickup;
    private String omvCardNumber;
    private String customerID;
    private String transactionId;

    public OMVCardPickupData() {

    }

    public OMVCardPickupData(String omvCardNumber, String customerID, String transactionID) {
        this.customerID = customerID;
        this.omvCardNumber = omvCardNumber;
        this.transactionId = transactionID;

    }

    public Boolean getIsPickup() { return isPickup; }

    public void setIsPickup(Boolean isPickup) { this.isPickup = isPickup; }

    public String getOmvCardNumber() { return omvCardNumber; }

    public void setOmvCardNumber(String omvCardNumber) { this.omvCardNumber = omvCardNumber; }

    public String getCustomerID() { return customerID; }

    public void setCustomerID(String customerID) { this.customerID = customerID; }

    public String getTransactionID() { return transactionId; }

    public void setTransactionID(String transactionID) { this.transactionId = transactionID; }
}
