/*
 * Pairs each sort order with a fixed int id from getId; ids are not ordinals, so NEAREST_FIRST is
 * 99.
 */
package net.valmeria.mterm.manager.businessobjects.enumerations;

public enum SortByType {
    DEFAULT(0),
    NAME_ASC(3),
    NAME_DESC(4),
    OLDEST_FIRST(7),
    NEWEST_FIRST(8),
    CASHBACK_ASC(9),
    CASHBACK_DESC(10),
    NEAREST_FIRST(99);

    int id;

    SortByType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
