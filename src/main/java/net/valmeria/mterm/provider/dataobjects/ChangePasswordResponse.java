/*
 * Response for ChangePassword. Its parse reads nothing, so base-class state is all it holds.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class ChangePasswordResponse extends BaseJSONResponse
{
	
	@Override
	protected void parse(JSONObject json) {}

}
