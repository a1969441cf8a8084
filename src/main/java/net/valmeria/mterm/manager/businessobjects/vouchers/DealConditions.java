package net.valmeria.mterm.manager.businessobjects.vouchers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.helper.JSONHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Validity rules of a deal: weekdays, date range, daily time window and target gender.
 */
public class DealConditions implements Serializable {
    private final boolean[] validOnDays;
    private final Date validFromDate;
    private final Date validUntilDate;
    private final Date dailyValidFromTime;
    private final Date dailyValidUntilTime;
    private final boolean isForMen;
    private final boolean isForWomen;

    public DealConditions(JSONObject jsonObject) throws JSONException {
        // Stays all false when "ValidOnDays" is absent, so isValidSomeday() then returns false.
        this.validOnDays = new boolean[7];
        JSONArray validOnDaysJsonArray = jsonObject.optJSONArray("ValidOnDays");
        if(validOnDaysJsonArray != null) {
            List<Integer> validOnDaysIdList = new ArrayList<Integer>(validOnDaysJsonArray.length());
            for(int i = 0; i < validOnDaysJsonArray.length(); i++) {
                validOnDaysIdList.add(validOnDaysJsonArray.getInt(i));
            }

            // day ids run consecutively from 65001 for the seven days of the week
            int dayId = 65001;
            // Index i matches day id 65001 + i. For example, [65001, 65003] sets indexes 0 and 2.
            // Ids outside that range and duplicates have no effect.
            for (int i = 0; i <= 6; i++) {
                this.validOnDays[i] = validOnDaysIdList.contains(dayId);
                dayId++;
            }
        }
        // optInt yields 0 for a missing key, so the result for an absent date depends on
        // getDateFromTimestamp's handling of 0.
        this.validFromDate = JSONHelper.getDateFromTimestamp(jsonObject.optInt("ValidFromDate"));
        this.validUntilDate = JSONHelper.getDateFromTimestamp(jsonObject.optInt("ValidUntilDate"));
        this.dailyValidFromTime = JSONHelper.getDateFromTimestamp(jsonObject.optInt("DailyValidFromTime"));
        this.dailyValidUntilTime = JSONHelper.getDateFromTimestamp(jsonObject.optInt("DailyValidUntilTime"));
        // A missing gender flag defaults to true, so the deal applies to both.
        this.isForMen = jsonObject.optBoolean("IsForMen", true);
        this.isForWomen = jsonObject.optBoolean("IsForWomen", true);
    }

    /**
     * The array is stored as given, not copied. Its length is not checked here; isValidSomeday()
     * only accepts exactly seven entries.
     */
    public DealConditions(boolean[] validOnDays, Date validFromDate, Date validUntilDate, Date
            dailyValidFromTime, Date dailyValidUntilTime, boolean isForMen, boolean isForWomen) {
        this.validOnDays = validOnDays;
        this.validFromDate = validFromDate;
        this.validUntilDate = validUntilDate;
        this.dailyValidFromTime = dailyValidFromTime;
        this.dailyValidUntilTime = dailyValidUntilTime;
        this.isForMen = isForMen;
        this.isForWomen = isForWomen;
    }

    /**
     * @return The days of the week on which the deal is valid
     */
    public boolean[] getValidOnDays() {
        return validOnDays;
    }

    /**
     * @return The first day when the deal is valid
     */
    public Date getValidFromDate() {
        return validFromDate;
    }

    /**
     * @return The last day when the deal is valid
     */
    public Date getValidUntilDate() {
        return validUntilDate;
    }

    /**
     * @return The hour when the deal gets valid
     */
    public Date getDailyValidFromTime() {
        return dailyValidFromTime;
    }

    /**
     * @return The hour when the deal gets invalid
     */
    public Date getDailyValidUntilTime() {
        return dailyValidUntilTime;
    }

    /**
     * @return <code>true</code> when a man can take use of this deal
     */
    public boolean isForMen() {
        return isForMen;
    }

    /**
     * @return <code>true</code> when a woman can take use of this deal
     */
    public boolean isForWomen() {
        return isForWomen;
    }

    /**
     * @return <code>true</code> when this deal is valid on at least one day of the week
     */
    public boolean isValidSomeday() {
        // Null or wrong-length arrays count as never valid rather than throwing.
        if(validOnDays != null && validOnDays.length == 7) {
            for (boolean validOnDay : validOnDays) {
                if (validOnDay) {
                    return true;
                }
            }
        }
        return false;
    }
}
