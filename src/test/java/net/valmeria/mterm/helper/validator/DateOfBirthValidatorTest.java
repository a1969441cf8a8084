package net.valmeria.mterm.helper.validator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The date-of-birth status of the registration: 0 while typing, 1 for a real date, 2 for an
 * impossible one.
 */
@RunWith(RobolectricTestRunner.class)
public class DateOfBirthValidatorTest {

    @Test
    public void dayMustExistInTheEnteredMonthWhateverTheDateToday() {
        DateOfBirthValidator validator = new DateOfBirthValidator("DD/MM/YYYY");
        assertEquals(0, validator.validateForStatus("DD/MM/YYYY"));
        assertEquals(0, validator.validateForStatus("3D/MM/YYYY"));
        assertEquals(2, validator.validateForStatus("4D/MM/YYYY"));
        // a 31st is fine while the month is still being typed
        assertEquals(0, validator.validateForStatus("31/MM/YYYY"));
        assertEquals(0, validator.validateForStatus("31/0M/YYYY"));
        assertEquals(1, validator.validateForStatus("30/04/1990"));
        assertEquals(2, validator.validateForStatus("31/04/1990"));
        assertEquals(1, validator.validateForStatus("29/02/2000"));
        assertEquals(2, validator.validateForStatus("29/02/1999"));
        assertEquals(2, validator.validateForStatus("15/13/1990"));
        assertEquals(2, validator.validateForStatus("15/06/1900"));
    }

    @Test
    public void americanFormatReadsYearMonthDay() {
        DateOfBirthValidator validator = new DateOfBirthValidator("YYYY/MM/DD");
        validator.setIsAmericaFormat(true);
        assertEquals(1, validator.validateForStatus("1984/02/29"));
        assertEquals(2, validator.validateForStatus("1985/02/29"));
    }
}
