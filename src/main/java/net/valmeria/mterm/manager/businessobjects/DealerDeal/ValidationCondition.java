package net.valmeria.mterm.manager.businessobjects.DealerDeal;

import java.util.Date;

/**
 * When a deal may be redeemed: the weekdays, all false until set, and the daily time window,
 * null when the deal is valid all day.
 */
public class ValidationCondition {

    private boolean IsMonday;
    private boolean IsTuesday;
    private boolean IsWednesday;
    private boolean IsThursday;
    private boolean IsFriday;
    private boolean IsSaturday;
    private boolean IsSunday;
    private Date ValidFromTime;
    private Date ValidToTime;

    public boolean isMonday() {
        return IsMonday;
    }

    public boolean isTuesday() {
        return IsTuesday;
    }

    public boolean isWednesday() {
        return IsWednesday;
    }

    public boolean isThursday() {
        return IsThursday;
    }

    public boolean isFriday() {
        return IsFriday;
    }

    public boolean isSaturday() {
        return IsSaturday;
    }

    public boolean isSunday() {
        return IsSunday;
    }

    public Date getValidFromTime() {
        return ValidFromTime;
    }

    public Date getValidToTime() {
        return ValidToTime;
    }

    @Override
    public String toString() {
        return "ValidationCondition{" +
                "IsMonday=" + IsMonday +
                ", IsTuesday=" + IsTuesday +
                ", IsWednesday=" + IsWednesday +
                ", IsThursday=" + IsThursday +
                ", IsFriday=" + IsFriday +
                ", IsSaturday=" + IsSaturday +
                ", IsSunday=" + IsSunday +
                ", ValidFromTime=" + ValidFromTime +
                ", ValidToTime=" + ValidToTime +
                '}';
    }
}
