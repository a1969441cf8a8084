package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * Change password (ChangePasswordFragment in the settings, ChangePassword), offered on tablets
 * only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ChangePasswordJobTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theNextLoginNeedsTheChangedPassword() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        driver.click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.menu(R.id.miSettings).clickText(text(R.string.LABEL_CHANGE_PASSWORD));
        driver.type(R.id.etCurrentPassword, "Sonne2024").type(R.id.etNewPassword, "Mond2025").type(R.id.etConfirmNewPassword, "Mond2025");
        driver.click(R.id.btnSavePassword);
        TextView success = driver.view(R.id.tvSuccessNotification);
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals(text(R.string.SUCCESS_PASSWORD_CHANGED), success.getText().toString());
        driver.screenshot("change-password-done");

        ((PreferencesActivity) driver.top()).onSupportNavigateUp();
        driver.settle().menu(R.id.miLogout);
        driver.login("100200", "kassa1", "Sonne2024");
        assertTrue(driver.top() instanceof LoginActivity);
        driver.login("100200", "kassa1", "Mond2025");
        assertTrue(driver.top() instanceof MainActivity);
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
