/*
 * Turns the JSON reply of the customer-information call into public fields: two flags that default
 * to false and an optional LotteryInfo. The flags are read first, so they keep their values even
 * when the lottery part is missing or malformed. In that case parse stops at the JSONException and
 * lotteryInfo stays null. The server's lottery active flag is overridden when the end date lies in
 * the past.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.Date;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.manager.businessobjects.LotteryInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCustomerInformationResponse extends BaseJSONResponse {

    public static String IS_ADDITIONA_AGREEMENTTEXT = "IsAdditionalTermsOfUseAgreementValmeria";
    public static String IS_ESIGN = "IsEsignCountry";

    public boolean isAdditionalAgreementText = false;
    public boolean isEsign = false;
    public LotteryInfo lotteryInfo = null;

    @Override
    protected void parse(JSONObject jsonContent) {


        try {
            this.isAdditionalAgreementText = JSONHelper.getJSONBooleanOrFalse(jsonContent, IS_ADDITIONA_AGREEMENTTEXT);
            this.isEsign = JSONHelper.getJSONBooleanOrFalse(jsonContent, IS_ESIGN);

            // Unlike the two flags, this lookup has no default: getJSONObject throws when the key
            // is absent.
            JSONObject lotteryJson = jsonContent.getJSONObject(LotteryInfo.LOTTERY_DATA);

            boolean isLotteryActive = JSONHelper.getJSONBooleanOrFalse(lotteryJson, LotteryInfo.IS_LOTTERY_ACTIVE);
            String lotteryStartDateString = JSONHelper.getJSONStringOrNull(lotteryJson, LotteryInfo.LOTTERY_START_DATE);
            String lotteryEndDateString = JSONHelper.getJSONStringOrNull(lotteryJson, LotteryInfo.LOTTERY_END_DATE);
            String lotteryTranslatedText = JSONHelper.getJSONStringOrNull(lotteryJson, LotteryInfo.TRANSLATED_TEXT_TO_DISPLAY);
            String lotteryPdfUrl = JSONHelper.getJSONStringOrNull(lotteryJson, LotteryInfo.PDF_URL);

            Date lotteryStartDate = JSONHelper.JsonDateToDate(lotteryStartDateString, true);
            Date lotteryEndDate = JSONHelper.JsonDateToDate(lotteryEndDateString, true);

            // a lottery whose end date has already passed counts as inactive
            if (lotteryEndDate.before(new Date())) {
                // Example: IsLotteryActive true with an end date of yesterday yields a LotteryInfo
                // with active false, while an end date of tomorrow keeps the server's flag.
                isLotteryActive = false;
            }

            this.lotteryInfo = new LotteryInfo(isLotteryActive, lotteryTranslatedText, lotteryStartDate,
                    lotteryEndDate, lotteryPdfUrl);
        } catch (JSONException e) {
            // ignored -> continue
        }
    }
}
