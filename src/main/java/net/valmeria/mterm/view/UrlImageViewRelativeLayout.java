/*
 * Shows an image that fills the layout and can be loaded from a URL on a background AsyncTask.
 * When saveToDisk is set, the load first tries a cached file named by the MD5 of the URL and
 * writes new downloads back to it. An optional progress bar is added on top while loading and
 * fades out once the bitmap is shown. Each new load or clearImage cancels the task before it, so
 * only the latest request sets the image.
 */
package net.valmeria.mterm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.provider.PersistenceProvider;

public class UrlImageViewRelativeLayout extends RelativeLayout {

    /**
     * Folder prefix for cached files; since it is public and not final, changing it moves the
     * cache location for every later load.
     */
    public static String FOLDER_PATH = "AppImages";

    /**
     * The most recent load, kept so that a new load or clearImage can cancel it.
     */
    AsyncTask<ImageRequest, Integer, Bitmap> loadTask;

    ImageView imageView;
    ProgressBar progressBar;

    public UrlImageViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initImageView();
    }

    public UrlImageViewRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initImageView();
    }

    /**
     * Created in code and sized to fill this layout; because it is added first, a progress bar
     * added later is drawn on top of it.
     */
    private void initImageView() {
        imageView = new ImageView(getContext());

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);

        addView(imageView);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setScaleType(ImageView.ScaleType type) {
        imageView.setScaleType(type);
    }

    public void setImageURI(String url, boolean showProgress) {
        setImageURI(url, null, showProgress, false);
    }

    public void setImageURI(String url, boolean showProgress, final boolean saveToDisk) {
        setImageURI(url, null, showProgress, saveToDisk);
    }

    /**
     * The progress bar, if requested, is shown before the previous task is cancelled and the new
     * one starts. Both flags are final so the anonymous task can read them.
     */
    public void setImageURI(String url, Map<String, String> headerFields, final boolean showProgress, final boolean saveToDisk) {
        if ( showProgress ) {
            showProgress();
        }

        // A new load cancels any pending task, so a call made while a load is running shows
        // the latest URL and not the previous one.
        if ( loadTask != null ) {
            loadTask.cancel(true);
        }

        loadTask = new AsyncTask<ImageRequest, Integer, Bitmap>() {

            @Override
            protected Bitmap doInBackground(ImageRequest... params) {
                return resolveBitmap(params);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                publishBitmap(result);
            }

            // Runs off the main thread. With saveToDisk the cached copy is tried first, and the
            // URL is downloaded only when that copy is missing. A decoded bitmap is then written
            // back, so the next load of the same URL skips the network.
            protected Bitmap resolveBitmap(ImageRequest... params) {
                Bitmap bitmap = null;
                ImageRequest request = params[0];

                if ( saveToDisk ) {
                    bitmap = PersistenceProvider.loadBitmapExternal(getCacheFile(request.getUrl()), UrlImageViewRelativeLayout.this.getContext());
                }

                if ( bitmap == null ) {
                    bitmap = downloadBitmap(request.getUrl(), request.getHeaderFields());

                    if ( saveToDisk && bitmap != null ) {
                        PersistenceProvider.saveBitmapExternal(bitmap, getCacheFile(request.getUrl()), UrlImageViewRelativeLayout.this.getContext());
                    }
                }

                return bitmap;
            }

            // Runs on the main thread. A null bitmap from a failed download clears the image
            // instead of keeping the old one.
            protected void publishBitmap(Bitmap bitmap) {
                if ( !isCancelled() ) {
                    imageView.setImageBitmap(bitmap);

                    if ( showProgress ) {
                        hideProgress();
                    }
                }

                super.onPostExecute(bitmap);
            }

        }.execute(new ImageRequest(url, headerFields));
    }

    /**
     * Names the file by the MD5 of the URL, so a given URL maps to the same file, FOLDER_PATH plus
     * a separator plus the hash, on every load.
     */
    private File getCacheFile(String url) {
        String fileName = Helper.md5(url);

        return new File(FOLDER_PATH.concat(File.separator).concat(fileName));
    }

    /**
     * Returns null for a malformed URL, any I/O failure, or data that BitmapFactory cannot decode;
     * errors are only logged.
     */
    private Bitmap downloadBitmap(String url, Map<String, String> headerFields) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            URL bitmapUrl = new URL(url);

            URLConnection connection = bitmapUrl.openConnection();
            // The five-second timeouts and the identity encoding are set only when headers are
            // given; a request without headers uses the connection's defaults.
            if(headerFields != null) {
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestProperty("Accept-Encoding", "identity");

                for(String key : headerFields.keySet()) {
                    connection.setRequestProperty(key, headerFields.get(key));
                }
            }
            is = connection.getInputStream();

            bitmap = BitmapFactory.decodeStream(is);

        } catch (MalformedURLException e) {
            Log.d(UrlImageViewRelativeLayout.class, "error parsing url:" + e.getLocalizedMessage());
        } catch (IOException e) {
            Log.d(UrlImageViewRelativeLayout.class, "error opening url:" + e);
        } finally {
            // Closed in finally so that the stream is released after both a successful decode and
            // a failed one.
            if ( is != null ) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.d(UrlImageViewRelativeLayout.class, "error closing url");
                }
            }
        }

        return bitmap;
    }

    /**
     * Creates the bar lazily, centred over the image, and adds it only once. It fades in only when
     * it is currently GONE.
     */
    public void showProgress() {
        if ( progressBar == null ) {
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleInverse);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            progressBar.setLayoutParams(params);

            addView(progressBar);
        }

        if ( progressBar.getVisibility() == View.GONE ) {
            progressBar.setVisibility(View.VISIBLE);

            Animation fadein = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            fadein.setFillAfter(true);

            progressBar.startAnimation(fadein);
        }
    }

    /**
     * The fade-out runs only while the bar is visible. When it ends, the bar is removed and the
     * field is set to null, so the next showProgress builds a new one.
     */
    public void hideProgress() {
        Animation fadeout = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        fadeout.setFillAfter(true);

        fadeout.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if ( progressBar != null ) {
                    progressBar.setVisibility(View.GONE);
                    removeView(progressBar);
                    progressBar = null;
                }
            }
        });

        if ( progressBar != null && progressBar.getVisibility() == View.VISIBLE ) {
            progressBar.startAnimation(fadeout);
        }
    }

    public Drawable getDrawable() {
        return imageView != null ? imageView.getDrawable() : null;
    }

    /**
     * Also cancels the running load, so a download still in flight cannot put an image back after
     * the clear; setting the task to null leaves the next setImageURI nothing to cancel.
     */
    public void clearImage() {
        if ( imageView != null ) {
            imageView.setImageDrawable(null);
        }

        if ( loadTask != null ) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Holds the URL and the optional headers that are passed to the task's execute as its single
     * parameter.
     */
    private class ImageRequest {
        String url;
        Map<String, String> headerFields;

        public ImageRequest(String url, Map<String, String> headerFields) {
            this.url = url;
            this.headerFields = headerFields;
        }

        public String getUrl() {
            return this.url;
        }

        public Map<String, String> getHeaderFields() {
            return this.headerFields;
        }
    }
}
