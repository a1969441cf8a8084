/*
 * Response for AddCardToCustomer2. Its parse reads no fields, so only base-class handling applies.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class AddCardToCustomerResponse extends BaseJSONResponse
{
	
	@Override
	protected void parse(JSONObject json) { }
}
