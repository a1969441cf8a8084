package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.view.RegistrationInput;
import net.valmeria.mterm.view.RegistrationInputAutoComplete;
import net.valmeria.mterm.view.RegistrationInputPhone;

/**
 * The checks of the registration steps on a phone, for a registration in the United States (the
 * terminal's country): contact data (CustomerRegistrationEnterContactDataFragment: e-mail, phone
 * number of at least four digits, date of birth typed year first), the address
 * (CustomerRegistrationAddressDFragment: street) and the consents
 * (CustomerRegistrationAcceptAGBSmartphone). A step with a wrong or missing entry marks it and
 * goes no further; nothing is registered before every consent the dealer needs is given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerRegistrationEntryChecksTest {

    private static final String CARD = "9010000000127";

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void wrongOrMissingEntriesAreMarkedAndNothingIsRegisteredBeforeTheConsents() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        // as the customer panel starts it for a card nobody holds yet
        driver.top().startActivityForResult(new Intent(driver.top(), CustomerRegistrationSmartphoneActivity.class)
                .putExtra(CustomerRegistrationMainActivity.INTENT_EXTRA_CARDNUMBER, CARD), CustomerRegistrationMainActivity.REQUEST_CODE_COMING_FROM_TURNOVER);
        driver.settle().click(R.id.riSalutation).clickText("Ms");
        enter(R.id.riLastName, "Muster");
        enter(R.id.riFirstName, "Erika");
        driver.click(R.id.btnContinue);

        EditText phone = ((RegistrationInputPhone) driver.view(R.id.riPhone)).getSecondEditText();
        RegistrationInput mail = driver.view(R.id.riMail);
        enter(phone, "5551234567");
        enter(mail.getEditText(), "erika.muster@example.org");
        driver.click(R.id.btnContinue);
        assertStillOn(R.id.riDateOfBirth);

        typeDigits(R.id.riDateOfBirth, "19880615");
        assertEquals("1988/06/15", ((RegistrationInput) driver.view(R.id.riDateOfBirth)).getInput());
        for (String wrong : new String[]{"", "erika", "erika@", "erika@example", "erika muster@example.org", "@example.org"}) {
            enter(mail.getEditText(), wrong);
            driver.click(R.id.btnContinue);
            assertEquals(wrong, RegistrationInput.STATUS_NEGATIVE, mail.getStatus());
            assertStillOn(R.id.riMail);
        }
        enter(mail.getEditText(), "erika.muster@example.org");
        enter(phone, "555");
        driver.click(R.id.btnContinue);
        assertEquals(RegistrationInput.STATUS_POSITIVE, mail.getStatus());
        assertStillOn(R.id.riPhone);
        driver.screenshot("registration-checks-contact");
        enter(phone, "5551234567");
        driver.click(R.id.btnContinue);

        driver.click(R.id.btnNext);
        assertEquals(RegistrationInput.STATUS_NEGATIVE, ((RegistrationInputAutoComplete) driver.view(R.id.riStreet)).getStatus());
        driver.screenshot("registration-checks-address");
        enter(((RegistrationInputAutoComplete) driver.view(R.id.riStreet)).getEditText(), "Main Street 1");
        enter(R.id.riZip, "10001");
        enter(R.id.riCity, "New York");
        driver.click(R.id.riRegion).clickText("New York").click(R.id.btnNext);

        driver.click(R.id.btnRegister);
        tick(R.id.cbTerms, R.id.cbPrivacyAndAddtiionalTerms);
        driver.click(R.id.btnRegister);
        assertNull(driver.server.getCustomer(CARD));
        assertStillOn(R.id.cbTerms);
        driver.screenshot("registration-checks-terms");
        tick(R.id.cbRegular);
        driver.click(R.id.btnRegister);
        assertEquals("US", driver.server.getCustomer(CARD).get("CountryID").getAsString());
        // 15 June 1988, midnight UTC
        assertTrue(driver.server.getCustomer(CARD).get("DateOfBirth").getAsString().startsWith("/Date(582336000000"));
    }

    private void assertStillOn(int id) {
        View view = driver.view(id);
        assertTrue(view != null && view.isShown());
    }

    private void enter(int id, String text) throws Exception {
        enter(((RegistrationInput) driver.view(id)).getEditText(), text);
    }

    /** Types into the field; the field is checked when it loses the focus or the step is sent. */
    private void enter(EditText field, String text) throws Exception {
        field.requestFocus();
        field.setText(text);
        driver.settle();
    }

    private void typeDigits(int id, String digits) throws Exception {
        EditText field = ((RegistrationInput) driver.view(id)).getEditText();
        field.requestFocus();
        for (char digit : digits.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(digit));
        }
        driver.settle();
    }

    private void tick(int... ids) {
        for (int id : ids) {
            ((CheckBox) driver.view(id)).setChecked(true);
        }
    }
}
