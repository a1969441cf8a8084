/*
 * Stand-in for AndroidPdfViewer's PDFView: its renderer (Pdfium) is a native library that cannot
 * run here. A plain view that loads the bytes, checks that they are a PDF ("%PDF-" header), counts
 * its pages (the "/Type /Page" objects) and reads the first page's /MediaBox; it reports to the
 * listeners on the main thread, as the renderer does, and draws each page as a white sheet with a
 * grey border, stacked and fitted to the view's width. Swipe, double tap, antialiasing and default
 * page are accepted and have no effect: there are no gestures and no page content.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final String TAG = "PDFView";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");
    /** A4 in points, for a document that gives no /MediaBox. */
    private static final float DEFAULT_PAGE_WIDTH = 595f;
    private static final float DEFAULT_PAGE_HEIGHT = 842f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint pagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final int pageSpacing;

    private int pageCount;
    /** Height over width of the pages. */
    private float pageRatio;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.WHITE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        pageSpacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes, null);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(null, assetName);
    }

    /**
     * Pages are always fitted to the view's width.
     */
    public void fitToWidth() {
        invalidate();
    }

    /**
     * Drops the loaded document and any load not yet done.
     */
    public void recycle() {
        handler.removeCallbacksAndMessages(null);
        pageCount = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - 2 * pageSpacing;
        float height = width * pageRatio;
        float top = pageSpacing;
        for (int i = 0; i < pageCount && top < getHeight(); i++) {
            canvas.drawRect(pageSpacing, top, pageSpacing + width, top + height, pagePaint);
            canvas.drawRect(pageSpacing, top, pageSpacing + width, top + height, borderPaint);
            top += height + pageSpacing;
        }
    }

    private byte[] readAsset(String assetName) throws IOException {
        try (InputStream in = getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    /**
     * Reads the document and, on success, shows it and reports the page count.
     */
    private void load(Configurator configurator) {
        try {
            byte[] bytes = configurator.bytes != null ? configurator.bytes : readAsset(configurator.assetName);
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF-")) {
                throw new IOException("File not in PDF format or corrupted");
            }
            int pages = 0;
            Matcher page = PAGE.matcher(text);
            while (page.find()) {
                pages++;
            }
            float pageWidth = DEFAULT_PAGE_WIDTH;
            float pageHeight = DEFAULT_PAGE_HEIGHT;
            Matcher mediaBox = MEDIA_BOX.matcher(text);
            if (mediaBox.find()) {
                pageWidth = Math.abs(Float.parseFloat(mediaBox.group(3)) - Float.parseFloat(mediaBox.group(1)));
                pageHeight = Math.abs(Float.parseFloat(mediaBox.group(4)) - Float.parseFloat(mediaBox.group(2)));
            }
            pageCount = pages;
            pageRatio = pageWidth > 0 ? pageHeight / pageWidth : DEFAULT_PAGE_HEIGHT / DEFAULT_PAGE_WIDTH;
        } catch (IOException | RuntimeException e) {
            pageCount = 0;
            invalidate();
            if (configurator.onErrorListener != null) {
                configurator.onErrorListener.onError(e);
            } else {
                Log.e(TAG, "load pdf error", e);
            }
            return;
        }
        invalidate();
        if (configurator.onLoadCompleteListener != null) {
            configurator.onLoadCompleteListener.loadComplete(pageCount);
        }
        if (configurator.onRenderListener != null) {
            float width = getWidth() - 2 * pageSpacing;
            configurator.onRenderListener.onInitiallyRendered(pageCount, width, width * pageRatio);
        }
    }

    /**
     * The options of one load; load() starts it.
     */
    public class Configurator {
        private final byte[] bytes;
        private final String assetName;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;
        private OnRenderListener onRenderListener;

        private Configurator(byte[] bytes, String assetName) {
            this.bytes = bytes;
            this.assetName = assetName;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enableAntialiasing) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        /**
         * Loads on the main thread, after the caller returns, whichever thread calls this.
         */
        public void load() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PDFView.this.load(Configurator.this);
                }
            });
        }
    }
}
