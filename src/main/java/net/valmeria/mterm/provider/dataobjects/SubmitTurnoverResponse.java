/*
 * Reads the server-assigned TurnoverID from a turnover reply; a reply without it is marked as a
 * business error, and getTurnoverId then returns null.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitTurnoverResponse extends BaseJSONResponse {

    private String turnoverId;

    @Override
    protected void parse(JSONObject jso) {
        try {
            turnoverId = jso.getString("TurnoverID");
        } catch (JSONException e) {
            resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
            e.printStackTrace();
        }
    }

    public String getTurnoverId() {
        return turnoverId;
    }
}
