package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;

/**
 * The login (LoginFragment in LoginActivity, Login3) from the launcher, online and offline, with
 * the choice of the dealer location that follows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobTest {

    private static final String MAIN_LOCATION = "7a0c1e22-0001-4f00-8a11-100200000001";
    private static final String SECOND_LOCATION = "7a0c1e22-0002-4f00-8a11-100200000002";

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theSeedDealerLogsInAndReachesTheStartScreen() throws Exception {
        driver = AppDriver.start();
        assertTrue(driver.top() instanceof LoginActivity);
        driver.login("100200", "kassa1", "Sonne2024");
        assertTrue(driver.top() instanceof MainActivity);
        UserManager userManager = UserManager.getInstance(driver.app);
        assertEquals(100200, userManager.getDealer().getDealerNumber());
        assertNotNull(userManager.getSessionId());
        assertEquals(MAIN_LOCATION, userManager.getDealerLocationID());
        driver.click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        assertNotNull(driver.view(R.id.etCustomerOrCard));
        driver.screenshot("login-done");
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordKeepsTheDealerOut() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Mond2024");
        assertEquals("The merchant number, user name or password is wrong.", errorNotification());
        driver.screenshot("login-wrong-password");

        // each of these would be refused by the service with its own message
        String[][] entries = {{"", "kassa1", "Sonne2024"}, {"100200", "", "Sonne2024"}, {"100200", "kassa1", ""}};
        for (String[] entry : entries) {
            driver.login(entry[0], entry[1], entry[2]);
            assertEquals(text(R.string.ERROR_NO_USERNAME_OR_PASSWORD), errorNotification());
        }
        assertTrue(driver.top() instanceof LoginActivity);
        assertNull(UserManager.getInstance(driver.app).getSessionId());
    }

    /**
     * The lock screen's logout and leaving member registration open the login while the session
     * is still valid.
     */
    @Test
    public void withAValidSessionTheLoginCanBeSkipped() throws Exception {
        driver = AppDriver.start();
        assertEquals(View.INVISIBLE, driver.view(R.id.btnQuickLogin).getVisibility());
        driver.login("100200", "kassa1", "Sonne2024");
        String sessionId = UserManager.getInstance(driver.app).getSessionId();
        ((MainActivity) driver.top()).startLoginActivity();
        driver.settle();
        assertTrue(driver.top() instanceof LoginActivity);
        assertEquals(View.VISIBLE, driver.view(R.id.btnQuickLogin).getVisibility());
        driver.screenshot("login-skip");
        driver.click(R.id.btnQuickLogin);
        assertTrue(driver.top() instanceof MainActivity);
        assertEquals(sessionId, UserManager.getInstance(driver.app).getSessionId());
    }

    @Test
    public void aDealerToBeRedirectedSeesTheRedirectDialogBeforeTheStartScreen() throws Exception {
        driver = AppDriver.start();
        driver.login("100400", "trafik", "Zeitung2024");
        assertTrue(driver.top() instanceof LoginActivity);
        assertEquals(View.VISIBLE, driver.view(R.id.skip).getVisibility());
        driver.screenshot("login-redirect");
        driver.click(R.id.skip);
        assertTrue(driver.top() instanceof MainActivity);
    }

    @Test
    public void theTerminalTakesTheDealerLocationNearestToIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.2049);
        here.setLongitude(16.3861);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        assertEquals(SECOND_LOCATION, UserManager.getInstance(driver.app).getDealerLocationID());
    }

    /**
     * After an online login the terminal restarts without the service: the credentials of that
     * login open the app offline, others do not.
     */
    @Test
    public void offlineOnlyTheLastCredentialsOpenTheApp() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        driver.menu(R.id.miLogout);
        driver.server.stop();
        driver.restart();
        assertTrue(driver.top() instanceof LoginActivity);
        assertEquals(View.VISIBLE, driver.view(R.id.tvInfoOfflineMode).getVisibility());
        // the texts of the stored culture, not the bundled ones
        assertEquals("Merchant login", ((TextView) driver.view(R.id.tvTitleLogin)).getText().toString());

        driver.login("100200", "kassa1", "Mond2024");
        assertTrue(driver.top() instanceof LoginActivity);
        assertTrue(errorNotification().endsWith(text(R.string.CONTENT_INVALID_OFFLINE_MODE_CREDENTIALS)));
        driver.screenshot("login-offline-refused");

        driver.login("100200", "kassa1", "Sonne2024");
        assertTrue(driver.top() instanceof MainActivity);
        driver.click(R.id.btnAccept);
        assertNotNull(driver.view(R.id.etCustomerOrCard));
        driver.screenshot("login-offline");
    }

    private String errorNotification() {
        TextView notification = driver.view(R.id.tvErrorNotification);
        assertEquals(View.VISIBLE, notification.getVisibility());
        return notification.getText().toString();
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
