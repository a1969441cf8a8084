/*
 * Serializable summary of one segment whose constructor turns the raw numeric type ID into a
 * SegmentType, so callers read an enum rather than an int. The other fields are stored as given
 * and only read back.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.io.Serializable;

public class SegmentSummary implements Serializable {

    private String segmentID;
    private String segmentName;
    private SegmentType segmentType;
    private String discountPercentages;
    private String discountUnit;

    public SegmentSummary(String segmentID, String segmentName, int segmentTypeID, String discountPercentages, String discountUnit) {
        this.segmentID = segmentID;
        this.segmentName = segmentName;
        // parse never returns null: 35001 gives CLEARING_BY_TURNOVER, 35002 gives
        // CLEARING_BY_UNIT, and 0 or any unlisted ID such as 12345 gives UNKNOWN.
        this.segmentType = SegmentType.parse(segmentTypeID);
        this.discountPercentages = discountPercentages;
        this.discountUnit = discountUnit;
    }

    public String getSegmentID() {
        return segmentID;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public String getDiscountPercentages() {
        return discountPercentages;
    }

    public String getDiscountUnit() {
        return discountUnit;
    }

    public SegmentType getSegmentType() {
        return segmentType;
    }

    public enum SegmentType {
        CLEARING_BY_TURNOVER(35001), CLEARING_BY_UNIT(35002), UNKNOWN(0);

        private int segmentTypeID;

        SegmentType(int segmentTypeID) {
            this.segmentTypeID = segmentTypeID;
        }

        public static SegmentType parse(int segmentTypeID) {
            // values() runs in declaration order and each ID is distinct, so at most one constant
            // matches; UNKNOWN matching 0 inside the loop gives the same result as the fallback
            // below.
            for (SegmentType segmentType : values()) {
                if (segmentTypeID == segmentType.getSegmentTypeID()) {
                    return segmentType;
                }
            }

            return UNKNOWN;
        }

        public int getSegmentTypeID() {
            return segmentTypeID;
        }
    }
}
