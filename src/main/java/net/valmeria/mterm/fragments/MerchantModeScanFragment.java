/*
 * A scan screen that validates a scanned or typed code on the server for the logged-in dealer.
 * Mode 3 requests a card-or-customer-number check, and every other mode requests a cashback card
 * check. Both paths show progress while waiting and pass the outcome to the ScanFragment success
 * or failure handlers.
 */
package net.valmeria.mterm.fragments;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardData;
import net.valmeria.mterm.provider.dataobjects.ValidateCardNumberOrCustomerNumberResponse;
import net.valmeria.mterm.provider.dataobjects.ValidateCashbackCardNumberResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class MerchantModeScanFragment extends ScanFragment {

    @Override
    public void setMode(int i) {
        // Stores the mode that validateBarCode reads to choose which request to send.
        this.mode = i;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_scan;
    }

    @Override
    protected int getTab3ScanOverlayDrawable() {
        return R.drawable.scan_camera_overlay_tab3_mm;
    }

    @Override
    protected void validateBarCode(String codeString) {
        // Stays 0 when no dealer is stored or the stored dealer's number is 0, and is sent as 0 in
        // that case.
        long dealerNumber = 0;

        AuthenticatedDealerSummary mAuthenticatedDealerSummary = UserManager.getInstance(getContext()).getDealer();
        if (mAuthenticatedDealerSummary != null) {
            if (mAuthenticatedDealerSummary.getDealerNumber() != 0) {
                dealerNumber = mAuthenticatedDealerSummary.getDealerNumber();
            }
        }

        // mode 3: card number or customer number
        if (mode == 3) {

            showProgress();
            MTermManager.getInstance(getActivity()).validateCardNumberOrCustomerNumber(new DataManager.IDataManagerListener() {

                @Override
                public void onRequestSucceeded(BaseResponse resp) {
                    hideProgress();
                    ValidateCardNumberOrCustomerNumberResponse cardValidationResponse = (ValidateCardNumberOrCustomerNumberResponse) resp;
                    // The typed response is wrapped in CardData before the shared success handler
                    // receives it.
                    onBarCodeValidationSucceeded(new CardData(cardValidationResponse));
                }

                @Override
                public void onRequestFailed(BaseResponse resp) {
                    hideProgress();

                    // Business errors report an empty number; any other failure reports the number
                    // from the response, cast to this request's response type.
                    if (resp.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR) {
                        onBarCodeValidationFailed("", getErrorMessage(resp));
                    } else {
                        onBarCodeValidationFailed(((ValidateCardNumberOrCustomerNumberResponse) resp).getScannedNumber(), getErrorMessage(resp));
                    }
                }
            }, codeString, dealerNumber);
        } else {
            showProgress();
            // Every mode other than 3 goes through the cashback card check with the same dealer
            // number.
            MTermManager.getInstance(getActivity()).validateCashbackCardNumber(new DataManager.IDataManagerListener() {
                @Override
                public void onRequestSucceeded(BaseResponse resp) {
                    hideProgress();

                    ValidateCashbackCardNumberResponse cardValidationResponse = (ValidateCashbackCardNumberResponse) resp;

                    onBarCodeValidationSucceeded(new CardData(cardValidationResponse));
                }

                @Override
                public void onRequestFailed(BaseResponse resp) {
                    hideProgress();

                    // Same split as in mode 3, except that the number comes from the card-number
                    // field of the response.
                    if (resp.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR) {
                        onBarCodeValidationFailed("", getErrorMessage(resp));
                    } else {
                        onBarCodeValidationFailed(((ValidateCashbackCardNumberResponse) resp).getCardNumber(), getErrorMessage(resp));
                    }

                }
            }, codeString, dealerNumber);
        }
    }
}
