/*
 * Reads the reply to an offline turnover submission. It keeps the echoed client turnover ID and a
 * list of errors, each made of a message and an integer type, and exposes both through getters.
 * toString prints the ID followed by one error message per line, or "No error" when the list is
 * empty.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.ArrayList;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.manager.businessobjects.OfflineTurnoverErrorList;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOfflineTurnoversResponse extends BaseJSONResponse
{
	/**
	 * Created when the object is built, so getErrorList returns an empty list, never null, when a
	 * reply has no errors.
	 */
	private ArrayList<OfflineTurnoverErrorList>	errorList	= new ArrayList<OfflineTurnoverErrorList>();
	private String								clientTurnoverId;

	@Override
	protected void parse(JSONObject jso)
	{
		// Read first, so a reply without "ErrorList" or with a malformed entry still names the
		// turnover.
		clientTurnoverId = JSONHelper.getJSONStringOrEmpty(jso, "ClientTurnoverID");
		try
		{
			// A missing "ErrorList", or an entry without Message or an integer Type, throws and
			// ends the loop; entries already added stay, and the result code is left as it was.
			JSONArray errorJsonList = jso.getJSONArray("ErrorList");
			for (int i = 0; i < errorJsonList.length(); i++)
			{
				JSONObject errorEntry = errorJsonList.getJSONObject(i);
				String errorMessage = errorEntry.getString("Message");
				int errorType = errorEntry.getInt("Type");

				OfflineTurnoverErrorList errorItem = new OfflineTurnoverErrorList(errorMessage, errorType);
				errorList.add(errorItem);
			}

		}
		catch (JSONException jsonException)
		{
			// do nothing if there is no error list
		}

	}

	public ArrayList<OfflineTurnoverErrorList> getErrorList()
	{
		return errorList;
	}

	public String getClientTurnoverID()
	{
		return clientTurnoverId;
	}

	@Override
	public String toString()
	{
		String errorListString = "";
		for(OfflineTurnoverErrorList error : errorList)
		{
			errorListString += error.getErrorMessage() + "\n";
		}

		return "SubmitOfflineTurnoversResponse{" + "\n" + 
				"ClientTurnoverID = " + clientTurnoverId + "\n" + 
				"OfflineTurnoverErrorList = " +(errorList.size() == 0 ? "No error" : errorListString)
				+ '}';
	}
}
