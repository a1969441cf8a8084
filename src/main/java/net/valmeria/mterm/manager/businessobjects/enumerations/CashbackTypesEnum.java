/*
 * Pairs each cashback type with a fixed int code from getValue; the codes have gaps and are not
 * ordinals.
 */
package net.valmeria.mterm.manager.businessobjects.enumerations;

public enum CashbackTypesEnum {
    CASHBACK_CARD(1),
    ORIGINAL_COUPON(2),
    ONLINE_SHOPPING(5),
    MOBILE_COUPON(9),
    B2B(12);

    private int value;

    CashbackTypesEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
