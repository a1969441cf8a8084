package net.valmeria.mterm.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the start screen and the scanner tell card, member and voucher numbers apart.
 */
@RunWith(RobolectricTestRunner.class)
public class ValmeriaHelperTest {

    @Test
    public void cardMemberAndVoucherNumbersAreToldApart() {
        // a scanned code goes to the voucher field when it has six characters or "xx-" in front
        assertEquals(ValmeriaHelper.INPUT_TYPE_VOUCHER, ValmeriaHelper.getInputType("K7M2Q9"));
        assertEquals(ValmeriaHelper.INPUT_TYPE_VOUCHER, ValmeriaHelper.getInputType("123456"));
        assertEquals(ValmeriaHelper.INPUT_TYPE_VOUCHER, ValmeriaHelper.getInputType("LD-7K3M9Q2W5X"));
        assertEquals(ValmeriaHelper.INPUT_TYPE_CUSTOMER_OR_CARD, ValmeriaHelper.getInputType("043.100.000.017"));
        assertEquals(ValmeriaHelper.INPUT_TYPE_CUSTOMER_OR_CARD, ValmeriaHelper.getInputType("7701000000016"));
        assertEquals(-1, ValmeriaHelper.getInputType(""));

        // the scanner takes cards of 13 characters from 770 to 779, member numbers of 11 or 12
        // digits (dots aside) and vouchers
        assertTrue(ValmeriaHelper.isCardFormat("7791000000012"));
        assertFalse(ValmeriaHelper.isCardFormat("7801000000015"));
        assertFalse(ValmeriaHelper.isCardFormat("770100000001"));
        assertTrue(ValmeriaHelper.isCustomerNumberFormat("043.100.000.017"));
        assertTrue(ValmeriaHelper.isCustomerNumberFormat("04310000001"));
        assertFalse(ValmeriaHelper.isCustomerNumberFormat("9010000000011"));
        assertTrue(ValmeriaHelper.isVoucherFormat("LO-B3K9M2P7"));
        assertFalse(ValmeriaHelper.isVoucherFormat("XY-B3K9M2P7"));
    }

    @Test
    public void millisecondTimestampsMoreThanAYearApartAreTold() {
        long start = 1767225600000L;
        long year = 365L * 24 * 60 * 60 * 1000;
        assertTrue(ValmeriaHelper.moreThanOneYear(start, start + year + 1));
        assertFalse(ValmeriaHelper.moreThanOneYear(start, start + year));
    }
}
