package net.valmeria.mterm.helper;

import android.os.Build;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    /**
     * The id sent as DeviceID with every request. It is the hardware serial where the system
     * gives it out, otherwise a UUID derived from the device's build identity, so it stays the
     * same for a device across starts and installs.
     */
    public static String getDeviceId() {
        @SuppressWarnings("deprecation")
        String serial = Build.SERIAL;
        if (serial != null && !serial.isEmpty() && !Build.UNKNOWN.equals(serial)) {
            return serial;
        }
        String identity = Build.FINGERPRINT + ";" + Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.HARDWARE;
        return UUID.nameUUIDFromBytes(identity.getBytes(Charset.forName("UTF-8"))).toString();
    }

    /** Samsung Galaxy Tab 3 10.1 (GT-P5200, GT-P5210, GT-P5220). */
    public static boolean isTab3() {
        return Build.MODEL.startsWith("GT-P5200") || Build.MODEL.startsWith("GT-P5210")
                || Build.MODEL.startsWith("GT-P5220");
    }

    /** Samsung Galaxy Tab 4 10.1 (SM-T53x). */
    public static boolean isTab4() {
        return Build.MODEL.startsWith("SM-T53");
    }
}
