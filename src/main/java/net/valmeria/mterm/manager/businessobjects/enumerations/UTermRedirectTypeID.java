/*
 * Turns an int into a redirect display type: 1 gives SHOW, 2 gives SHOW_WITH_SKIP_OPTION, and any
 * other value, including 0 or negatives, gives HIDDEN.
 */
package net.valmeria.mterm.manager.businessobjects.enumerations;

public enum UTermRedirectTypeID {

    SHOW,
    SHOW_WITH_SKIP_OPTION,
    HIDDEN;

    public static UTermRedirectTypeID getTypeId(int value) {
        UTermRedirectTypeID typeId;
        switch (value) {
            case 1:
                typeId = SHOW;
                break;
            case 2:
                typeId = SHOW_WITH_SKIP_OPTION;
                break;
            default:
                typeId = HIDDEN;
        }
        return typeId;
    }

}
