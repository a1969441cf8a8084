package net.valmeria.mterm.manager.businessobjects;

/**
 * One error the service reported for an offline turnover: its message and its type.
 */
public class OfflineTurnoverErrorList {

    private final String errorMessage;
    private final int errorType;

    public OfflineTurnoverErrorList(String errorMessage, int errorType) {
        this.errorMessage = errorMessage;
        this.errorType = errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
