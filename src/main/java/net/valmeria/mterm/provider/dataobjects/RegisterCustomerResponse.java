/*
 * Response of the customer registration call; parse reads nothing from the JSON content.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class RegisterCustomerResponse extends BaseJSONResponse {

    @Override
    protected void parse(JSONObject jso) {
    }
}
