package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * Redeeming a voucher found on the start screen (VoucherFragment: VoucherStep1Fragment, then
 * VoucherStep2Fragment), with the purchase paid for with it. The seed's LD-7K3M9Q2W5X is worth
 * 10 EUR from 20 EUR on, LD-4F8H2J6L1N takes 20 % off from Monday to Friday, LD-6B2D4F8H3J 15 %
 * on weekdays from 16:00 to 18:00.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoucherFragmentTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    private void voucherFound(String number) throws Exception {
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.type(R.id.etVoucherNumber, number).click(R.id.btnNext);
    }

    @Test
    public void aVoucherIsRedeemedWithAScannedCardAndOnlyOnce() throws Exception {
        driver = AppDriver.start().withCameras();
        voucherFound("LD-7K3M9Q2W5X");
        assertTrue(step() instanceof VoucherStep1Fragment);
        assertEquals("10 Euro Gutschein", driver.text(R.id.tvVoucherTitle));
        assertEquals("Einlösbar ab 20 Euro Einkaufswert.", driver.text(R.id.tvVoucherDescription).trim());
        assertEquals("VALUE  10.00 EUR", driver.text(R.id.tvAmount));
        assertEquals(text(R.string.LABEL_MINIMUM_TURNOVER) + "\n20.00 EUR", driver.text(R.id.lavMinTurnover));

        driver.click(R.id.ibScan).scan("7701000000016", BarcodeFormat.EAN_13);
        assertEquals("7701000000016", driver.text(R.id.etCustomerOrCardNumber));
        driver.type(R.id.etAmount, "25").type(R.id.etReferenceNumber, "R-7").click(R.id.btnRedeemVoucher);
        driver.screenshot("voucher-redeemed");

        assertTrue(step() instanceof VoucherStep2Fragment);
        assertEquals(text(R.string.SUCCESS_VOUCHER_REDEEMED), driver.text(R.id.tvSuccessNotification));
        assertEquals(text(R.string.LABEL_VOUCHER_NUMBER) + "\nLD-7K3M9Q2W5X", driver.text(R.id.lavVoucherNumber));
        assertEquals(text(R.string.LABEL_MEMBERID_OR_CARD) + "\n7701000000016", driver.text(R.id.lavMemberId));
        assertEquals(text(R.string.LABEL_REMAINDER) + "\n25.00 EUR", driver.text(R.id.lavCashbackAmount));
        JsonArray turnovers = driver.server.getTurnovers();
        assertEquals(1, turnovers.size());
        JsonObject turnover = turnovers.get(0).getAsJsonObject();
        assertEquals("7701000000016", turnover.get("CustomerNumberOrCardNumber").getAsString());
        assertEquals(25.0, turnover.get("Amount").getAsDouble(), 0);
        assertEquals("R-7", turnover.get("ReferenceNumber").getAsString());

        // back on the start screen, the service refuses the voucher now
        driver.top().onBackPressed();
        driver.settle().type(R.id.etVoucherNumber, "LD-7K3M9Q2W5X").click(R.id.btnNext);
        assertTrue(mainFragment() instanceof StartFragment);
        assertEquals("The voucher LD-7K3M9Q2W5X has already been redeemed.", driver.text(R.id.tvErrorNotification));
    }

    /**
     * The remainder is capped before anything is sent; an empty one is not refused: the voucher
     * alone is redeemed, and the member number is not sent without a purchase.
     */
    @Test
    public void theRemainderIsCappedAndWithoutOneOnlyTheVoucherIsRedeemed() throws Exception {
        driver = AppDriver.start();
        voucherFound("LD-7K3M9Q2W5X");
        driver.type(R.id.etCustomerOrCardNumber, "043100000017").type(R.id.etAmount, "100000000").click(R.id.btnRedeemVoucher);
        assertEquals("The amount cannot be higher than 99,999,999 EUR.", driver.text(R.id.tvErrorNotification));
        assertTrue(step() instanceof VoucherStep1Fragment);

        driver.type(R.id.etAmount, "").click(R.id.btnRedeemVoucher);
        assertTrue(step() instanceof VoucherStep2Fragment);
        assertEquals(text(R.string.LABEL_REFERENCE) + "\n" + text(R.string.LABEL_REFERENCE_EMPTY), driver.text(R.id.lavReferenceNumber));
        assertEquals(View.GONE, driver.view(R.id.lavMemberId).getVisibility());
        assertEquals(View.GONE, driver.view(R.id.lavCashbackAmount).getVisibility());
        assertEquals(0, driver.server.getTurnovers().size());
    }

    /**
     * A discount voucher shows its percentage and the weekdays and hours it is valid on; a segment
     * cleared by the kilo takes a quantity, which goes with the purchase.
     */
    @Test
    public void aDiscountVoucherShowsWhenItIsValidAndAUnitSegmentTakesAQuantity() throws Exception {
        driver = AppDriver.start();
        voucherFound("LD-4F8H2J6L1N");
        assertEquals("DISCOUNT  20.00%", driver.text(R.id.tvAmount));
        int active = driver.app.getResources().getColor(R.color.primary_color);
        int inactive = driver.app.getResources().getColor(R.color.tab_inactive);
        int[] days = {R.id.tvMonday, R.id.tvTuesday, R.id.tvWednesday, R.id.tvThursday, R.id.tvFriday, R.id.tvSaturday, R.id.tvSunday};
        for (int i = 0; i < days.length; i++) {
            assertEquals(i < 5 ? active : inactive, ((TextView) driver.view(days[i])).getCurrentTextColor());
        }
        assertEquals(View.GONE, driver.view(R.id.tvTime).getVisibility());
        driver.screenshot("voucher-discount");

        assertEquals(View.GONE, driver.view(R.id.etQuantity).getVisibility());
        ((Spinner) driver.view(R.id.spSegment)).setSelection(2);
        driver.settle().type(R.id.etCustomerOrCardNumber, "043100000017").type(R.id.etAmount, "40").type(R.id.etQuantity, "1,5");
        assertEquals("1,5 kg", driver.text(R.id.etQuantity));
        driver.click(R.id.btnRedeemVoucher);
        assertTrue(step() instanceof VoucherStep2Fragment);
        JsonObject turnover = driver.server.getTurnovers().get(0).getAsJsonObject();
        assertEquals("Kaffeebohnen", turnover.get("SegmentName").getAsString());
        assertEquals(1.5, turnover.get("Quantity").getAsDouble(), 0);

        // the hours come with the offset of the service's time zone, and show as its wall time
        driver.top().onBackPressed();
        driver.settle().type(R.id.etVoucherNumber, "LD-6B2D4F8H3J").click(R.id.btnNext);
        assertEquals("Valid from 4:00 PM to 6:00 PM", driver.text(R.id.tvTime));
    }

    private Object mainFragment() {
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.flMainContent);
    }

    private Object step() {
        return ((VoucherFragment) mainFragment()).getCurrentFragment();
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
