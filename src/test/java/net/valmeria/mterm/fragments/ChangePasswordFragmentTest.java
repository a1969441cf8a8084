package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * The checks of the change-password form: the app's own ones before the request, then the
 * service's answer. The settings that hold the form are on tablets only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ChangePasswordFragmentTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void differingEmptyOrRefusedEntriesShowTheirErrors() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        driver.click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.menu(R.id.miSettings).clickText(text(R.string.LABEL_CHANGE_PASSWORD));

        // new and repeated password differ: both are emptied, the current one stays
        enter("Sonne2024", "Mond2025", "Mond2026");
        assertEquals(text(R.string.ERROR_CHANGE_PASSWORD_NOT_SAME), error());
        assertEquals("Sonne2024", field(R.id.etCurrentPassword));
        assertEquals("", field(R.id.etNewPassword) + field(R.id.etConfirmNewPassword));

        enter("", "Mond2025", "Mond2025");
        assertEquals(text(R.string.ERROR_FILL_ALL_FIELDS), error());

        // the service refuses a wrong current password with its own message
        enter("Sonne2023", "Mond2025", "Mond2025");
        assertEquals("The password is wrong.", error());
        assertEquals(View.GONE, driver.view(R.id.tvSuccessNotification).getVisibility());
    }

    private void enter(String current, String newPassword, String repeated) throws Exception {
        driver.type(R.id.etCurrentPassword, current).type(R.id.etNewPassword, newPassword).type(R.id.etConfirmNewPassword, repeated);
        driver.click(R.id.btnSavePassword);
    }

    private String error() {
        TextView notification = driver.view(R.id.tvErrorNotification);
        assertEquals(View.VISIBLE, notification.getVisibility());
        return notification.getText().toString();
    }

    private String field(int id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
