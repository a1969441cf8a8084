/*
 * Reply type for the PIN request; its parse reads nothing, so it carries only inherited state.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class SendPinResponse extends BaseJSONResponse {

    @Override
    protected void parse(JSONObject jso) {
        //nothing neccessary here
    }
}
