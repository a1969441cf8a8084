/*
 * Response for AddOMVCardToCustomer. Its parse ignores the JSON, so it carries only base-class
 * state.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class AddOMVCardToCustomerResponse extends BaseJSONResponse {
	
	@Override
	protected void parse(JSONObject response){}
}
