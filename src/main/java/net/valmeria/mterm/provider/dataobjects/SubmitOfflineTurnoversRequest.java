/*
 * Builds the "SubmitOfflineTurnover" POST request for one stored offline turnover.
 * setAdditionalRequestBody copies the OfflineTurnoverSummary into a nested "Turnover" object,
 * turning quantity and amount into BigDecimal and writing JSON null for a missing reference
 * number, quantity or record time. It then adds the distributed transaction token at the top level
 * of the body. No keys are added when the summary is null or its state equals FINISHED. Replies
 * are wrapped in SubmitOfflineTurnoversResponse.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;
import java.math.BigDecimal;

import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.OfflineTurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.manager.businessobjects.enumerations.OfflineTurnoverState;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOfflineTurnoversRequest extends BaseMTermPostRequest
{

	/**
	 * Method name passed to the base constructor; it is public and static, so other classes can
	 * read it.
	 */
	public static final String	METHOD	= "SubmitOfflineTurnover";
	private OfflineTurnoverSummary offlineTurnoverSummary;

	public SubmitOfflineTurnoversRequest(final DeviceInfo deviceInfo, final UserInfo userInfo, final String tokenId, OfflineTurnoverSummary offlineTurnoverSummary)
	{
		super(METHOD, deviceInfo, userInfo);
		this.offlineTurnoverSummary = offlineTurnoverSummary;
		setDefaultHeaderFields();
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject requestJSOb)
	{

		try
		{
            // FINISHED is mapped through getIntForOfflineState so it can be compared with the
            // stored state value; a finished summary leaves the body without Turnover and
            // DistributedTransactionToken.
            if (offlineTurnoverSummary != null && offlineTurnoverSummary.getState() != OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.FINISHED)) {

                JSONObject turnoverJSON = new JSONObject();

                turnoverJSON.put("SegmentID", offlineTurnoverSummary.getSegmentID());
                turnoverJSON.put("CustomerNumberOrCardNumber", offlineTurnoverSummary.getCustomerNumberOrCardNumber());
                // A null reference number is sent as JSONObject.NULL so the key stays present,
                // because put with plain null would remove it.
                turnoverJSON.put("ReferenceNumber", (offlineTurnoverSummary.getReferenceNumber() != null ? offlineTurnoverSummary.getReferenceNumber() :
                        JSONObject.NULL));
                Log.d("SubmitOfflineTurnoverRequestBuild", "Req: ClientIdIs : " + offlineTurnoverSummary.getId());
                // The log checks isNullOrEmpty, so an empty reference number is logged as null
                // even though the body sends it as an empty string.
                Log.d("SubmitOfflineTurnoverRequestBuild", "Req: Send request with ref number : " + (!Helper.isNullOrEmpty
                        (offlineTurnoverSummary.getReferenceNumber()) ? offlineTurnoverSummary.getReferenceNumber() : JSONObject.NULL));
                Log.d("SubmitOfflineTurnoverRequestBuild", "====================================");

                // Quantity is optional and becomes JSON null when missing; Amount has no null
                // check and is always converted.
                turnoverJSON.put("Quantity", offlineTurnoverSummary.getQuantity() != null ? new BigDecimal(offlineTurnoverSummary.getQuantity()) : JSONObject.NULL);
                turnoverJSON.put("Amount", new BigDecimal(offlineTurnoverSummary.getAmount()));
                turnoverJSON.put("DealerLocationID", offlineTurnoverSummary.getDealerLocationID());
                turnoverJSON.put("DealerNumber", offlineTurnoverSummary.getDealerNumber());
                turnoverJSON.put("ClientTurnoverID", offlineTurnoverSummary.getId());
                turnoverJSON.put("UserName", offlineTurnoverSummary.getUserName());
                // RecordTime follows the same rule as ReferenceNumber: if absent, the key is kept
                // with a JSON null value.
                turnoverJSON.put("RecordTime", (offlineTurnoverSummary.getRecordTime() != null ? offlineTurnoverSummary.getRecordTime() : JSONObject.NULL));



                Log.d("OfflineTurnovers", "CreatedJsonArrayEntry for offlineTurnover: " + offlineTurnoverSummary.toString());

                // Turnover and token are put only after turnoverJSON is complete, so a failure
                // while filling it adds neither to the body.
                requestJSOb.put("Turnover", turnoverJSON);
                requestJSOb.put("DistributedTransactionToken", offlineTurnoverSummary.getDistributedTransactionToken());

            }
		}
		catch (JSONException e)
		{
			// The exception is only printed, and the request keeps any keys already put into it.
			e.printStackTrace();
		}
	}

	/**
	 * Both overloads create a new SubmitOfflineTurnoversResponse, one from a known outcome and one
	 * by reading the stream.
	 */
	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultStringValue)
	{
		SubmitOfflineTurnoversResponse submitOfflineTurnoversResponse = new SubmitOfflineTurnoversResponse();
		submitOfflineTurnoversResponse.init(resultCode, resultStringValue);
		return submitOfflineTurnoversResponse;
	}

	@Override
	public BaseResponse getResponse(InputStream responseStream)
	{
		SubmitOfflineTurnoversResponse submitOfflineTurnoversResponse = new SubmitOfflineTurnoversResponse();
		submitOfflineTurnoversResponse.init(responseStream);
		return submitOfflineTurnoversResponse;
	}
}
