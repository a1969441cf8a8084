package net.valmeria.mterm.manager.businessobjects;

import java.io.Serializable;

/**
 * A region (state, province) of the registration country; its title is the translated name.
 */
public class Region implements IListable, Serializable {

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
