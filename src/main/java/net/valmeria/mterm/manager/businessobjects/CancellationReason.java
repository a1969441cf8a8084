package net.valmeria.mterm.manager.businessobjects;

/**
 * A reason a dealer may give for cancelling a turnover, as listed in the settings. The key is the
 * name of the reason's translated text.
 */
public class CancellationReason {

    private final int id;
    private final String key;

    public CancellationReason(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
