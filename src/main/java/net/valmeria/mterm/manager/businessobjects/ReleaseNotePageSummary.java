/*
 * Immutable holder for one release-note page: its position, an image URL, a title key and a
 * description key. All four are set once in the constructor and exposed only through getters.
 */
package net.valmeria.mterm.manager.businessobjects;

public class ReleaseNotePageSummary {

    private int position;
    private String imageUrl;
    private String titlekey;
    private String descKey;

    public ReleaseNotePageSummary(int position, String imageUrl, String titlekey, String descKey) {
        this.position = position;
        this.imageUrl = imageUrl;
        this.titlekey = titlekey;
        this.descKey = descKey;
    }

    public int getPosition() {
        return position;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitlekey() {
        return titlekey;
    }

    public String getDescKey() {
        return descKey;
    }
}
