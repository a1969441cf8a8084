/*
 * Holds the int values describing one scan overlay: an id, a teaser, two overlay values and an
 * optional layout. Both constructors that take an overlay copy it into mmOverlay and mrmOverlay,
 * and the two only differ after a setter call.
 */
package net.valmeria.mterm.provider.dataobjects;

@SuppressWarnings("PMD.ShortClassName")
public class ScanOverlay {

    private int id;
    private int teaser;
    private int mmOverlay;
    private int mrmOverlay;
    // -99999 marks an overlay without a layout
    private int layout = -99999;

    private boolean selectable = true;

    public ScanOverlay() {
    }
    
    /**
     * Leaves layout at the sentinel, so an overlay built this way is not selectable until
     * setLayout gives it another value.
     */
    public ScanOverlay(int view, int teaser, int overlay) {

        this.id = view;
        this.teaser = teaser;

        this.mmOverlay = overlay;
        this.mrmOverlay = overlay;
    }

    public ScanOverlay(int id, int teaser, int overlay, int layout) {
        this.id = id;
        this.teaser = teaser;

        this.mmOverlay = overlay;
        this.mrmOverlay = overlay;

        this.setLayout(layout);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTeaser() {
        return teaser;
    }

    public void setTeaser(int teaser) {
        this.teaser = teaser;
    }

    public int getMmOverlay() {
        return mmOverlay;
    }

    public void setMmOverlay(int mmOverlay) {
        this.mmOverlay = mmOverlay;
    }

    public int getMrmOverlay() {
        return mrmOverlay;
    }

    public void setMrmOverlay(int mrmOverlay) {
        this.mrmOverlay = mrmOverlay;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Example: new ScanOverlay(1, 2, 3) returns false here even though selectable is true; new
     * ScanOverlay(1, 2, 3, 5) returns true.
     */
    public boolean isSelectable() {
        return (this.selectable && layout != -99999);
    }
}
