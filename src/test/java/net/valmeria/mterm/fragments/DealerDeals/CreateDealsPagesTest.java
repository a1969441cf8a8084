package net.valmeria.mterm.fragments.DealerDeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.view.CreateDealInputField;

/**
 * The checks of the deal wizard's first two pages (CreateDealsPageOneFragment,
 * CreateDealsPageTwoFragment): every mistake of a page shows in one dialog and keeps the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateDealsPagesTest {

    private AppDriver driver;
    private ResourceManager rm;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void pageOneRefusesAMissingTitleWrongDatesAndShoppingPointsOutOfTheRange() throws Exception {
        start();
        date(R.id.cdStartDate, day(Calendar.DAY_OF_MONTH, 10));
        date(R.id.cdEndDate, day(Calendar.DAY_OF_MONTH, 5));
        field(R.id.cdDescription, "Zwei Kugeln zum Preis von einer.");
        prices("6.00", "3.00");
        driver.click(R.id.tvPositiv).click(R.id.btncdNext);
        assertEquals(Arrays.asList(
                rm.getFormattedString(R.string.ERROR_CANNOT_BE_SMALLER, text(R.string.LABEL_END_DATE), text(R.string.LABEL_START_DATE)),
                rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, text(R.string.LABEL_SP_TITLE))), errors());
        driver.screenshot("deal-page-one-errors");
        driver.clickText(text(R.string.BUTTON_OK));

        // one year and eleven months: the end month comes before the start month
        field(R.id.cdTitle, "Eis-Aktion");
        date(R.id.cdStartDate, day(Calendar.DAY_OF_MONTH, 0));
        Calendar end = day(Calendar.YEAR, 1);
        end.add(Calendar.MONTH, 11);
        date(R.id.cdEndDate, end);
        driver.click(R.id.btncdNext);
        assertEquals(Arrays.asList(text(R.string.ERROR_EXCEEDS_ONE_YEAR)), errors());
        driver.clickText(text(R.string.BUTTON_OK));

        // the highest points of a 3.00 saving, then a saving of 1.00 with a range up to 0.5
        date(R.id.cdEndDate, day(Calendar.MONTH, 1));
        SeekBar slider = driver.view(R.id.sbShoppingPointSlider);
        slider.setProgress(slider.getMax());
        assertEquals("1.50", ((CreateDealInputField) driver.view(R.id.cdShoppingPoints)).getInput());
        prices("6.00", "5.00");
        driver.click(R.id.btncdNext);
        assertEquals(Arrays.asList(rm.getFormattedString(R.string.ERROR_MUST_BE_SMALLER, text(R.string.LABEL_SHOPPING_POINTS), "0.5")),
                errors());
        driver.clickText(text(R.string.BUTTON_OK));

        driver.click(R.id.tvNegative);
        assertEquals("0.45", ((CreateDealInputField) driver.view(R.id.cdShoppingPoints)).getInput());
        driver.click(R.id.btncdNext);
        assertNotNull(driver.view(R.id.cdRedeemableUntil));
    }

    @Test
    public void pageTwoRefusesEachWrongConditionTogether() throws Exception {
        start();
        date(R.id.cdStartDate, day(Calendar.DAY_OF_MONTH, 0));
        Calendar end = day(Calendar.MONTH, 1);
        date(R.id.cdEndDate, end);
        field(R.id.cdTitle, "Eis-Aktion");
        field(R.id.cdDescription, "Zwei Kugeln zum Preis von einer.");
        prices("6.00", "3.00");
        driver.click(R.id.tvPositiv).click(R.id.btncdNext);

        end.add(Calendar.DAY_OF_MONTH, -1);
        date(R.id.cdRedeemableUntil, end);
        field(R.id.cdLimitAmount, "0");
        time(R.id.cdFromTime, 14, 0);
        time(R.id.cdUntilTime, 12, 0);
        driver.click(R.id.cbLoyalCustomer).click(R.id.cbNewCustomers);
        driver.click(R.id.llselectWeekdays).click(R.id.cbAll);
        driver.click(R.id.btncdNext);
        assertEquals(Arrays.asList(
                rm.getFormattedString(R.string.ERROR_CANNOT_BE_SMALLER, text(R.string.LABEL_REDEEMABLE_UNTIL), text(R.string.LABEL_END_DATE)),
                rm.getFormattedString(R.string.ERROR_CANNOT_BE_SMALLER, text(R.string.LABEL_UNTIL_TIME), text(R.string.LABEL_FROM_TIME)),
                rm.getFormattedString(R.string.ERROR_MUST_BE_SMALLER, text(R.string.LABEL_LIMIT_TO), "999999"),
                rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, text(R.string.LABEL_SELECT_WEEKDAYS)),
                text(R.string.ERROR_AT_LEAST_ONE_TARGET)), errors());
        driver.screenshot("deal-page-two-errors");
        driver.clickText(text(R.string.BUTTON_OK));

        field(R.id.cdLimitAmount, "1000000");
        driver.click(R.id.btncdNext);
        assertTrue(errors().contains(rm.getFormattedString(R.string.ERROR_MUST_BE_SMALLER, text(R.string.LABEL_LIMIT_TO), "999999")));
        driver.clickText(text(R.string.BUTTON_OK));

        end.add(Calendar.DAY_OF_MONTH, 1);
        date(R.id.cdRedeemableUntil, end);
        field(R.id.cdLimitAmount, "999999");
        time(R.id.cdUntilTime, 15, 0);
        driver.click(R.id.cbNewCustomers).click(R.id.cbSunday);
        driver.click(R.id.btncdNext);
        assertNotNull(driver.view(R.id.btnSaveDeal));
    }

    private void start() throws Exception {
        driver = AppDriver.start();
        rm = ResourceManager.getInstance(driver.app);
        driver.login("100200", "kassa1", "Sonne2024");
        driver.click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.menu(R.id.miCreateDeal);
    }

    /** Discount price deal; the keyboard's next action then asks for the shopping point range. */
    private void prices(String original, String offer) throws Exception {
        field(R.id.cdOriginalPrice, original);
        field(R.id.cdOfferPrice, offer);
        ((CreateDealInputField) driver.view(R.id.cdOfferPrice)).getEditText().onEditorAction(EditorInfo.IME_ACTION_NEXT);
        driver.settle();
    }

    /** The lines of the dialog that the page shows. */
    private List<String> errors() {
        assertEquals(text(R.string.ERROR_VALIDATION_FAILED),
                ((TextView) driver.dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        String message = ((TextView) driver.dialog().findViewById(android.R.id.message)).getText().toString();
        return Arrays.asList(message.trim().split("\n"));
    }

    private void field(int id, String text) {
        ((CreateDealInputField) driver.view(id)).getEditText().setText(text);
    }

    private void date(int id, Calendar day) throws Exception {
        ((CreateDealInputField) driver.view(id)).getEditText().performClick();
        DatePickerDialog picker = (DatePickerDialog) driver.dialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
    }

    private void time(int id, int hour, int minute) throws Exception {
        ((CreateDealInputField) driver.view(id)).getEditText().performClick();
        TimePickerDialog picker = (TimePickerDialog) driver.dialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
    }

    private static Calendar day(int field, int amount) {
        Calendar day = Calendar.getInstance();
        day.add(field, amount);
        return day;
    }

    private String text(int id) {
        return rm.getString(id);
    }
}
