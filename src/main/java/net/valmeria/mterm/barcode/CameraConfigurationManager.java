package net.valmeria.mterm.barcode;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

import net.valmeria.mterm.helper.Log;

/**
 * Chooses the camera preview size for scanning: the supported size whose aspect ratio comes
 * closest to the screen's, and among those the largest that does not exceed the screen.
 */
public class CameraConfigurationManager {

    private final Context context;
    private Point screenResolution;
    private Point previewSize;

    public CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * Reads the screen size and picks the preview size. The sizes are compared in landscape, the
     * way the camera delivers its frames.
     */
    public void initFromCameraParameters(Camera camera) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenResolution = new Point(Math.max(size.x, size.y), Math.min(size.x, size.y));
        previewSize = findPreviewSize(camera.getParameters());
        Log.d(this, "Screen " + screenResolution.x + "x" + screenResolution.y
                + ", preview " + (previewSize != null ? previewSize.x + "x" + previewSize.y : "unchanged"));
    }

    /**
     * Sets the chosen preview size on the camera. A camera that refuses it keeps its own size.
     */
    public void setDesiredCameraParameters(Camera camera) {
        if (previewSize == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewSize.x, previewSize.y);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(this, "Camera refused preview size " + previewSize.x + "x" + previewSize.y, e);
        }
    }

    private Point findPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty() || screenResolution.y == 0) {
            return null;
        }

        double screenRatio = (double) screenResolution.x / screenResolution.y;
        Camera.Size best = null;
        double bestRatioDistance = 0;
        for (Camera.Size size : sizes) {
            int width = Math.max(size.width, size.height);
            int height = Math.min(size.width, size.height);
            if (height == 0 || width > screenResolution.x || height > screenResolution.y) {
                continue;
            }
            // ratios within 0.01 of each other count as the same; then the larger size wins
            double ratioDistance = Math.abs((double) width / height - screenRatio);
            if (best == null || ratioDistance < bestRatioDistance - 0.01
                    || (ratioDistance <= bestRatioDistance + 0.01 && width * height > best.width * best.height)) {
                best = size;
                bestRatioDistance = ratioDistance;
            }
        }
        return best != null ? new Point(best.width, best.height) : null;
    }
}
