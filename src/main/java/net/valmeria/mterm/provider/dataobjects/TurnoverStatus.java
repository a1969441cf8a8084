/*
 * Maps turnover states to the integer codes 0 to 3 and back.
 */
package net.valmeria.mterm.provider.dataobjects;

public enum TurnoverStatus {
    NONE        (0),
    PENDING    (1),
    CANCELED    (2),
    APPROVED    (3),
    ;

    private int intValue;

    private TurnoverStatus(int intValue)
    {
        this.intValue = intValue;
    }

    public int getIntValue()
    {
        return intValue;
    }

    /**
     * Any code other than 1, 2 or 3 maps to NONE, including 0 and negative numbers; for example,
     * fromInteger(7) returns NONE.
     */
    public static TurnoverStatus fromInteger(int x) {
        switch(x)
        {
            default:
                return NONE;
            case 1:
                return PENDING;
            case 2:
                return CANCELED;
            case 3:
                return APPROVED;
        }
    }
}
