/*
 * Holds only the result state that the base class sets up for a probe reply.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class ProbeResponse extends BaseJSONResponse {

	@Override
	protected void parse(JSONObject jsonObject) {
        // The response content is ignored
	}

}
