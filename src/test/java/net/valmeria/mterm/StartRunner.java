package net.valmeria.mterm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would (see {@link AppDriver}), on a phone and on a tablet, and saves
 * the screen it settles on to target/screens/start-phone.png and start-tablet.png. Run with
 * {@code mvn test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void phone() throws Exception {
        start("start-phone");
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tablet() throws Exception {
        start("start-tablet");
    }

    private void start(String screen) throws Exception {
        AppDriver driver = AppDriver.start();
        try {
            driver.screenshot(screen);
        } finally {
            driver.stop();
        }
    }
}
