/*
 * Turns the Districts array of a GetDistrict reply into a list of District objects, each built
 * from a DistrictID and a display name.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.ArrayList;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.District;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDistrictResponse extends BaseJSONResponse {

	private ArrayList<District> districts;

	@Override
	protected void parse(JSONObject json) {

		try {
			JSONArray districts = json.getJSONArray("Districts");
			String name;
			String id;
			// The list is created only after the array is found, so it stays null when Districts
			// is missing, and the response is then marked as a business error.
			this.districts = new ArrayList<District>();
			for (int i = 0; i < districts.length(); i++) {
				JSONObject object = districts.getJSONObject(i);
				// optString yields an empty string for a missing name or ID, so such entries are
				// still added rather than skipped.
				name = object.optString("TranslatedName");
				// strip a leading '$' from the name
				if (name.startsWith("$")) {
					// For example, "$North" becomes "North", and "$$North" becomes "$North"
					// because only one leading dollar sign is removed.
					name = name.substring(1);
				}
				id = object.optString("DistrictID");
				this.districts.add(new District(id, name));
			}
		} catch (JSONException e) {
			resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
			Log.w(this, "Login JSON Object could not be parsed.", e);
		}
	}

	public ArrayList<District> getDistricts() {
		return districts;
	}

	public void setDistricts(ArrayList<District> districts) {
		this.districts = districts;
	}

}
