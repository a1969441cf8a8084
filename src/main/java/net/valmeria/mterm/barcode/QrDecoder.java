package net.valmeria.mterm.barcode;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads codes from camera preview frames with ZXing: QR codes (vouchers, customer numbers) and
 * the one-dimensional codes printed on cards (EAN-13 cashback cards, partner cards).
 */
public class QrDecoder {

    private final MultiFormatReader reader = new MultiFormatReader();

    public QrDecoder() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(
                BarcodeFormat.QR_CODE,
                BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8,
                BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39,
                BarcodeFormat.ITF));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * The luminance (Y) plane of a preview frame in the camera's default NV21 format, at the
     * preview size of the given parameters.
     */
    public LuminanceSource buildLuminanceSourceFromCameraPreview(byte[] data, Camera.Parameters parameters) {
        Camera.Size size = parameters.getPreviewSize();
        return new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
    }

    /**
     * @return the code found in the image (its text is Result.toString()), or null when the image
     * holds no readable code
     */
    public Result decodeFromQR(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
