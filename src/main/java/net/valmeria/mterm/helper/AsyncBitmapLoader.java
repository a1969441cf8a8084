package net.valmeria.mterm.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import net.valmeria.mterm.provider.PersistenceProvider;
import net.valmeria.mterm.view.UrlImageViewRelativeLayout;

public class AsyncBitmapLoader {

	public static String FOLDER_PATH = "ValmeriaImages";

	/**
	 * The memory cache budget is measured in kilobytes, so 1/8 of a 256 MB heap gives 32768 KB.
	 */
	private static final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
	// Use 1/8th of the available memory for this memory cache.
	private static final int cacheSizeKb = maxMemoryKb / 8;
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(cacheSizeKb) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// The cache size will be measured in kilobytes rather than
			// number of items.
			return sizeOfBitmap(key, bitmap);
		}

		protected int sizeOfBitmap(String key, Bitmap bitmap) {
			// Bitmap size in whole kilobytes; a 100x100 ARGB_8888 bitmap is 40000 bytes, counted
			// as 39.
			return bitmap.getByteCount() / 1024;
		}
	};

	public static void loadBitmap(String url, Map<String, String> headerFields, ImageView imageView,
			Bitmap placeHolderBitmap, boolean useMemoryCache, boolean useDiskCache, Context context) {
		// True means no task for this URL is attached to the view yet, so a placeholder is set and
		// a new load starts.
		if (cancelPotentialRunningTask(url, imageView)) { // Task has to be
															// canceld or
															// started
															// because the
															// img is not
															// loaded
			final BitmapLoadTask loaderTask = new BitmapLoadTask(imageView, url);
			// The drawable holds the task, so a later call or a finished task can tell which URL
			// the view currently expects.
			AsyncDrawable drawable = new AsyncDrawable(context.getResources(), placeHolderBitmap, loaderTask);
			imageView.setImageDrawable(drawable); // Set the placeholder as
													// temporary img
			loaderTask.execute(new LoadRequest(url, headerFields, useDiskCache, useMemoryCache));
		}
	}

	/**
	 * Always reads and fills the memory cache, sends no extra headers and shows no placeholder.
	 */
	public static void loadBitmap(String url, ImageView imageView, boolean useDiskCache, Context context) {
		loadBitmap(url, null, imageView, null, true, useDiskCache, context);
	}

	public static boolean cancelPotentialRunningTask(String url, ImageView imageView) {
		final BitmapLoadTask loaderTask = getLoaderTask(imageView);
		AsyncDrawable asyncDrawable = getAsyncDrawable(imageView);

		if (loaderTask != null) {
			final String loadUrl = loaderTask.getUrl();
			// A running task for a different URL is cancelled and the view cleared, so a recycled
			// view never shows the old image.
			if (loadUrl != null && url != null) {
				if (loadUrl.equals(url)) {
					// The same URL is already loading, so nothing needs to change
					return false;
				}
				// Cancel previous task
				loaderTask.cancel(true);
				// Without this the stale bitmap would stay visible until the new load finishes.
				imageView.setImageBitmap(null);
			}
		}

		// A new task is needed unless the drawable already belongs to this URL
		if (asyncDrawable == null || url == null || asyncDrawable.getUrl() == null
				|| !url.equals(asyncDrawable.getUrl())) {
			return true;
		} else {
			return false;
		}
	}

	// Get the task that is supposed to load the URL
	private static BitmapLoadTask getLoaderTask(ImageView imageView) {
		if (imageView != null) {
			AsyncDrawable drawable = getAsyncDrawable(imageView);
			if (drawable != null) {
				return drawable.getLoaderTask();
			}
		}
		return null;
	}

	private static AsyncDrawable getAsyncDrawable(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return (AsyncDrawable) drawable;
			}
		}
		return null;
	}

	private static File getCacheFile(String key) {
		// Cache files are named by the MD5 of the URL, so any URL maps to a fixed-length file
		// name.
		return new File(FOLDER_PATH + File.separator + Helper.md5(key));
	}

	private static Bitmap downloadBitmap(String url, Map<String, String> headerFields) {
		Bitmap result = null;
		InputStream in = null;
		try {

			URLConnection connection = new URL(url).openConnection();

			// Timeouts and the identity encoding are only set when header fields are given;
			// without headers the connection defaults apply.
			if (headerFields != null) {
				connection.setConnectTimeout(5000); // 5 seconds
				connection.setReadTimeout(5000);
				connection.setRequestProperty("Accept-Encoding", "identity");
				for (String key : headerFields.keySet()) {
					connection.setRequestProperty(key, headerFields.get(key));
				}
			}

			in = connection.getInputStream();
			// Returns null if the stream cannot be decoded as an image; errors are logged and also
			// give null.
			result = BitmapFactory.decodeStream(in);
		} catch (MalformedURLException ex) {
			Log.d(UrlImageViewRelativeLayout.class, "error parsing url:" + ex.getLocalizedMessage());
		} catch (IOException ex) {
			Log.d(UrlImageViewRelativeLayout.class, "error opening url:" + ex);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					Log.d(UrlImageViewRelativeLayout.class, "error closing url");
				}
			}
		}
		return result;
	}

	/**
	 * Wrapper to transport all request-only parameters to the background
	 * process.
	 */
	private static class LoadRequest {
		String url;
		Map<String, String> headerFields;
		boolean useDiskCache;
		boolean useMemoryCache;

		public LoadRequest(String url, Map<String, String> headerFields, boolean useDiskCache, boolean useMemoryCache) {
			this.url = url;
			this.headerFields = headerFields;
			this.useDiskCache = useDiskCache;
			this.useMemoryCache = useMemoryCache;
		}

		public String getUrl() {
			return url;
		}

		public Map<String, String> getHeaderFields() {
			return headerFields;
		}

		public boolean getUseDiskCache() {
			return useDiskCache;
		}

		public boolean getUseMemoryCache() {
			return useMemoryCache;
		}
	}

	/**
	 * Holds the view weakly so a pending download does not keep a discarded view alive.
	 */
	static class BitmapLoadTask extends AsyncTask<LoadRequest, Void, Bitmap> {
		private String url = null;
		private final WeakReference<ImageView> imageViewRef;

		public BitmapLoadTask(ImageView imageView, String url) {
			imageViewRef = new WeakReference<ImageView>(imageView);
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(LoadRequest... requests) {
			return fetchBitmap(requests);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			showBitmap(bitmap);
		}

		/**
		 * Fetches the bitmap from cache or from the net and ensures that the
		 * bitmap is cached according to the given parameters.
		 * 
		 * @param requests
		 *            Requests whose first element specifies the wanted
		 *            bitmap
		 * @return The bitmap or null
		 */
		protected Bitmap fetchBitmap(LoadRequest... requests) {
			Bitmap bitmap = null;
			try {
				LoadRequest lrc = requests[0];
				// Work is skipped once the view has been collected, because the disk cache needs
				// its context.
				if (lrc == null || imageViewRef == null || imageViewRef.get() == null
						|| imageViewRef.get().getContext() == null) {
					return bitmap; // Request null or context unavailable
				}

				if (lrc.getUseMemoryCache()) {
					bitmap = memoryCache.get(lrc.getUrl());
				}

				// Lookup order is memory, then disk, then network; only a network result is
				// written back to the caches.
				if (bitmap == null && lrc.getUseDiskCache()) {
					bitmap = PersistenceProvider.loadBitmapExternal(getCacheFile(lrc.getUrl()), imageViewRef.get()
							.getContext());
				}

				if (bitmap == null) {
					bitmap = downloadBitmap(lrc.getUrl(), lrc.getHeaderFields());
					if (lrc.getUseDiskCache() && bitmap != null) {
						PersistenceProvider.saveBitmapExternal(bitmap, getCacheFile(lrc.getUrl()), imageViewRef.get()
								.getContext());
					}
					if (lrc.getUseMemoryCache() && bitmap != null) {
						memoryCache.put(lrc.getUrl(), bitmap);
					}
				}
			} catch (Exception e) {
				Log.w(this, "Bitmap could not be loaded.", e);
				// Any failure, including in cache writes, yields null so nothing half loaded is
				// shown.
				bitmap = null; // Make sure that no bitmap is returned
			}
			return bitmap;
		}

		/**
		 * Sets the given bitmap on the view that issued the load request if it
		 * is currently "requesting" the bitmap. This ensures that the views
		 * don't get confused even if they are reused.
		 * 
		 * @param bitmap
		 *            The bitmap to be set. If it is null, only the
		 *            placeholder is kept
		 */
		protected void showBitmap(Bitmap bitmap) {
			try {
				// A cancelled task never sets its result, even if the download finished.
				if (isCancelled()) {
					bitmap = null;
				}

				if (imageViewRef != null) {
					final ImageView imageView = imageViewRef.get();
					final BitmapLoadTask loaderTask = getLoaderTask(imageView);
					final AsyncDrawable drawable = getAsyncDrawable(imageView);

					// Change bitmap only if this task is still associated
					// with the image view
					if (this == loaderTask && imageView != null && drawable != null) {
						if (bitmap != null) {
							// The result is wrapped in a new AsyncDrawable so the view keeps its link
							// to this task and URL.
							imageView.setImageDrawable(new AsyncDrawable(imageView.getResources(), bitmap, loaderTask));
						} else {
							// Without a result the placeholder is kept without its URL, so the same
							// URL can load again.
							imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), drawable.getBitmap()));
						}
					}
				}
			} catch (Exception e) {
				Log.w(this, "The bitmap was loaded but could not be set as drawable.");
			}
		}

		public String getUrl() {
			return url;
		}

	}

	static class AsyncDrawable extends BitmapDrawable {
		private String url = null;
		/**
		 * Weak reference so the drawable does not keep a finished task alive; the URL is copied so
		 * it stays readable afterwards.
		 */
		private final WeakReference<BitmapLoadTask> taskRef;

		public AsyncDrawable(Resources res, Bitmap bitmap, BitmapLoadTask bitmapWorkerTask) {
			super(res, bitmap);
			taskRef = new WeakReference<BitmapLoadTask>(bitmapWorkerTask);
			// The task must be non-null here, otherwise this throws a NullPointerException.
			this.url = taskRef.get().getUrl();
		}

		public BitmapLoadTask getLoaderTask() {
			return taskRef.get();
		}

		public String getUrl() {
			return url;
		}
	}
}
