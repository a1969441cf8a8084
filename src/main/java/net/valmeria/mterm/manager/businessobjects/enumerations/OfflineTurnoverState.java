/*
 * Converts an offline turnover's state between an int code and a constant. Codes 0 to 3 go to the
 * first four constants, and everything else goes to UNDEFINED.
 */
package net.valmeria.mterm.manager.businessobjects.enumerations;

public enum OfflineTurnoverState {
    UNTOUCHED,
    SENT,
    FINISHED,
    FAILED,
    UNDEFINED,
    ;

    /**
     * Any value outside 0 to 3, such as -1 or 7, becomes UNDEFINED.
     */
    public static OfflineTurnoverState OfflineTurnoverStateForInt(int value) {
        OfflineTurnoverState offlineTurnoverState;

        switch (value) {
            case 0:
                offlineTurnoverState = UNTOUCHED;
                break;
            case 1:
                offlineTurnoverState = SENT;
                break;
            case 2:
                offlineTurnoverState = FINISHED;
                break;
            case 3:
                offlineTurnoverState = FAILED;
                break;
            default:
                offlineTurnoverState = UNDEFINED;
        }

        return offlineTurnoverState;
    }

    /**
     * UNDEFINED maps to -1, so 7 goes to UNDEFINED and back to -1, not 7. A null argument makes
     * the enum switch throw NullPointerException.
     */
    public static int getIntForOfflineState(OfflineTurnoverState offlineTurnoverState) {
        int i;
        switch (offlineTurnoverState) {
            case UNTOUCHED:
                i = 0;
                break;
            case SENT:
                i = 1;
                break;
            case FINISHED:
                i = 2;
                break;
            case FAILED:
                i = 3;
                break;
            default:
                i = -1;
                break;
        }

        return i;
    }
}
