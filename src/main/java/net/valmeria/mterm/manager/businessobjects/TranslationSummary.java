package net.valmeria.mterm.manager.businessobjects;

/**
 * Immutable pair of a translation key and its text.
 */
public class TranslationSummary {

    private final String key;
    private final String message;

    public TranslationSummary(String key, String message) {
        this.key = key;
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }
}
