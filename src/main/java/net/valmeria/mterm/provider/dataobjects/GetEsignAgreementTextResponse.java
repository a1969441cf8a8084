/*
 * Stores the EsignAgreementText field of the reply as one string, read through JSONHelper and
 * returned by geteSignText; the field stays null until parse runs.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class GetEsignAgreementTextResponse extends BaseJSONResponse {

    private String eSignText;

    @Override
    protected void parse(JSONObject json) {
        this.eSignText = JSONHelper.getJSONStringOrEmpty(json, "EsignAgreementText");
    }

    public String geteSignText() {
        return eSignText;
    }
}
