/*
 * Lists app states and turns text into one of them through parse.
 */
package net.valmeria.mterm.manager.businessobjects.enumerations;

public enum AppState {
    ACTIVE {
        @Override
        public String toString() {
            return "ACTIVE";
        }
    },
    SERVICE_OUT_OF_DATE_BUT_SUPPORTED {
        @Override
        public String toString() {
            return "SERVICE_OUT_OF_DATE_BUT_SUPPORTED";
        }
    },
    SERVICE_OUT_OF_DATE_AND_NOT_SUPPORTED {
        @Override
        public String toString() {
            return "SERVICE_OUT_OF_DATE_AND_NOT_SUPPORTED";
        }
    },
    UNKOWN;

    /**
     * Compares the input, ignoring case, to each constant's toString in declaration order and
     * returns the first match, so "active" gives ACTIVE. Null, or text that matches nothing, gives
     * UNKOWN, whose toString is its own name.
     */
    public static AppState parse(String state) {
        AppState typeCode = UNKOWN;
        if (state != null) {
            for (AppState c : AppState.values()) {
                if (state.equalsIgnoreCase(c.toString())) {
                    typeCode = c;
                    break;
                }
            }
        }
        return typeCode;
    }
}
