/*
 * Image view that fetches a bitmap from a URL on a new thread and then shows it on the UI thread.
 * Each call to loadImageAsync starts its own thread. Downloads run one at a time because the
 * download method is synchronized on the view, and whichever thread posts last sets the shown
 * image.
 */
package net.valmeria.mterm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import net.valmeria.mterm.helper.Log;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadImageAsync(final String uri) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                final Bitmap bitmap = downloadBitmap(uri);
                // Only for making changes in UI
                post(new Runnable() {
                    @Override
                    public void run() {
                        // On a download or decode failure the bitmap is null, so the view ends up
                        // showing no image.
                        setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    /*
     Synchronous method to download the actual Bitmap
    */
    private synchronized Bitmap downloadBitmap(String url) {
        // Stays null when the URL is malformed, the connection fails or the stream cannot be
        // decoded.
        Bitmap bitmap = null;
        InputStream stream = null;

        try {
            stream = new URL(url).openConnection().getInputStream();
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (MalformedURLException e) {
            Log.d(this, "error parsing url:" + e.getLocalizedMessage());
        } catch (IOException e) {
            Log.d(this, "error opening url:" + e);
        } finally {
            // The stream is closed even when decoding fails; a failed close is only logged.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.d(this, "error closing url");
                }
            }
        }

        return bitmap;
    }
}
