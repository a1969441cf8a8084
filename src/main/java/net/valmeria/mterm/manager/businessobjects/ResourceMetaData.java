/*
 * Serializable record of a resource URL and its last-change Date. The URL is fixed at
 * construction, while setLastChangedOn lets the date be replaced. The explicit serialVersionUID
 * pins the serialized form's version.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.io.Serializable;
import java.util.Date;

public class ResourceMetaData implements Serializable {

    private static final long serialVersionUID = -2407111359734522233L;

    private String url;
    private Date lastChangedOn;

    public ResourceMetaData(String url, Date lastChangedOn) {
        this.url = url;
        this.lastChangedOn = lastChangedOn;
    }

    public String getUrl() {
        return url;
    }

    public Date getLastChangedOn() {
        return lastChangedOn;
    }

    public void setLastChangedOn(Date lastChangedOn) {
        this.lastChangedOn = lastChangedOn;
    }
}
