/*
 * Response for CancelTurnover. Its parse reads nothing from the JSON body.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class CancelTurnoverResponse extends BaseJSONResponse
{
	
	@Override
	protected void parse(JSONObject json) { }
}
