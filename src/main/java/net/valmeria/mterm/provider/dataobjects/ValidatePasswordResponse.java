/*
 * Response type for password validation. parse is empty, so no fields are read from the reply
 * body.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class ValidatePasswordResponse extends BaseJSONResponse {

    @Override
    protected void parse(JSONObject array) {

    }
}
