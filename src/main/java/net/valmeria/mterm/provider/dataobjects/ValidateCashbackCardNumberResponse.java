/*
 * Holds only the card number the request sent. parse reads nothing, so the reply body adds no data
 * to this object.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class ValidateCashbackCardNumberResponse extends BaseJSONResponse {
    private String cardNumber;

    public ValidateCashbackCardNumberResponse(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    @Override
    protected void parse(JSONObject responseJSON) {

    }

    public String getCardNumber() {
        return cardNumber;
    }
}
