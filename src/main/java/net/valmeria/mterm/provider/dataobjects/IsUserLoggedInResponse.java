/*
 * Carries only the base response state, because parse reads nothing from the reply body.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class IsUserLoggedInResponse extends BaseJSONResponse {

    @Override
    protected void parse(JSONObject jsonObject) {
        // nothing to parse
    }

}
