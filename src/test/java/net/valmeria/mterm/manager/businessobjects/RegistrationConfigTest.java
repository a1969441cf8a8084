package net.valmeria.mterm.manager.businessobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal or tax id of the address page (CustomerRegistrationAddressCFragment) by the
 * registration country: which ids pass and which keyboard is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationConfigTest {

    private static final String DIGITS_20 = "12345678901234567890";

    @Test
    public void eachCountryChecksTheIdByItsOwnRule() {
        // Turkey: required, exactly 11 digits
        passes("TR", InputType.TYPE_CLASS_NUMBER, "12345678901");
        fails("TR", "", "1234567890", "123456789012", "1234567890A");
        // New Zealand: may stay empty, else exactly 13 digits
        passes("NZ", InputType.TYPE_CLASS_NUMBER, "", "1234567890123");
        fails("NZ", "123456789012", "12345678901a3");
        // Portugal and Poland: may stay empty, else up to 20 digits
        passes("PT", InputType.TYPE_CLASS_TEXT, "", "7", DIGITS_20);
        passes("PL", InputType.TYPE_CLASS_NUMBER, "", "7", DIGITS_20);
        fails("PT", DIGITS_20 + "1", "12-34");
        fails("PL", DIGITS_20 + "1", "12-34");
        // Romania: may stay empty, else up to 20 characters of any kind
        passes("RO", InputType.TYPE_CLASS_TEXT, "", "RO-12/ab", DIGITS_20);
        fails("RO", DIGITS_20 + "1");
        // Croatia, Brazil, Montenegro, Serbia: required, 1 to 20 characters of any kind
        for (String country : new String[]{"HR", "BR", "ME", "RS"}) {
            passes(country, InputType.TYPE_CLASS_TEXT, "x", "123.456.789-09", DIGITS_20);
            fails(country, "", DIGITS_20 + "1");
        }
        // every other country, and none: required, of any length
        for (String country : new String[]{"ES", "IT", "AT", null}) {
            passes(country, InputType.TYPE_CLASS_TEXT, "X1234567L", DIGITS_20 + DIGITS_20);
            fails(country, "");
        }
    }

    /** The country offers that keyboard, and the ids pass. */
    private static void passes(String country, int keyboard, String... ids) {
        RegistrationConfig config = RegistrationConfig.with(country);
        assertEquals(country, keyboard, config.getRecommendedPersonalOrTaxIdKeyboard());
        for (String id : ids) {
            assertTrue(country + " \"" + id + "\"", config.getPersonalOrTaxIdValidator().validate(id));
        }
    }

    private static void fails(String country, String... ids) {
        for (String id : ids) {
            assertFalse(country + " \"" + id + "\"", RegistrationConfig.with(country).getPersonalOrTaxIdValidator().validate(id));
        }
    }
}
