package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.DealerDeals.ActiveDealsFragment;
import net.valmeria.mterm.fragments.DealerDeals.CreateDealsPageThreeFragment;
import net.valmeria.mterm.fragments.DealerDeals.DealsArchiveFragment;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.CreateDealInputField;

/**
 * Creating a deal from the main menu (CreateShoppingPointDealsActivity, its three pages and the
 * picture from the gallery or the camera through the cropper), the limit of six active deals, and
 * the size limit of the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateShoppingPointDealsActivityTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void aDealWithAPictureFromTheGalleryIsSavedAndListed() throws Exception {
        start();
        driver.menu(R.id.miCreateDeal);
        assertEquals(text(R.string.TITLE_CREATE_DEAL), ((TextView) driver.view(R.id.tvCreateDealsTitle)).getText().toString());

        driver.click(R.id.ivAddPicture).clickText(text(R.string.TITLE_GALLERY));
        // the gallery app answers with the picture the merchant picks
        shadowOf(driver.top()).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(400, 300, false))));
        driver.settle();
        assertTrue(driver.top() instanceof CropImageActivity);
        driver.clickText(driver.app.getString(android.R.string.ok));
        assertNotNull(summary().getImageUri());

        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 1);
        date(R.id.cdStartDate, Calendar.getInstance());
        date(R.id.cdEndDate, end);
        field(R.id.cdTitle, "Kuchen des Tages");
        field(R.id.cdDescription, "Jeden Tag ein anderer Kuchen.");
        field(R.id.cdOriginalPrice, "4.50");
        field(R.id.cdOfferPrice, "3.50");
        done(R.id.cdOfferPrice);
        driver.click(R.id.tvPositiv).click(R.id.btncdNext);

        Calendar until = (Calendar) end.clone();
        until.add(Calendar.MONTH, 1);
        date(R.id.cdRedeemableUntil, until);
        field(R.id.cdLimitAmount, "50");
        driver.click(R.id.btncdNext).click(R.id.btnSaveDeal);
        assertEquals(text(R.string.CONTENT_SAVE_DEAL_SUCCESS), dialogMessage());
        driver.clickText(text(R.string.BUTTON_OK));

        assertTrue(driver.top() instanceof ShowAllDealsActivity);
        assertTrue(driver.top().getIntent().getBooleanExtra(CreateDealsPageThreeFragment.DEAL_CREATED, false));
        View created = row(ActiveDealsFragment.class, "Kuchen des Tages");
        assertEquals("50", ((TextView) created.findViewById(R.id.tvLimitAmount)).getText().toString());
        driver.screenshot("deal-created");
    }

    /**
     * A new deal needs fewer than six active ones; so does editing one that the list does not show
     * as running, which then goes back to the list.
     */
    @Test
    public void atSixActiveDealsNoFurtherOneCanBeStarted() throws Exception {
        start();
        for (String title : new String[]{"Kipferl", "Melange", "Sachertorte"}) {
            createThroughTheService(title);
        }
        driver.menu(R.id.miCreateDeal);
        assertEquals(text(R.string.TITLE_TOO_MANY_DEALS), dialogTitle());
        driver.screenshot("deal-limit");
        driver.clickText(text(R.string.BUTTON_ABORT));
        assertTrue(driver.top() instanceof MainActivity);

        driver.menu(R.id.miAllDeals).clickText(text(R.string.TITLE_DEALS_ARCHIVE));
        row(DealsArchiveFragment.class, "Osterpinze").performClick();
        driver.settle();
        assertEquals(text(R.string.TITLE_TOO_MANY_DEALS), dialogTitle());
        driver.clickText(text(R.string.BUTTON_ABORT));
        assertTrue(driver.top() instanceof ShowAllDealsActivity);

        driver.clickText(text(R.string.TITLE_DEALS_ARCHIVE));
        row(DealsArchiveFragment.class, "Mittagsmenü -10 %").performClick();
        driver.settle();
        assertTrue(driver.top() instanceof CreateShoppingPointDealsActivity);
        assertNull(driver.dialog());
    }

    @Test
    public void aCameraPhotoIsCroppedAndOneOverAMegabyteIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        driver.menu(R.id.miCreateDeal);

        takePhoto(photo(1600, 1600, true));
        assertEquals(text(R.string.ERROR_PICK_DEAL_PHOTO_TOO_LARGE), dialogMessage());
        assertNull(summary().getImageUri());
        driver.clickText(text(R.string.BUTTON_OK));

        takePhoto(photo(640, 480, false));
        assertNull(driver.dialog());
        assertNotNull(summary().getImageUri());
        assertTrue(new File(summary().getPathToSelectedImage()).isFile());
        driver.screenshot("deal-camera-picture");
    }

    private void start() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        driver.click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
    }

    /** The camera app answers with this photo; the wizard then opens the cropper. */
    private void takePhoto(Bitmap photo) throws Exception {
        driver.click(R.id.ivAddPicture).clickText(text(R.string.TITLE_CAMERA));
        shadowOf(driver.top()).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK,
                new Intent().putExtra("data", photo));
        driver.settle();
        assertTrue(driver.top() instanceof CropImageActivity);
        driver.clickText(driver.app.getString(android.R.string.ok));
    }

    /** A dealer's deal made through the web service, as another terminal of the dealer would. */
    private void createThroughTheService(String title) throws Exception {
        CreateDealSummary deal = new CreateDealSummary();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 1);
        deal.setStartDate(Calendar.getInstance());
        deal.setEndDate(end);
        deal.setRedeemableUntil(end);
        deal.setTitle(title);
        deal.setDescription(title + " zum halben Preis.");
        deal.setOriginalPrice(new BigDecimal("6.00"));
        deal.setOfferPrice(new BigDecimal("3.00"));
        deal.setShoppingPoints(new BigDecimal("1.00"));
        deal.setLimitAmountTo(20);
        deal.setCurrencyID("EUR");
        deal.setDealerNumber(100200);
        deal.setDistributedTransactionToken(UUID.randomUUID().toString());
        final BaseResponse[] answer = new BaseResponse[1];
        MTermManager.getInstance(driver.app).createShoppingPointDeal(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse response) {
                answer[0] = response;
            }

            @Override
            public void onRequestFailed(BaseResponse response) {
            }
        }, deal, deal.getDistributedTransactionToken());
        driver.settle();
        assertNotNull(title, answer[0]);
    }

    /** The row of that deal on the tab, scrolled into view. */
    private View row(Class<? extends Fragment> tab, String title) throws Exception {
        Fragment pager = ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.flActivityContent);
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(page)) {
                RecyclerView list = page.getView().findViewById(R.id.rvDoffers);
                for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                    RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
                    list.getAdapter().bindViewHolder(row, i);
                    if (title.equals(((TextView) row.itemView.findViewById(R.id.tvTitle)).getText().toString())) {
                        list.scrollToPosition(i);
                        driver.settle();
                        return list.findViewHolderForAdapterPosition(i).itemView;
                    }
                }
            }
        }
        throw new AssertionError("No row of " + tab.getSimpleName() + " shows " + title);
    }

    private CreateDealSummary summary() {
        return ((CreateShoppingPointDealsActivity) driver.top()).getCreateDealSummary();
    }

    private void field(int id, String text) {
        ((CreateDealInputField) driver.view(id)).getEditText().setText(text);
    }

    /** The keyboard's next action on that field. */
    private void done(int id) throws Exception {
        ((CreateDealInputField) driver.view(id)).getEditText().onEditorAction(EditorInfo.IME_ACTION_NEXT);
        driver.settle();
    }

    private void date(int id, Calendar day) throws Exception {
        ((CreateDealInputField) driver.view(id)).getEditText().performClick();
        DatePickerDialog picker = (DatePickerDialog) driver.dialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
    }

    private String dialogTitle() {
        return ((TextView) driver.dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private String dialogMessage() {
        return ((TextView) driver.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }

    /** A picture file as the gallery holds it. */
    private File picture(int width, int height, boolean noise) throws Exception {
        File file = new File(driver.app.getCacheDir(), "gallery-" + width + "x" + height + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            photo(width, height, noise).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** One colour, or noise that no JPEG compresses well. */
    private static Bitmap photo(int width, int height, boolean noise) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 120, 20));
        if (noise) {
            Random random = new Random(7);
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return bitmap;
    }
}
