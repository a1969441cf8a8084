/*
 * Stand-in for Android-Image-Cropper's CropImageView, which no registry here serves: shows the
 * image fitted to the view with the crop window on it, the outside dimmed and, with
 * Guidelines.ON, the thirds drawn. There is no drag gesture: the window is the middle of the image
 * with a tenth left off each side, but at least the minimum crop size the image allows.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines {
        ON
    }

    private static final float WINDOW_PADDING_RATIO = 0.1f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint guidelinePaint = new Paint();

    private Bitmap bitmap;
    private Guidelines guidelines;
    private int minCropWidth;
    private int minCropHeight;

    CropImageView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setColor(0xAAFFFFFF);
        guidelinePaint.setStrokeWidth(density);
    }

    void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    void setMinCropWindowSize(int minCropWidth, int minCropHeight) {
        this.minCropWidth = minCropWidth;
        this.minCropHeight = minCropHeight;
        invalidate();
    }

    /**
     * The crop window in image pixels.
     */
    Rect getCropRect() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = Math.min(width, Math.max(minCropWidth, Math.round(width * (1 - 2 * WINDOW_PADDING_RATIO))));
        int cropHeight = Math.min(height, Math.max(minCropHeight, Math.round(height * (1 - 2 * WINDOW_PADDING_RATIO))));
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    Bitmap getCroppedImage() {
        Rect crop = getCropRect();
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        RectF image = new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);

        Rect crop = getCropRect();
        RectF window = new RectF(left + crop.left * scale, top + crop.top * scale,
                left + crop.right * scale, top + crop.bottom * scale);
        canvas.drawRect(image.left, image.top, image.right, window.top, dimPaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, dimPaint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, y, window.right, y, guidelinePaint);
            }
        }
        canvas.drawRect(window, borderPaint);
    }
}
