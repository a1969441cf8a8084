package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AddressBookGeocoder;
import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.view.RegistrationInput;
import net.valmeria.mterm.view.RegistrationInputAutoComplete;
import net.valmeria.mterm.view.RegistrationInputPhone;

/**
 * Registering a new member in member registration mode, on a phone
 * (CustomerRegistrationSmartphoneActivity, terms as a step of their own) and on a tablet
 * (CustomerRegistrationMainActivity, terms on the address page), and on the tablet the merchants
 * nearby after the registration.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AddressBookGeocoder.class)
public class CustomerRegistrationJobTest {

    /** 15 June 1988, midnight UTC, as the registration sends a date of birth. */
    private static final String JUNE_15_1988 = "/Date(582336000000";

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    /** A system dialog over the phone's scan step: a card scanned afterwards is still taken. */
    @Test
    public void onThePhoneACardScannedAfterASystemDialogIsTaken() throws Exception {
        driver = AppDriver.start().withCameras();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.menu(R.id.miMemberRegistration);
        driver.click(R.id.iBtnNext).pauseAndResume().scan("7701000000023", BarcodeFormat.EAN_13);
        assertEquals("7701000000023", input(R.id.riCashbackCard).getInput());
    }

    /**
     * From the customer panel of a card nobody holds yet; the customer registers in Germany
     * (CultureSelectionActivity), the terminal being set to the United States. Afterwards the card
     * belongs to the new member.
     */
    @Test
    public void theHolderOfANewCardRegistersOnThePhoneAndIsFoundAfterwards() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.type(R.id.etCustomerOrCard, "9010000000103").click(R.id.btnNext).click(R.id.ibCustomerActions);
        driver.popupMenu("Register customer");
        assertTrue(driver.top() instanceof CustomerRegistrationSmartphoneActivity);
        assertEquals("9010000000103", input(R.id.riCashbackCard).getInput());

        driver.click(R.id.riCountry).clickText("Germany");
        assertTrue(driver.top() instanceof CustomerRegistrationSmartphoneActivity);
        driver.click(R.id.riSalutation).clickText("Frau");
        enter(R.id.riLastName, "Muster");
        enter(R.id.riFirstName, "Erika");
        driver.screenshot("registration-phone-data");
        driver.click(R.id.btnContinue);

        RegistrationInputPhone phone = driver.view(R.id.riPhone);
        assertEquals("49", phone.getSpinnerValue());
        enterText(phone.getSecondEditText(), "15112345678");
        enter(R.id.riMail, "erika.muster@example.org");
        typeDigits(R.id.riDateOfBirth, "15061988");
        driver.click(R.id.btnContinue);

        enter(R.id.riStreet, "Schillerstraße 8");
        enter(R.id.riZip, "80336");
        enter(R.id.riCity, "München");
        driver.screenshot("registration-phone-address");
        driver.click(R.id.btnNext);

        // the terms are read and accepted in their PDF
        openLink(R.id.tvTerms);
        driver.screenshot("registration-phone-terms-pdf");
        driver.tap(R.id.btnAccept);
        assertTrue(((CheckBox) driver.view(R.id.cbTerms)).isChecked());
        tick(R.id.cbPrivacyAndAddtiionalTerms, R.id.cbRegular);
        driver.screenshot("registration-phone-terms");
        driver.click(R.id.btnRegister);
        driver.screenshot("registration-phone-done");
        assertEquals(View.VISIBLE, driver.view(R.id.goToTurnover).getVisibility());

        JsonObject member = driver.server.getCustomer("9010000000103");
        assertEquals("Muster", member.get("LastName").getAsString());
        assertEquals("de-DE", member.get("CultureID").getAsString());
        assertEquals("80336", member.get("Zip").getAsString());
        assertTrue(member.get("DateOfBirth").getAsString().startsWith(JUNE_15_1988));

        driver.tap(R.id.goToTurnover);
        assertTrue(driver.top() instanceof MainActivity);
        driver.top().onBackPressed();
        driver.settle().type(R.id.etCustomerOrCard, "9010000000103").click(R.id.btnNext);
        driver.screenshot("registration-phone-found");
        assertEquals("9010000000103\nErika Muster", driver.text(R.id.tvActionBarCustomer));
    }

    /**
     * From the menu of an Austrian terminal whose location is known: the start slider has its map
     * page, the card is scanned, the street comes from the suggestions, and after the registration
     * the merchants near the terminal are offered.
     */
    @Test
    @Config(qualifiers = "de-rAT-sw800dp-w1280dp-h800dp-land")
    public void aNewCustomerRegistersOnTheTabletAndSeesTheMerchantsNearby() throws Exception {
        driver = new AppDriver();
        Context context = driver.app;
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.1990);
        here.setLongitude(16.3530);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        AddressBookGeocoder.add("Mariahilfer Straße 99", "1060", "Wien", "Wien", "Mariahilf", "AT", 48.1970, 16.3490);
        AddressBookGeocoder.add("Mariahilfer Straße 12", "1070", "Wien", "Wien", "Neubau", "AT", 48.1986, 16.3557);

        // as AppDriver.start(), with the terminal's position and cameras set first
        driver.withCameras();
        driver.startServer();
        driver.launch(driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()), -1);
        driver.settle().login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.menu(R.id.miMemberRegistration);
        assertTrue(driver.top() instanceof CustomerRegistrationMainActivity);
        ViewPager slider = driver.view(R.id.vpCrmStart);
        assertEquals(5, slider.getAdapter().getCount());
        slider.setCurrentItem(2);
        driver.settle().screenshot("registration-tablet-start-map");

        driver.click(R.id.btnNext).scan("7701000000023", BarcodeFormat.EAN_13);
        assertEquals("7701000000023", input(R.id.riCashbackCard).getInput());
        driver.click(R.id.riSalutation).clickText("Frau");
        enter(R.id.riLastName, "Gruber");
        enter(R.id.riFirstName, "Lena");
        driver.click(R.id.btnContinue);

        RegistrationInputPhone phone = driver.view(R.id.riPhone);
        assertEquals("43", phone.getSpinnerValue());
        enterText(phone.getSecondEditText(), "6641234567");
        enter(R.id.riMail, "lena.gruber@example.org");
        typeDigits(R.id.riDateOfBirth, "15061988");
        driver.click(R.id.btnContinue);

        RegistrationInputAutoComplete street = driver.view(R.id.riStreet);
        enterText(street.getEditText(), "Mariahilfer");
        driver.screenshot("registration-tablet-suggestions");
        driver.pickFromDropDown(1);
        assertEquals("1070", input(R.id.riZip).getInput());
        assertEquals("Wien", input(R.id.riCity).getInput());
        tick(R.id.cbTerms, R.id.cbPrivacyAndAddtiionalTerms, R.id.cbRegular, R.id.cbEsign);
        driver.screenshot("registration-tablet-address");
        driver.click(R.id.btnRegister);

        JsonObject member = driver.server.getCustomer("7701000000023");
        assertEquals("Mariahilfer Straße 12", member.get("Street").getAsString());
        assertEquals("de-AT", member.get("CultureID").getAsString());
        assertTrue(member.get("DateOfBirth").getAsString().startsWith(JUNE_15_1988));
        assertNotNull(((ImageView) driver.view(R.id.ivCashbackAppQrCode)).getDrawable());
        // the merchants button fades in after the thank-you picture has slid in
        Thread.sleep(2000);
        driver.settle().screenshot("registration-tablet-done");

        driver.click(R.id.btnShowLoyaltyMerchants);
        ListView merchants = driver.view(R.id.lvNearbyDealers);
        assertEquals(2, merchants.getAdapter().getCount());
        driver.screenshot("registration-tablet-merchants");
    }

    private RegistrationInput input(int id) {
        return driver.view(id);
    }

    /** Types into a registration field; it is checked when it loses the focus or the step is sent. */
    private void enter(int id, String text) throws Exception {
        View field = driver.view(id);
        enterText(field instanceof RegistrationInputAutoComplete ? ((RegistrationInputAutoComplete) field).getEditText()
                : ((RegistrationInput) field).getEditText(), text);
    }

    private void enterText(android.widget.EditText field, String text) throws Exception {
        field.requestFocus();
        field.setText(text);
        driver.settle();
    }

    /** Types digits one by one at the cursor (the date field formats them as they come). */
    private void typeDigits(int id, String digits) throws Exception {
        android.widget.EditText field = input(id).getEditText();
        field.requestFocus();
        for (char digit : digits.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(digit));
        }
        driver.settle();
    }

    /** Taps the (first) link in the text. */
    private void openLink(int id) throws Exception {
        TextView text = driver.view(id);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        driver.settle();
    }

    private void tick(int... ids) {
        for (int id : ids) {
            ((CheckBox) driver.view(id)).setChecked(true);
        }
    }
}
