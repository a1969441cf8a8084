package net.valmeria.mterm.activities;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobTest {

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
        driver.screenshot("login-done");
        assertTrue(driver.top() instanceof MainActivity);
    }
}
