package net.valmeria.mterm.provider.dataobjects.base;

import java.io.InputStream;

import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer that is one JSON object. Its top level holds the envelope, "ResultCode" (a number, see
 * ResultCode) and "ResultMessage", beside the operation's payload keys. An answer without
 * "ResultCode" (the Azure search) counts as success.
 */
public abstract class BaseJSONResponse extends BaseResponse {

    private static final String KEY_RESULT_CODE = "ResultCode";
    private static final String KEY_RESULT_MESSAGE = "ResultMessage";

    /**
     * parse runs for error codes too, because failure callbacks read the lists an error answer
     * carries. On success the code parse sets stands; on an error the server's code wins.
     */
    @Override
    public void init(InputStream is) {
        JSONObject json;
        try {
            json = new JSONObject(Helper.convertStreamToString(is));
        } catch (JSONException e) {
            init(ResultCode.RESULT_CODE_GENERAL_ERROR, e.getMessage());
            return;
        }

        ResultCode serverCode = json.isNull(KEY_RESULT_CODE) ? ResultCode.RESULT_CODE_SUCCESS
                : ResultCode.fromServerCode(json.optInt(KEY_RESULT_CODE, -1));
        resultCode = serverCode;
        resultMessage = json.isNull(KEY_RESULT_MESSAGE) ? null : json.optString(KEY_RESULT_MESSAGE);

        if (serverCode == ResultCode.RESULT_CODE_SUCCESS) {
            parse(json);
        } else {
            // An error answer may lack the payload that parse expects.
            try {
                parse(json);
            } catch (RuntimeException e) {
                Log.w(this, "Error answer without the expected payload.", e);
            }
            resultCode = serverCode;
        }
    }

    /**
     * Reads the payload keys from the top level of the answer.
     */
    protected abstract void parse(JSONObject json);
}
