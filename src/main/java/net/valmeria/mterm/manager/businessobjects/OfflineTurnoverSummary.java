/*
 * Holds one turnover record: segment, customer or card number, reference, quantity, amount, dealer
 * location and number, client and distributed-transaction IDs, record time, user name and an
 * integer state. All values are set through setters after the implicit no-argument constructor,
 * with no validation or conversion.
 */
package net.valmeria.mterm.manager.businessobjects;

public class OfflineTurnoverSummary
{
	private String id;
	private String SegmentID;
	private String CustomerNumberOrCardNumber;
	private String ReferenceNumber;
	/**
	 * Quantity and amount are kept as strings, so any numeric parsing, rounding or format checking
	 * happens outside this class.
	 */
	private String Quantity;
	private String Amount;
	private String DealerLocationID;
	private long DealerNumber;
	private String ClientTurnoverID;
	private String DistributedTransactionToken;
	/**
	 * Record time is a plain string, with no parsing or time-zone handling here.
	 */
	private String RecordTime;
	/**
	 * Defaults to 0 when never set, and this class gives no meaning to particular values.
	 */
	private int State;
	private String UserName;

	public int getState()
	{
		return State;
	}

	/**
	 * Assigns without "this." because the capitalized field name differs from the lowercase
	 * parameter. Renaming a parameter to match its field would turn this line, or any setter
	 * below, into a self-assignment that leaves the field unchanged.
	 */
	public void setState(int state)
	{
		State = state;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getSegmentID()
	{
		return SegmentID;
	}

	public void setSegmentID(String segmentID)
	{
		SegmentID = segmentID;
	}

	public String getCustomerNumberOrCardNumber()
	{
		return CustomerNumberOrCardNumber;
	}

	public void setCustomerNumberOrCardNumber(String customerNumberOrCardNumber)
	{
		CustomerNumberOrCardNumber = customerNumberOrCardNumber;
	}

	public String getReferenceNumber()
	{
		return ReferenceNumber;
	}

	public void setReferenceNumber(String referenceNumber)
	{
		ReferenceNumber = referenceNumber;
	}

	public String getQuantity()
	{
		return Quantity;
	}

	public void setQuantity(String quantity)
	{
		Quantity = quantity;
	}

	public String getAmount()
	{
		return Amount;
	}

	public void setAmount(String amount)
	{
		Amount = amount;
	}

	public String getDealerLocationID()
	{
		return DealerLocationID;
	}

	public void setDealerLocationID(String dealerLocationID)
	{
		DealerLocationID = dealerLocationID;
	}

	public long getDealerNumber()
	{
		return DealerNumber;
	}

	public void setDealerNumber(long dealerNumber)
	{
		DealerNumber = dealerNumber;
	}

	public String getClientTurnoverID()
	{
		return ClientTurnoverID;
	}

	public void setClientTurnoverID(String clientTurnoverID)
	{
		ClientTurnoverID = clientTurnoverID;
	}

	public String getRecordTime()
	{
		return RecordTime;
	}

	public void setRecordTime(String recordTime)
	{
		RecordTime = recordTime;
	}

	public String getDistributedTransactionToken()
	{
		return DistributedTransactionToken;
	}

	public void setDistributedTransactionToken(String distributedTransactionToken)
	{
		DistributedTransactionToken = distributedTransactionToken;
	}

	public String getUserName()
	{
		return UserName;
	}

	public void setUserName(String userName)
	{
		UserName = userName;
	}
}
