/*
 * Parses a GetRegionsAndSalutations reply into a list of salutations, a list of regions and two
 * flags. Salutations are read first, then regions, then the flags, all inside one try block, so a
 * missing array stops everything after it. Salutations carry an integer ID and regions a string
 * ID.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.ArrayList;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.Region;
import net.valmeria.mterm.manager.businessobjects.Salutation;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRegionsAndSalutationsResponse extends BaseJSONResponse {

	private ArrayList<Salutation> salutations;
	private ArrayList<Region> regions;
	private boolean additionalTermsOfUseAgreementValmeria;
	private boolean esignCountry;

	@Override
	protected void parse(JSONObject json) {

		try {
			JSONArray salutations = json.getJSONArray("Salutations");
			String name;
			int id;
			// The salutation list is created only after the Salutations array is found, so if that
			// array is missing, both lists stay null.
			this.salutations = new ArrayList<Salutation>();
			for (int i = 0; i < salutations.length(); i++) {
				JSONObject object = salutations.getJSONObject(i);
				name = object.optString("Salutation");
				// optInt returns 0 for a missing or non-numeric ID, so such a salutation is still
				// added with ID 0.
				id = object.optInt("SalutationID");
				this.salutations.add(new Salutation(id, name));
			}
			JSONArray regions = json.getJSONArray("Regions");
			String id2;
			// The name variable is reused from the salutation loop, and each region takes its
			// TranslatedName, or an empty string if that key is missing.
			this.regions = new ArrayList<Region>();
			for (int i = 0; i < regions.length(); i++) {
				JSONObject object = regions.getJSONObject(i);
				name = object.optString("TranslatedName");
				id2 = object.optString("RegiondID");
				this.regions.add(new Region(id2, name));
			}
            // The flags are read only after both arrays parse, so a missing Salutations or Regions
            // array leaves them at false, the field default.
            this.additionalTermsOfUseAgreementValmeria = JSONHelper.getJSONBooleanOrFalse(json, "IsAdditionalTermsOfUseAgreementValmeria");
            this.esignCountry = JSONHelper.getJSONBooleanOrFalse(json, "IsEsignCountry");
		} catch (JSONException e) {
			resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
			Log.w(this, "Login JSON Object could not be parsed.", e);
		}
	}

	public ArrayList<Salutation> getSalutations() {
		return salutations;
	}

	public void setSalutations(ArrayList<Salutation> salutations) {
		this.salutations = salutations;
	}

	public ArrayList<Region> getRegions() {
		return regions;
	}

	public void setRegions(ArrayList<Region> regions) {
		this.regions = regions;
	}

    public boolean isAdditionalTermsOfUseAgreementValmeria() {
        return additionalTermsOfUseAgreementValmeria;
    }

    public void setAdditionalTermsOfUseAgreementValmeria(boolean additionalTermsOfUseAgreementValmeria) {
        this.additionalTermsOfUseAgreementValmeria = additionalTermsOfUseAgreementValmeria;
    }

    public boolean isEsignCountry() {
        return esignCountry;
    }
}
