package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.LockManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserConfig;

/**
 * The terminal settings (PreferencesActivity: MtermPreferenceFragment, PinSetupDialogFragment,
 * CameraOpeningPreferenceFragment), which the main screen offers on tablets only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class SettingsJobTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theChosenSettingsAndPinAreKept() throws Exception {
        // a Galaxy Tab 4, whose camera the camera settings know
        ShadowBuild.setModel("SM-T530");
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        driver.click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.menu(R.id.miSettings);
        assertTrue(driver.top() instanceof PreferencesActivity);

        driver.clickText(text(R.string.LABEL_AUTOLOCK_SETTING));
        driver.clickText(text(R.string.TITLE_LOGIN_WITH_PIN));
        driver.clickText(text(R.string.LABEL_PINCODE_SETTING));
        driver.type(R.id.etPinCode, "47a1").tap(R.id.btnAccept);
        assertEquals(text(R.string.ERROR_MALFORMATTED_PIN), ((EditText) driver.view(R.id.etPinCode)).getError().toString());
        assertFalse(new LockManager(driver.app).isPinCodeSet());
        driver.screenshot("settings-pin-malformed");
        driver.type(R.id.etPinCode, "4711").tap(R.id.btnAccept);
        assertNull(driver.dialog());
        driver.screenshot("settings-terminal");

        driver.clickText(text(R.string.LABEL_CAMERA_SETTINGS));
        driver.click(R.id.camera_opening_1);
        driver.screenshot("settings-camera");

        // closed and opened again, the settings show what was chosen
        ((PreferencesActivity) driver.top()).onSupportNavigateUp();
        driver.settle().menu(R.id.miSettings);
        PreferenceFragment terminal = (PreferenceFragment) driver.top().getFragmentManager().findFragmentById(R.id.flPreferenceDetail);
        assertTrue(((SwitchPreference) terminal.findPreference(UserConfig.PREF_AUTOLOCK)).isChecked());
        assertTrue(((SwitchPreference) terminal.findPreference(UserConfig.PREF_LOGIN_WITH_PIN)).isChecked());
        UserConfig userConfig = new UserConfig(driver.app);
        assertTrue(userConfig.isAutoLockEnabled() && userConfig.isAutoSwitchEnabled() && userConfig.isLoginWithPinEnables());
        assertEquals("4711", new LockManager(driver.app).getPinCode());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(driver.app).getInt("cameraopening", -1));
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
