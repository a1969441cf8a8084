package net.valmeria.mterm.manager.businessobjects;

/**
 * A form of address offered at registration; both the list title and the salutation are its
 * name.
 */
public class Salutation implements IListable {

    private final int id;
    private final String name;

    public Salutation(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getSalutation() {
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }
}
