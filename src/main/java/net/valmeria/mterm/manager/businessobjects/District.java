package net.valmeria.mterm.manager.businessobjects;

/**
 * A district of a region; its title is the translated name.
 */
public class District implements IListable {

    private final String id;
    private final String name;

    public District(String id, String name) {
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
