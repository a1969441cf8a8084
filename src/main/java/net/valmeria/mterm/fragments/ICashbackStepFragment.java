/*
 * A step fragment that is also handed the turnover summary it works on.
 */
package net.valmeria.mterm.fragments;

import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;

public interface ICashbackStepFragment extends IStepFragment {
    void setTurnoverSummary(TurnoverSummary turnoverSummary);
}
