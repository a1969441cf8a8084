/*
 * Immutable pair of a resource key and the Date it last changed, fixed by the constructor; the
 * Date is kept by reference, not copied.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.util.Date;

public class ResourceChangedSummary {

    private Date lastChangedOn;
    private String resourceKey;

    public ResourceChangedSummary(Date lastChangedOn, String resourceKey) {
        this.lastChangedOn = lastChangedOn;
        this.resourceKey = resourceKey;
    }

    public Date getLastChangedOn() {
        return lastChangedOn;
    }

    public String getResourceKey() {
        return resourceKey;
    }
}
