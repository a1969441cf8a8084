/*
 * Summary of one redeemed voucher, built once through a constructor. redeemedOnUtcTime is the only
 * field with a setter, and no constructor assigns it, so it stays null until setRedeemedOnUtcTime
 * is called.
 */
package net.valmeria.mterm.manager.businessobjects.vouchers;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class RedeemedVoucherSummary implements Serializable {
	private String voucherNumber;
	private Date redeemedOnLocalTime;
	private Date redeemedOnUtcTime;
	private BigDecimal amount;
	private String referenceNumber;
	private String currencyID;
	private String timeZoneIdentifier;
	private String transactionNumberID;
	
	public String getTimeZoneIdentifier() {
		return this.timeZoneIdentifier;
	}
	
	/**
	 * transactionNumberID comes first and voucherNumber second; both are Strings, so swapping them
	 * compiles without complaint. timezoneID is stored as timeZoneIdentifier.
	 */
	public RedeemedVoucherSummary(
	        String transactionNumberID,
	        String voucherNumber,
	        Date redeemedOnLocalTime,
            BigDecimal amount,
            String referenceNumber,
            String currencyID,
            String timezoneID)
	{
		this.voucherNumber=voucherNumber;
		this.redeemedOnLocalTime=redeemedOnLocalTime;
		this.amount=amount;
		this.referenceNumber = referenceNumber;
		this.currencyID = currencyID;
        this.timeZoneIdentifier=timezoneID;
        this.transactionNumberID = transactionNumberID;
	}
	
	/**
	 * Sets only the voucher number. Every other field stays null, and apart from the UTC time none
	 * of them can be set later.
	 */
	public RedeemedVoucherSummary(String voucherNumber)
	{
		this.voucherNumber=voucherNumber;
	}
	
	public String getVoucherNumber()
	{
		return voucherNumber;
	}
	
	public Date getRedeemedOnLocalTime()
	{
		return redeemedOnLocalTime;
	}
	
	public Date getRedeemedOnUtcTime(){
		return redeemedOnUtcTime;
	}
	
	public void setRedeemedOnUtcTime(Date utcTime){
		this.redeemedOnUtcTime = utcTime; 
	}
	
	public BigDecimal getAmount()
	{
		return amount;
	}
	
	public String getReferenceNumber()
	{
		return referenceNumber;
	}

	public String getCurrencyID() {
		return currencyID;
	}

	public String getTransactionNumberID() {
		return transactionNumberID;
	}
}
