/*
 * A step fragment that is handed the voucher to redeem and the turnover summary it belongs with.
 */
package net.valmeria.mterm.fragments;

import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;

public interface IVoucherFragment extends IStepFragment {
    void setVoucherToRedeemSummary(VoucherToRedeemSummary voucherToRedeemSummary);
    void setTurnoverSummary(TurnoverSummary turnoverSummary);
}
