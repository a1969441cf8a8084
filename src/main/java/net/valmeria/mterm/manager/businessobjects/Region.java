package net.valmeria.mterm.manager.businessobjects;

/**
 * A region (state, province) of the registration country; its title is the translated name.
 */
public class Region implements IListable {

    private final String id;
    private final String name;

    public Region(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return name;
    }
}
