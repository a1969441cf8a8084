package net.valmeria.mterm.fragments.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.CustomerFragment;
import net.valmeria.mterm.fragments.StartFragment;

/**
 * Scanning with the camera from the start screen: zbar cannot load on the JVM, so the preview
 * frames are read with zxing (QrDecoder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseScanFragmentTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void aCardHeldToTheCameraOpensTheCustomersPanel() throws Exception {
        driver = AppDriver.start().withCameras();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.click(R.id.ibScan);
        driver.screenshot("scan-camera");

        // a code of no card, member or voucher format is passed over
        driver.scan("9010000000011", BarcodeFormat.CODE_128);
        assertTrue(((StartFragment) mainFragment()).isScanning());

        // the terminal goes to the background and back: the preview's surface is made anew
        SurfaceView surface = driver.view(R.id.SurfaceViewCamera);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, surface.getWidth(), surface.getHeight());
        driver.settle();

        driver.scan("7701000000016", BarcodeFormat.EAN_13);
        driver.screenshot("scan-customer");
        assertTrue(mainFragment() instanceof CustomerFragment);
        assertEquals("7701000000016\nAnna Berger", driver.text(R.id.tvActionBarCustomer));
    }

    private Object mainFragment() {
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.flMainContent);
    }
}
