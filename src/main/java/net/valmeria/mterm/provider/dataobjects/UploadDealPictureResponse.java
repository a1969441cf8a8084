/*
 * Reads the one value the upload reply carries, the dealer file ID, and exposes it through
 * getDealerFileID. A missing or unreadable ID leaves the field null instead of failing the
 * response.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDealPictureResponse extends BaseJSONResponse {
    private String dealerFileId;

    @Override
    protected void parse(JSONObject responseJSON) {

        try {
            dealerFileId = JSONHelper.getJSONStringOrNull(responseJSON, "DealerFileID");
        } catch (JSONException e) {
            // ignored, the file id stays null
        }
    }

    public String getDealerFileID() {
        return dealerFileId;
    }
}
