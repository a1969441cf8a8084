/*
 * Runs a barcode scanner on a camera preview for subclasses that supply a SurfaceView id and
 * handle the scanned code. onViewCreated opens a camera chosen by facing and registers the
 * fragment as the surface's callback. surfaceCreated then sets the display orientation, and
 * surfaceChanged configures focus and preview size, starts the preview, and posts runnables on the
 * Handler made in onActivityCreated. One runnable installs the frame callback; the other drives a
 * repeating autofocus loop. Each frame is tried first with zbar and then with the zxing QrDecoder,
 * and an accepted code stops the preview and goes to processScannedCode. surfaceDestroyed releases
 * the camera.
 */
package net.valmeria.mterm.fragments.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;

import java.util.Iterator;
import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.barcode.CameraConfigurationManager;
import net.valmeria.mterm.barcode.QrDecoder;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

@SuppressWarnings("javadoc")
abstract public class BaseScanFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        SurfaceHolder.Callback {
    static {
        // Load the iconv native library before the zbar ImageScanner is created
        try {
            // A failed native load is only printed and logged. The zbar ImageScanner created later
            // then fails, and its catch blocks switch zbar off so only zxing is used.
            System.loadLibrary("iconv");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log.d("BaseScanFragment", "Could not load Zbar");
        }
    }

    /**
     * Which camera should be opened for scanning
     */
    public enum CAMERA_POSITION {NONE, FRONT, BACK}

    /**
     * Static, so the flag is shared by every scan fragment instance until onDestroyView resets it.
     * While it is true, frames also accept codes that pass ValmeriaHelper.isOMVCard.
     */
    private static Boolean omvScanMode = false;
    public void setOMVScan(Boolean val) {
    	omvScanMode = (Boolean) val;
    }

    public Boolean isOMVScanMode() {
    	return omvScanMode;
    }
    /**
     * Whether scanning is enabled; currently always true.
     *
     * @return true or false whether scan is enabled or not
     */
    private Boolean isScanEnabled() {
    	// Because this always returns true, onViewCreated depends only on the device reporting at
    	// least one camera.
    	return true;
    }

    protected int mode = 3;
    /**
     * Read only when onViewCreated picks the camera id. Changing it afterwards does not reopen the
     * camera.
     */
    protected CAMERA_POSITION cameraPosition = CAMERA_POSITION.FRONT;
    /**
     * Tells surfaceChanged that a preview is running and must be stopped before the camera is
     * reconfigured.
     */
    private boolean previewStarted = false;
    private boolean paused = false;
    protected int cameraId;
    protected Camera camera;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private CameraConfigurationManager cameraConfigManager;
    private QrDecoder qrDecoder;
    private LuminanceSource luminanceSource;
    private Result decodeResult;
    /**
     * Starts from the "autofocus" preference and is overwritten by surfaceChanged according to the
     * chosen focus mode. While true, the autofocus loop keeps re-arming itself.
     */
    private boolean autoFocusEnabled = true;
    private String scannedCode;
    private Handler handler;

    private ImageScanner imageScanner = null;

    /**
     * Cleared when the ImageScanner cannot be created. The frame callback then skips zbar and uses
     * only zxing.
     */
    private boolean zbarLoaded = true;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scan, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If opening fails, an error dialog is shown and the exception goes to Crashlytics,
        // leaving camera null. surfaceCreated later retries with the same cameraId.
        if (isScanEnabled() && Camera.getNumberOfCameras() != 0) {
            try {
                cameraId = findCameraId(cameraPosition);
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                showErrorDialog(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_CAMERA_FAILURE));
                Crashlytics.getInstance().core.logException(e);
                Log.e(this, e.toString());
            }

            // Set up the surface holder
            surfaceView = (SurfaceView) view.findViewById(getSurfaceViewId());
            // Without a surface view no surface callbacks are registered, so the preview never
            // starts.
            if (surfaceView == null) {
                Log.e(this, "oh noes, it no view for surface");
            } else {
                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.addCallback(this);
                // Needed by camera previews on old platform versions; newer ones ignore the call.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
    }

    /**
     * NONE always gives id 0. Otherwise the first camera that faces the requested way wins,
     * falling back to the last id checked. Example: back camera 0 and front camera 1 with FRONT
     * requested: i=0 is not front, so foundId=0; i=1 is front, so 1 is returned. Requesting BACK
     * on a device with a single front camera returns 0.
     */
    private int findCameraId(CAMERA_POSITION cameraPosition) {
        if (cameraPosition == CAMERA_POSITION.NONE) {
            // no preference...use id 0
            return 0;
        } else {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int foundId = 0;// fallback if no camera faces the requested way
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                boolean frontFacing = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
                if (frontFacing && cameraPosition == CAMERA_POSITION.FRONT || !frontFacing && cameraPosition == CAMERA_POSITION.BACK) {
                    return i;
                }
                foundId = i;// not the camera we need but at least we have this ID
            }
            return foundId;
        }
    }

    /**
     * Called from the frame callback with manual=false after the preview has been stopped. Frames
     * stop arriving until the preview is started again, for example by the next surfaceChanged.
     */
    abstract protected void processScannedCode(String code, boolean manual);

    abstract protected int getSurfaceViewId();

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The Handler is created here, and surfaceChanged and both runnables post to it. It must
        // exist before the surface reports a change.
        qrDecoder = new QrDecoder();
        handler = new Handler();
        // Create the zbar ImageScanner; if this fails zbar is not used
        try {
            // A zbar density of 3 on both axes scans every third pixel row and column, trading
            // some accuracy for speed.
            imageScanner = new ImageScanner();
            // scan density in x and y direction
            imageScanner.setConfig(0, Config.X_DENSITY, 3);
            imageScanner.setConfig(0, Config.Y_DENSITY, 3);
            zbarLoaded = true;
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
            zbarLoaded = false;
        } catch (Error e) {
            Crashlytics.getInstance().core.logException(e);
            zbarLoaded = false;
        }
        Log.d("BaseScanFragment","zbar was load: " + zbarLoaded);
        // The stored preference overrides the default of true only when the key exists. Later
        // changes arrive through onSharedPreferenceChanged.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(this);
            if (prefs.contains("autofocus")) {
                autoFocusEnabled = prefs.getBoolean("autofocus", false);
            }
        }
    }

    public void onResume() {
        super.onResume();

        // Keeps the screen on only while the fragment is resumed; onPause and onDestroyView clear
        // it.
        if (surfaceHolder != null)
            surfaceHolder.setKeepScreenOn(true);
    }

    public void onPause() {
        super.onPause();

        if (surfaceHolder != null)
            surfaceHolder.setKeepScreenOn(false);
    }

    public void onDestroyView() {
        // Make sure the omvscan is always disabled when leaving
        setOMVScan(false);

        // With the field null, any previewCallbackRunnable that runs later registers null instead
        // of the scanner callback.
        previewCallback = null;
        if (surfaceHolder != null)
            surfaceHolder.setKeepScreenOn(false);

        super.onDestroyView();
    }

    @SuppressWarnings("NullableProblems") // Overriding a java-native implementation of an interface. No need to check this where data is passed
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key
    ) {
        // Only the "autofocus" key is handled; a missing value reads as false.
        if (key.compareTo("autofocus") == 0) {
            autoFocusEnabled = sharedPreferences.getBoolean("autofocus", false);
        }
    }

    @SuppressWarnings("NullableProblems") // Overriding a java-native implementation of an interface. No need to check this where data is passed
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing to configure while the camera failed to open or has been released.
        if (camera == null)
            return;


        // stop a running preview before reconfiguring
        if (previewStarted) {
            camera.stopPreview();
        }

        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                cameraConfigManager = new CameraConfigurationManager(getActivity());
                cameraConfigManager.initFromCameraParameters(camera);
                cameraConfigManager.setDesiredCameraParameters(camera);

                // pick a focus mode: macro with periodic autofocus, else continuous picture
                Camera.Parameters params = camera.getParameters();
                List<String> focusModes = params.getSupportedFocusModes();
                // MACRO is preferred and turns the manual autofocus loop on. CONTINUOUS_PICTURE
                // turns it off because the camera focuses by itself. If neither mode is supported,
                // the preference value stays in force.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                    autoFocusEnabled = true;
                    Log.d(this, "Switched to focus mode MACRO, disabling autofocus");
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    autoFocusEnabled = false;
                    Log.d(this, "switched to focus mode CONTINUOUS_PICTURE");
                }

                /* increase the preview size where the aspect ratio stays the same */
                List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
                Camera.Size bestPreviewSize = params.getPreviewSize();
                if (previewSizes != null && bestPreviewSize != null) {
                    if (previewSizes.size() > 1) {
                        for (Camera.Size size : previewSizes) {
                            // find size with greatest pixel count
                            if (size.width * size.height > bestPreviewSize.width * bestPreviewSize.height) {
                                // only sizes with the same (integer) aspect ratio
                                if ((size.width / size.height) - (bestPreviewSize.width / bestPreviewSize.height) == 0) {
                                    bestPreviewSize = size;
                                    Log.d(this, "Increasing preview size to " + size.width + "x" + size.height);
                                }
                            }
                        }
                        params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                    }
                }

                // Any exception in this block is only printed. The preview below still starts with
                // whatever parameters were applied.
                camera.setParameters(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // restart the preview
        camera.startPreview();
        previewStarted = true;

        // register the preview callback
        handler.post(previewCallbackRunnable);

        if (autoFocusEnabled) {
            String focusMode = camera.getParameters().getFocusMode();
            // Fixed and infinity modes cannot focus, so the loop is skipped for them.
            if (!Camera.Parameters.FOCUS_MODE_FIXED.equals(focusMode) && !Camera.Parameters.FOCUS_MODE_INFINITY.equals(focusMode)) {
                // only enable this if it really focuses
                handler.post(autoFocusRunnable);
            }
        }
    }

    @SuppressWarnings("NullableProblems") // Overriding a java-native implementation of an interface. No need to check this where data is passed
    public void surfaceCreated(SurfaceHolder holder) {
        // Reopens the camera after surfaceDestroyed has released it, using the id chosen in
        // onViewCreated.
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                Log.e(this, e.toString());
            }
        }
        if (camera == null)
            return;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        // Worked values: a back camera with sensor orientation 90 at ROTATION_0 gives (90 - 0 +
        // 360) % 360 = 90. A front camera with orientation 270 at ROTATION_90 gives |360 - 360| %
        // 360 = 0, and at ROTATION_0 gives |360 - 270| % 360 = 90.
        int screenAngle = 0;
        switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                screenAngle = 0;
                break;
            case Surface.ROTATION_90:
                screenAngle = 90;
                break;
            case Surface.ROTATION_180:
                screenAngle = 180;
                break;
            case Surface.ROTATION_270:
                screenAngle = 270;
                break;
        }
        int orientation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = Math.abs(360 - (info.orientation + screenAngle)) % 360;
        } else {
            orientation = (info.orientation - screenAngle + 360) % 360;
        }
        camera.setDisplayOrientation(orientation);
    }

    @SuppressWarnings("NullableProblems") // Overriding a java-native implementation of an interface. No need to check this where data is passed
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            if (camera != null) {
                // The frame callback is cleared before the preview stops so no frame reaches a
                // released camera. Any failure is only logged.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                // After release the camera cannot be reused; surfaceCreated opens it again when
                // the surface is recreated.
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            Log.w(this, "Camera surface destroy failed");
        }
    }

    /**
     * Called for every preview frame while registered. setPreviewCallback keeps delivering frames,
     * so frames without a code simply let the next one be tried.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        private boolean isValidCode(String code) {
            return code != null && (ValmeriaHelper.isCardFormat(code) || ValmeriaHelper.isCustomerNumberFormat(code) || ValmeriaHelper.isVoucherFormat(code));
        }

        private boolean isValidSymbol(Symbol symbol) {
            return symbol != null &&
                    symbol.getData() != null &&
                    (ValmeriaHelper.isCardFormat(symbol.getData()) ||
                            (ValmeriaHelper.isCustomerNumberFormat(symbol.getData()) ||
                            ValmeriaHelper.isVoucherFormat(symbol.getData())));

        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            try {
                // The frame bytes are given to zbar as Y800, 8-bit grayscale, at the current
                // preview width and height.
                int results = 0;
                Image zbarImage;
                scannedCode = null;
                if (imageScanner != null && zbarLoaded) {
                    Camera.Parameters params = camera.getParameters();
                    Camera.Size size = params.getPreviewSize();
                    zbarImage = new Image(size.width, size.height, "Y800");
                    zbarImage.setData(data);
                    results = imageScanner.scanImage(zbarImage);
                    if (results > 0) {
                        SymbolSet symbols = imageScanner.getResults();
                        // we try to get any scan result which is a barcode and matches our
                        // valid regex
                        Iterator<Symbol> i = symbols.iterator();
                        // Stops at the first symbol that passes the format checks, or the OMV
                        // check when OMV mode is on. Later symbols in the same frame are ignored.
                        while (i.hasNext() && scannedCode == null) {
                            Symbol sym = i.next();
                            if (isValidSymbol(sym)) {
                                scannedCode = sym.getData();
                                Log.d("Scanner", "zBar found " + sym.getData());
                            } else if (isOMVScanMode() && ValmeriaHelper.isOMVCard(sym.getData())) {
                                Log.d("zBar","Is in omvScanMode");
                                scannedCode = sym.getData();
                            }
                        }
                    }
                }

                // zxing runs only when zbar is unavailable or found no acceptable code in this
                // frame.
                if (scannedCode == null) {
                    luminanceSource = qrDecoder.buildLuminanceSourceFromCameraPreview(data, camera.getParameters());
                    decodeResult = qrDecoder.decodeFromQR(luminanceSource);

                    if (decodeResult != null && isValidCode(decodeResult.toString())) {
                        scannedCode = decodeResult.toString();
                        Log.d("Scanner zXing", "zXing found " + scannedCode);
                    } else if (decodeResult != null && isOMVScanMode() && ValmeriaHelper.isOMVCard(decodeResult.toString())) {
                        Log.d("Scanner zXing", "Is in omvScanMode");
                        scannedCode = decodeResult.toString();
                    }
                }

                // white label builds do not accept voucher codes
                if (scannedCode != null && WhiteLabelHelper.isWhiteLabel(getActivity()) && ValmeriaHelper.isVoucherFormat(scannedCode)) {
                    scannedCode = null;
                }

                // Stopping the preview ends frame delivery, so processScannedCode runs once per
                // accepted code.
                if (scannedCode != null && scannedCode.length() > 0) {
                    camera.stopPreview();

                    processScannedCode(scannedCode, false);
                }

            } catch (Exception e) {
                // After an exception the callback is installed again through the Handler so
                // scanning continues.
                Log.e(BaseScanFragment.this, e.toString());
                // register the preview callback again to continue scanning
                handler.post(previewCallbackRunnable);
            }
        }
    };

    /**
     * Both guards let a delayed post arrive harmlessly after the camera has been released.
     */
    private Runnable previewCallbackRunnable = new Runnable() {
        public void run() {
            // register the preview callback
            if (!paused && camera != null) {
                camera.setPreviewCallback(previewCallback);
            }
        }
    };

    /**
     * Forms a loop with autoFocusRunnable: a focus attempt finishes, the next one is posted 2000
     * ms later whether or not it succeeded, and the loop ends once autoFocusEnabled is false or
     * the camera is gone.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusEnabled) {
                handler.postDelayed(autoFocusRunnable, 2000);
            }
        }
    };

    private Runnable autoFocusRunnable = new Runnable() {
        public void run() {
            if (autoFocusEnabled) {
                try {
                    if (!paused && camera != null) {
                        camera.autoFocus(autoFocusCallback);
                    }
                } catch (Exception e) {
                    Log.e(BaseScanFragment.this, e.toString());
                }
            }
        }
    };

    public void setCameraPosition(CAMERA_POSITION cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public CAMERA_POSITION getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Flips the stored position and returns it, so the call has a side effect; NONE becomes FRONT.
     * The camera itself is not reopened here.
     */
    public CAMERA_POSITION getSwitchedCameraPosition() {
        if (cameraPosition == CAMERA_POSITION.FRONT) {
            cameraPosition = CAMERA_POSITION.BACK;
        } else {
            cameraPosition = CAMERA_POSITION.FRONT;
        }
        return cameraPosition;
    }

    public void vibrate() {
        // Needs an attached activity, because getActivity() is dereferenced, and the app must hold
        // the vibrate permission.
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 300 milliseconds
        v.vibrate(300);
    }
}
