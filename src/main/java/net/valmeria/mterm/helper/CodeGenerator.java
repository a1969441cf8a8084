package net.valmeria.mterm.helper;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class CodeGenerator {

	/*
	 * generate QR code for the specified value
	 * params String value              String to encode
	 * param int imageSize              QRCodeImage Size
	 * param int foreground             ForegroundColor
	 * param int background             Backgroundcolor
	 */
	public static Bitmap generateQRCode(String value, int imageSize, int foreground, int background) {
		Bitmap bitmapImage = null;
		try {
			// Width and height are both imageSize, so the code is always square.
			bitmapImage = encodeQrCode(value, imageSize, imageSize, foreground, background);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return bitmapImage;
	}

	/*
	 * creating a QR code for the given text
	 * param String msg
	 * param int qrCodeWidth            QR Code Width
	 * param int qrCodeHeight           QR Code Height
	 * param int foreground             Foreground Color
	 * param int background             Background Color
	 * return Bitmap                    Bitmap of QR Code
	 */
	private static Bitmap encodeQrCode(String msg, int qrCodeWidth, int qrCodeHeight, int foreground, int background)
			throws WriterException {
		Bitmap bm = null;

		if (msg == null) {
			return null;
		}

		MultiFormatWriter mfw = new MultiFormatWriter();
		BitMatrix matrix;
		try {
			// No hints are passed, so the QR encoder uses its default character set and margin.
			matrix = mfw.encode(msg, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeHeight, null);
		} catch (IllegalArgumentException e) {
			// Unsupported format
			return bm;
		}

		int matrixWidth = matrix.getWidth();
		int matrixHeight = matrix.getHeight();
		// Colors are written row by row, the layout setPixels expects with a stride of
		// matrixWidth.
		int[] pixels = new int[matrixWidth * matrixHeight];
		for (int y = 0; y < matrixHeight; y++) {
			int offset = y * matrixWidth;
			for (int x = 0; x < matrixWidth; x++) {
				pixels[offset + x] = matrix.get(x, y) ? foreground : background;
			}
		}
		// RGB_565 has no alpha channel, so transparent foreground or background colors are drawn
		// opaque.
		bm = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.RGB_565);
		bm.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);

		return bm;
	}

	/*
	 * generate Barcode for the specified value
	 *
	 * params String value              String to encode
	 * param int width                  Barcode width
	 * param int height                 Barcode height
	 * param int foreground             ForegroundColor
	 * param int background             Backgroundcolor
	 */
	public static Bitmap generateBarCode(String value, int width, int height, int foreground, int background) {
		Bitmap bitmapImage = null;
		try {
			// Values are always encoded as CODE_128; null or unencodable text gives a null bitmap.
			bitmapImage = encodeBarcode(value, BarcodeFormat.CODE_128, width, height, foreground, background);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return bitmapImage;
	}

	/*
	 * creating a bar code for the given text
	 * param String msg
	 * param int width                  Code Width
	 * param int height                 Code Height
	 * param int foreground             Foreground Color
	 * param int background             Background Color
	 * return Bitmap                    Bitmap of Bar Code
	 */
	private static Bitmap encodeBarcode(String msg, BarcodeFormat barcodeFormat, int width, int height, int foreground,
			int background) throws WriterException {
		Bitmap bm = null;

		if (msg == null) {
			return null;
		}

		// Not sure if that's the best way of handling unicode (with multiple
		// codepages supported).
		// As long as the string can be encoded in a byte-array we're fine, but
		// the more chars are used the less the code will fit. Same goes for
		// the output bitmap.
		String charSet = getCharsetHint(msg);
		Map<EncodeHintType, String> hints = null;
		// A character set hint is only added when some character is outside 0x00-0xFF, so pure
		// Latin-1 text uses the default encoding.
		if (charSet != null) {
			hints = new EnumMap<EncodeHintType, String>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, charSet);
		}
		MultiFormatWriter mfw = new MultiFormatWriter();
		BitMatrix matrix;
		try {
			// The matrix may be wider than requested if the content needs more modules, so the
			// bitmap size comes from the matrix.
			matrix = mfw.encode(msg, barcodeFormat, width, height, hints);
		} catch (IllegalArgumentException e) {
			// Unsupported format
			return bm;
		}

		int matrixWidth = matrix.getWidth();
		int matrixHeight = matrix.getHeight();
		int[] pixels = new int[matrixWidth * matrixHeight];
		for (int y = 0; y < matrixHeight; y++) {
			int offset = y * matrixWidth;
			for (int x = 0; x < matrixWidth; x++) {
				pixels[offset + x] = matrix.get(x, y) ? foreground : background;
			}
		}
		bm = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.RGB_565);
		bm.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);

		return bm;
	}

	private static String getCharsetHint(CharSequence msg) {
		for (int i = 0; i < msg.length(); i++) {
			// Any character above 0xFF does not fit in one Latin-1 byte and switches the encoding
			// to UTF-8.
			if (msg.charAt(i) > 0xff) {
				return "UTF-8";
			}
		}
		return null;
	}
}
