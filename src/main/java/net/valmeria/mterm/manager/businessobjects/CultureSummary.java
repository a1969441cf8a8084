/*
 * Holds a culture ID, a translation key and the date its translation last changed. All three are
 * set only in the constructor, with no setters, but the returned Date is the stored mutable
 * instance, so a caller can still change it.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.io.Serializable;
import java.util.Date;

public class CultureSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cultureID;
    private String translationKey;
    private Date lastTranslationChangedOn;

    public CultureSummary(String cultureID, String translationKey, Date lastTranslationChangedOn) {
        this.cultureID = cultureID;
        this.translationKey = translationKey;
        this.lastTranslationChangedOn = lastTranslationChangedOn;
    }

    public String getCultureID() {
        return cultureID;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public Date getLastTranslationChangedOn() {
        return lastTranslationChangedOn;
    }

}
