/*
 * Reads five document URLs from a GetPDFUrls reply (general terms, additional terms, privacy, data
 * sharing agreement and e-sign), each exposed through its own getter.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPDFUrlsResponse extends BaseJSONResponse {

    private String gtcUrl;
    private String additionalGtcUrl;
    private String privacyUrl;
    private String dataSharingAgreementUrl;
    private String esignUrl;

    @Override
    protected void parse(JSONObject json) {
        try {
            // The keys are read in this order, so if one lookup throws, the fields after it keep
            // their previous value, which is null on a fresh response.
            this.gtcUrl = JSONHelper.getJSONStringOrNull(json, "GTCUrl");
            this.additionalGtcUrl = JSONHelper.getJSONStringOrNull(json, "AdditionalGTCUrl");
            this.privacyUrl = JSONHelper.getJSONStringOrNull(json, "PrivacyURL");
            this.dataSharingAgreementUrl = JSONHelper.getJSONStringOrNull(json, "DataSharingAgreementUrl");
            this.esignUrl = JSONHelper.getJSONStringOrNull(json, "ESignUrl");
        } catch (JSONException e) {
            // Unlike the other parsers, a failure here only prints the stack trace and leaves
            // resultCode unchanged.
            e.printStackTrace();
        }
    }

    public String getGtcUrl() {
        return gtcUrl;
    }

    public String getAdditionalGtcUrl() {
        return additionalGtcUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getDataSharingAgreementUrl() {
        return dataSharingAgreementUrl;
    }

    public String getEsignUrl() {
        return esignUrl;
    }

}
