/*
 * Describes who a deal is aimed at through a name, a currency ID and six independent boolean
 * flags, each read and written through a plain getter and setter. Nothing here ties one flag to
 * another. AllRegisteredCustomers and IsRegisteredCustomerTarget, for instance, can both be true
 * or differ, so callers decide how they combine.
 */
package net.valmeria.mterm.manager.businessobjects.DealerDeal;

/**
 * No toString is overridden, so DealerDeal.toString shows this object as its class name and hash
 * code rather than its fields.
 */
public class TargetGroup {

    private String Name;
    /**
     * Flags start false, so a fresh instance targets no group until setters run.
     */
    private boolean IsNewCustomerTarget;
    private boolean IsCompanySelected;
    private boolean IsRegisteredCustomerTarget;
    private boolean IsLostCustomerTarget;
    private boolean IsCooperationCardAdded;
    private String CurrencyID;
    private boolean AllRegisteredCustomers;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isNewCustomerTarget() {
        return IsNewCustomerTarget;
    }

    public void setNewCustomerTarget(boolean newCustomerTarget) {
        IsNewCustomerTarget = newCustomerTarget;
    }

    public boolean isCompanySelected() {
        return IsCompanySelected;
    }

    public void setCompanySelected(boolean companySelected) {
        IsCompanySelected = companySelected;
    }

    public boolean isRegisteredCustomerTarget() {
        return IsRegisteredCustomerTarget;
    }

    public void setRegisteredCustomerTarget(boolean registeredCustomerTarget) {
        IsRegisteredCustomerTarget = registeredCustomerTarget;
    }

    public boolean isLostCustomerTarget() {
        return IsLostCustomerTarget;
    }

    public void setLostCustomerTarget(boolean lostCustomerTarget) {
        IsLostCustomerTarget = lostCustomerTarget;
    }

    public boolean isCooperationCardAdded() {
        return IsCooperationCardAdded;
    }

    public void setCooperationCardAdded(boolean cooperationCardAdded) {
        IsCooperationCardAdded = cooperationCardAdded;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public boolean isAllRegisteredCustomers() {
        return AllRegisteredCustomers;
    }

    public void setAllRegisteredCustomers(boolean allRegisteredCustomers) {
        AllRegisteredCustomers = allRegisteredCustomers;
    }
}
