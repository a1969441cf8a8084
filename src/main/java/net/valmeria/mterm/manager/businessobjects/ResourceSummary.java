/*
 * Immutable triple of resource key, URL and last-change Date, all set in the constructor. It
 * carries the key held by ResourceChangedSummary together with the URL and date held by
 * ResourceMetaData.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.util.Date;

public class ResourceSummary {

    private String resourceKey;
    private String url;
    private Date lastChangedOn;

    public ResourceSummary(String resourceKey, String url, Date lastChangedOn) {
        this.resourceKey = resourceKey;
        this.url = url;
        this.lastChangedOn = lastChangedOn;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public String getUrl() {
        return url;
    }

    public Date getLastChangedOn() {
        return lastChangedOn;
    }
}
