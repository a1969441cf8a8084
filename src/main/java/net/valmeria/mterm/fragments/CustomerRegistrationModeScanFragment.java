/*
 * Checks a scanned cashback card bar code in two steps: first against a local pattern, then
 * through MTermManager on the server. A code fails at once with a manual-entry hint while no
 * pattern is set or when the code does not match. A matching code is sent with the logged-in
 * dealer's number. The server's reply goes to onBarCodeValidationSucceeded as CardData, or to
 * onBarCodeValidationFailed with the card number and error message from the response.
 */
package net.valmeria.mterm.fragments;

import java.util.regex.Pattern;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardData;
import net.valmeria.mterm.provider.dataobjects.ValidateCashbackCardNumberResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class CustomerRegistrationModeScanFragment extends ScanFragment {
    /**
     * Null until setValidationPattern is called, and while it is null every code fails.
     */
    private Pattern barCodePattern;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_crm_scan_area;
    }

    @Override
    protected int getTab3ScanOverlayDrawable() {
        return R.drawable.scan_camera_overlay_tab3_mrm;
    }

    @Override
    protected void validateBarCode(String barCode) {
        if (barCodePattern == null || !barCodePattern.matcher(barCode).matches()) {
            onBarCodeValidationFailed(barCode, ResourceManager.getInstance(getActivity())
                    .getString(R.string.INFO_BLUE_LIGHT_MANUAL_ENTRY));
        } else {
            showProgress();
            // Stays 0 when no dealer is logged in or the dealer's number is 0.
            long dealerNumber = 0;
            UserManager um = UserManager.getInstance(getContext());
            AuthenticatedDealerSummary dealer = um.getDealer();
            if(dealer != null && dealer.getDealerNumber() != 0){
                dealerNumber = dealer.getDealerNumber();
            }

            MTermManager.getInstance(getActivity()).validateCashbackCardNumber(
                    new DataManager.IDataManagerListener() {
                        @Override
                        public void onRequestSucceeded(BaseResponse response) {
                            hideProgress();
                            onBarCodeValidationSucceeded(new CardData((ValidateCashbackCardNumberResponse) response));
                        }

                        @Override
                        public void onRequestFailed(BaseResponse response) {
                            hideProgress();
                            onBarCodeValidationFailed((((ValidateCashbackCardNumberResponse) response).getCardNumber()),
                                    getErrorMessage(response));
                        }
                    },

                    barCode,
                    dealerNumber);
        }
    }

    protected Pattern getValidationPattern() {
        return barCodePattern;
    }

    protected void setValidationPattern(Pattern validationPattern) {
        barCodePattern = validationPattern;
    }
}
