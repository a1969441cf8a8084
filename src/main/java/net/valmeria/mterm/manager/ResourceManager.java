/*
 * Serves translated strings, downloaded images and videos, and bundled fonts to the app from one
 * lazily created instance. When that instance is first created, it reflects over the generated
 * string, image and video id classes to map numeric ids to resource names. ensureCulture then
 * opens the translation store for the user's country and culture and loads that culture's cached
 * image and video metadata. String lookups turn an id into its name, prefer a downloaded
 * translation and fall back to bundled resources. fetchResources compares the stored change date
 * with the app state, downloads translations when they are stale and writes them through
 * setResources.
 */
package net.valmeria.mterm.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.L;
import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.businessobjects.AppState;
import net.valmeria.mterm.manager.businessobjects.ResourceMetaData;
import net.valmeria.mterm.manager.businessobjects.TranslationSummary;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.PersistenceProvider;
import net.valmeria.mterm.provider.dataobjects.GetTranslationsRequest;
import net.valmeria.mterm.provider.dataobjects.GetTranslationsResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.UrlImageViewRelativeLayout;

/**
 *
 * Provides access to images, multimedia and translations.
 */
public class ResourceManager extends DataManager {
	public static final String ACTION_FETCH_IMAGES_REQUEST_FINISHED = "mterm.intent.action.FETCH_IMAGES_REQUEST_FINISHED";
	public static final String ACTION_FETCH_VIDEOS_REQUEST_FINISHED = "mterm.intent.action.FETCH_VIDEOS_REQUEST_FINISHED";
	private static final String TAG = ResourceManager.class.getSimpleName();
	private static ResourceManager instance = null;
	/**
	 * Keys are string resource ids written as decimal text and values are the field names used as
	 * translation keys, e.g. id 42 on a field named ok_button maps "42" to "ok_button".
	 */
	private Map<String, String> resourceNames;

	private SharedPreferences imagePrefs = null;
	/**
	 * Both stay null until ensureCulture runs; while translationPrefs is null, string lookups fall
	 * back to bundled strings.
	 */
	private SharedPreferences translationPrefs = null;

	/**
	 * Image and video ids are keyed as Integer, unlike resourceNames, and map to the names that
	 * key imageMetaData and videoMetaData.
	 */
	private HashMap<Integer, String> imageNames = null;
	private HashMap<Integer, String> videoNames = null;

	/**
	 * Loaded per culture by ensureCulture; getImage and getVideoFilePath treat a null map as no
	 * resource.
	 */
	private HashMap<String, ResourceMetaData> imageMetaData = null;
	private HashMap<String, ResourceMetaData> videoMetaData = null;
	
	/**
	 * Each typeface is loaded on its first request and cached here.
	 */
	private Typeface openSansLightTypeface = null;
	private Typeface openSansRegularTypeface = null;
	private Typeface openSansSemiboldTypeface = null;
	private Typeface openSansCondensedBoldTypeface = null;
	private Typeface openSansBoldTypeface = null;
	private Typeface openSansExtraBoldTypeface = null;
	private Typeface iconFontValmeriaTypeface = null;

	private ResourceManager(Context context) {
		super(context);
	}

	public static ResourceManager getInstance(Context context) {
		// Ids are mapped only once, when the instance is created; the context argument of later
		// calls is ignored.
		if (instance == null) {
			instance = new ResourceManager(context);
			instance.loadResourceIds();
		}

		return instance;
	}

	/**
	 * Rebuilds all three id-to-name maps from declared static fields, replacing the previous maps.
	 * A field whose value cannot be read as an int is logged and skipped, so the rest still load.
	 * setResources calls this again before storing translations.
	 */
	private void loadResourceIds() {
		// map string resource ids to their names
			resourceNames = new HashMap<>();
			for (Field f : R.string.class.getDeclaredFields()) {
				try {
					// getInt on a static field ignores its argument; the id is stored as text so
					// getString can match it with String.valueOf(resourceId).
					resourceNames.put(String.valueOf(f.getInt(R.string.class)), f.getName());
				} catch (Exception e) {
					Log.e(this, e.toString(), e);
				}
			}

			// map image resource ids to their names
			imageNames = new HashMap<>();
			for (Field f : L.image.class.getDeclaredFields()) {
				try {
					imageNames.put(f.getInt(L.image.class), f.getName());
				} catch (Exception e) {
					Log.e(this, e.toString(), e);
				}
			}

			// video resources
			videoNames = new HashMap<Integer, String>();
			for (Field f : L.video.class.getDeclaredFields()) {
				try {
					videoNames.put(f.getInt(L.video.class), f.getName());
				} catch (Exception e) {
					Log.e(this, e.toString(), e);
				}
			}
	}

	/**
	 * Returns "_country_culture", e.g. "de" and "de-DE" give "_de_de-DE"; empty or null parts are
	 * only logged, so String.format still yields a key such as "__" or "_null_null".
	 */
	private String buildResourcePrefix(String countryId, String cultureId)
	{
		if(Helper.isNullOrEmpty(countryId) || Helper.isNullOrEmpty(cultureId))
		{
			Log.e(this, "Empty countryID and/or cultureID found.");
		}

		return String.format("_%s_%s", countryId, cultureId);
	}

	/**
	 * Must run before translation or media lookups: it points translationPrefs at the file for the
	 * current user's country and culture and reloads that culture's image and video metadata.
	 * Calling it again after the culture changes switches all later lookups to the new culture.
	 */
	public void ensureCulture() {
		UserManager userManager = UserManager.getInstance(getContext());
		String resourceIdPrefix = buildResourcePrefix(userManager.getCountryId(), userManager.getCultureId());

		Log.d(this, String.format("ensureCulture with resourceIdPrefix:\"%s\"", resourceIdPrefix));

		translationPrefs = getContext().getSharedPreferences("tempResourceName" + resourceIdPrefix, Context.MODE_PRIVATE);
		// Image URLs live in one file shared by every culture, unlike translations and metadata.
		imagePrefs = getContext().getSharedPreferences("imgResources", Context.MODE_PRIVATE);

		imageMetaData = (HashMap<String, ResourceMetaData>) PersistenceProvider.loadObject("imageResourceMetaData" + resourceIdPrefix, getContext());
		videoMetaData = (HashMap<String, ResourceMetaData>) PersistenceProvider.loadObject("videoResourceMetaData" + resourceIdPrefix, getContext());
	}

	/**
	 * Tries three sources in order: the translated string from getString(int) formatted with args,
	 * then the bundled Android resource formatted, then the translated string unformatted. A
	 * format error, such as a placeholder with no matching argument, moves on to the next step, so
	 * a bad translation does not break the caller.
	 */
	public String getFormattedString(int resourceId, Object... args) {
        String fResourceString = null;
        try {
            fResourceString = String.format(getString(resourceId), args);
        } catch (Throwable t) {
            if (t.getMessage() != null) Log.e(this, t.getMessage(), t);
        }
        if (fResourceString == null) {
            // formatting the translation failed, try the bundled resource string
            try {
                fResourceString = String.format(getContext().getString(resourceId), args);
            } catch (Throwable t) {
                if (t.getMessage() != null) Log.e(this, t.getMessage(), t);
                // fall back to the unformatted string
                fResourceString = getString(resourceId);
            }
        }

	    return fResourceString;
    }

	/**
	 * Looks up a raw translation key instead of a resource id and returns null when no culture is
	 * loaded, the key is absent or reading fails.
	 */
	public String getStringForDynamicProperty(String translationKey) {
		String result;
		try {
			if (translationPrefs == null || !translationPrefs.contains(translationKey)) {
				Log.w(this, "No ResourceFound for id: " + translationKey);
				return null;
			}

			if (ConfigSettings.isTranslationKeyOutputEnabled()) {
				result = resourceNames.get(translationKey);
			} else {
				result = translationPrefs.getString(translationKey, null);
				if (result == null) result = null;
			}
		} catch (Exception e) {
			Log.w(this, e.toString(), e);
			return null;
		}

		return result;
	}

	/**
	 * Resolves a name such as "ok_button" to its R.string id by reflection and returns
	 * getString(int) for it; if no such field exists or it cannot be read, the name itself is
	 * returned.
	 */
	public String getString(String resourceName) {
		// the resourceName is expected to be the actual name of the resource
		try {
			int resId = R.string.class.getField(resourceName).getInt(R.string.class);
			resourceName = getString(resId);
		} catch (NoSuchFieldException e) {
			Log.i(this, String.format("NoSuchFieldException for string resourceName \"%s\"", resourceName), e);
		} catch (IllegalArgumentException e) {
			Log.i(this, String.format("IllegalArgumentException for string resourceName \"%s\"", resourceName), e);
		} catch (IllegalAccessException e) {
			Log.i(this, String.format("IllegalAccessException for string resourceName \"%s\"", resourceName), e);
		}

		return resourceName;
	}

	/**
	 * Unlike getString(int), this never falls back to bundled strings: it returns null when no
	 * culture is loaded, the key is absent or reading fails.
	 */
	public String getStringFromTranslationKey(String key) {
		try {
			Log.d("RM-", "key: " + key);
			if (translationPrefs != null && translationPrefs.contains(key)) {
				String translation = translationPrefs.getString(key, null);
				if(translation != null) {
					return translation;
				}
			}
		} catch (Exception e) {
			Log.w(this, e.toString(), e);
		}
		return null;
	}

	/**
	 * Resolution order: an id not in resourceNames goes straight to the bundled string, and so
	 * does a known id with no stored translation or a null one. Otherwise the downloaded
	 * translation is returned, or the key name itself when translation key output is enabled. For
	 * example, id 42 mapped to "ok_button" returns the stored "ok_button" text. Any exception,
	 * such as Resources.NotFoundException for an unknown id, yields the id as text, "42".
	 */
	public String getString(int resourceId) {
		String resourceName = String.valueOf(resourceId);

		String result;
		try {
			if (resourceNames.containsKey(resourceName)) {
				if (translationPrefs == null || !translationPrefs.contains(resourceNames.get(resourceName))) {
					// translation missing, fallback to existing values
					result = getContext().getResources().getString(resourceId);
                } else {
                    if (ConfigSettings.isTranslationKeyOutputEnabled()) {
                        result = resourceNames.get(resourceName);
		            } else {
				        result = translationPrefs.getString(resourceNames.get(resourceName), null);
                        if (result == null) {
                            // translation missing, fallback to existing values
                            result = getContext().getResources().getString(resourceId);
                        }
                    }
                }
            } else {
				Log.w(this, "No ResourceFound for id: " + resourceName);
				result = getContext().getString(resourceId);
			}
		} catch (Exception e) {
			Log.w(this, e.toString(), e);
			Log.w(this, "No Resource found for id: " + resourceName);
			result = resourceName;
		}

		return result;
	}

	/**
	 * Images are cached on disk under the MD5 of their download URL, so the id must resolve
	 * through imageNames and then the current culture's metadata before the file can be found; a
	 * miss at any step returns null.
	 */
	public Bitmap getImage(int resourceId) {
		String resourceName = getImageResourceName(resourceId);
		if (resourceName == null || imageMetaData==null || !imageMetaData.containsKey(resourceName)) {
			return null;
		}

		ResourceMetaData metaData = imageMetaData.get(resourceName);
		if(metaData == null) {
			return null;
		}

		return PersistenceProvider.loadBitmap(Helper.md5(metaData.getUrl()), getContext());
	}

	/**
	 * Same lookup as getImage, but returns the absolute path of the MD5-named file in external
	 * storage instead of loading it.
	 */
	public String getVideoFilePath(int resourceId) {
		String resourceName = getVideoResourceName(resourceId);
		if (resourceName == null || videoMetaData==null || !videoMetaData.containsKey(resourceName)) {
			return null;
		}

		ResourceMetaData metaData = videoMetaData.get(resourceName);
		if (metaData == null)
			return null;

		return PersistenceProvider.getAbsolutePathFromFileExternal(Helper.md5(metaData.getUrl()), this.getContext());
	}

	/**
	 * Starts from a transparent placeholder URL, which is also the default when no URL is stored
	 * for the image's name. If imagePrefs is still null because ensureCulture has not run, the
	 * NullPointerException is logged, reported to Crashlytics and the placeholder is returned.
	 */
	public String getImageUrl(int resourceId) {
		String URL = "http://cdnlarge.example/mterm/int-resourceset/placeholder_transparent.gif";
		try {
			URL = imagePrefs.getString(getImageResourceName(resourceId), "http://cdnlarge.example/mterm/int-resourceset/placeholder_transparent.gif");
		} catch (NullPointerException npe) {
			Log.d("SmartphoneActivity", "catched the nullpointer on imgurls");
			Crashlytics.getInstance().core.logException(npe);
		}
		return URL;
	}

	/**
	 * Returns null, after a warning, for an id not in imageNames.
	 */
	private String getImageResourceName(int resourceId) {
		try {
			if (imageNames.containsKey(resourceId))
				return imageNames.get(resourceId);
		} catch (Exception e) {
			Log.w(this, e.toString(), e);
		}

		Log.w(this, "No image resource found for id: " + resourceId);
		return null;
	}

	/**
	 * Video counterpart of getImageResourceName, backed by videoNames.
	 */
	private String getVideoResourceName(int resourceId) {
		try {
			if (videoNames.containsKey(resourceId))
				return videoNames.get(resourceId);
		} catch (Exception e) {
			Log.w(this, e.toString(), e);
		}

		Log.w(this, "No video resource found for id: " + resourceId);
		return null;
	}

	/**
	 * Replaces every stored translation of the current culture with the given list and records the
	 * change date, or 0 when it is null. Requires ensureCulture first; if translationPrefs or the
	 * list is null, the exception is logged and the stored translations stay as they were.
	 */
	public void setResources(List<TranslationSummary> translations, Date lastTranslationChangedOn) {
		loadResourceIds();

		try {
			SharedPreferences.Editor editor = translationPrefs.edit();
			editor.putLong("tempResourceNameLastChanged", lastTranslationChangedOn != null ? lastTranslationChangedOn.getTime() : 0);
			// SharedPreferences applies clear() before any puts in the same editor, whatever the
			// call order, so the date written above survives.
			editor.clear();
			for (TranslationSummary translationItem : translations) {
				editor.putString(translationItem.getKey(), translationItem.getMessage());
			}

			// apply writes to disk asynchronously, but lookups made right after already see the
			// new in-memory values.
			editor.apply();
		} catch (Exception e) {
			Log.w(this, e.toString());
		}
	}
	
	/**
	 * Reads the date stored by setResources; with none stored it returns the epoch, which is older
	 * than any server date, so fetchResources downloads. Needs translationPrefs, so ensureCulture
	 * must have run.
	 */
	public Date getLastChangedDate() {
		return new Date(translationPrefs.getLong("tempResourceNameLastChanged", 0));
	}
	
	/**
	 * Each text typeface getter loads its font from assets once; a failed load caches
	 * Typeface.DEFAULT, so the load is not retried.
	 */
	public Typeface getOpenSansLight() {
		if(openSansLightTypeface==null){
			try{
				openSansLightTypeface = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Light.ttf");
			}catch(Exception e){
				Log.w(this, "Error loading OpenSans-Light.ttf, using default");
				openSansLightTypeface = Typeface.DEFAULT;
			}
		}
		return openSansLightTypeface;
	}

	public Typeface getOpenSansRegular() {
		if(openSansRegularTypeface==null){
			try{
				openSansRegularTypeface = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");
			}catch(Exception e){
				Log.w(this, "Error loading OpenSans-Regular.ttf, using default");
				openSansRegularTypeface = Typeface.DEFAULT;
			}
		}
		return openSansRegularTypeface;
	}

	/**
	 * Unlike the text fonts, a failed load leaves the field null, so null is returned and the load
	 * is tried again on the next call.
	 */
	public Typeface getIconFontValmeria() {
		if (iconFontValmeriaTypeface == null) {
			try {
				iconFontValmeriaTypeface = Typeface.createFromAsset(getContext().getAssets(), "myworld_icon_font_v28.otf");
			} catch (Exception e) {
				Log.w(this, "Error loading myworld_icon_font_v28.otf");
				iconFontValmeriaTypeface = null;
			}
		}
		return iconFontValmeriaTypeface;
	}

	public Typeface getOpenSansCondensedBold() {
		if(openSansCondensedBoldTypeface==null){
			try{
				openSansCondensedBoldTypeface = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-CondBold.ttf");
			}catch(Exception e){
				Log.w(this, "Error loading OpenSans-CondBold.ttf, using default");
				openSansCondensedBoldTypeface = Typeface.DEFAULT;
			}
		}
		return openSansCondensedBoldTypeface;
	}
	
	public Typeface getOpenSansSemibold() {
		if(openSansSemiboldTypeface==null) {
			try {
				openSansSemiboldTypeface = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Semibold.ttf");
			} catch (Exception e) {
				Log.w(this, "Error loading OpenSans-Semibold.ttf, using default");
				openSansSemiboldTypeface = Typeface.DEFAULT;
			}
		}
		
		return openSansSemiboldTypeface;
	}
	
	public Typeface getOpenSansBold() {
		if(openSansBoldTypeface==null){
			try{
				openSansBoldTypeface = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Bold.ttf");
			}catch(Exception e){
				Log.w(this, "Error loading OpenSans-Bold.ttf, using default");
				openSansBoldTypeface = Typeface.DEFAULT;
			}
		}
		return openSansBoldTypeface;
	}

	public Typeface getOpenSansExtraBold() {
		if(openSansExtraBoldTypeface==null) {
			try {
				openSansExtraBoldTypeface = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-ExtraBold.ttf");
			}catch(Exception e){
				Log.w(this, "Error loading OpenSans-Bold.ttf, using default");
				openSansExtraBoldTypeface = Typeface.DEFAULT;
			}
		}

		return openSansExtraBoldTypeface;
	}

	@Override
	public void onRequestSucceeded(BaseResponse response) {
		
	}
	
	/**
	 * Downloads translations only when there is no app state, no server change date, or the stored
	 * date is older than the server's. Otherwise the translations are up to date and the listener
	 * is told so at once, with a null response.
	 */
	public void fetchResources(final IDataManagerListener listener) {
        // Opens the current culture's translation store so that getLastChangedDate below reads the
        // right file.
        ensureCulture();

		final AppState appState = MTermManager.getInstance(getContext()).getAppState();
		final UserManager userManager = UserManager.getInstance(getContext());
		if (appState == null || appState.getLastTranslationChangedOn() == null
				|| getLastChangedDate().compareTo(appState.getLastTranslationChangedOn()) < 0) {
			// delete cached images before loading new translations
			PersistenceProvider.deleteFolder(UrlImageViewRelativeLayout.FOLDER_PATH, getContext());

			// Captured before getWhiteLabelUserInfo appends the white-label postfix to the user
			// info's culture id, so both callbacks can restore the plain value.
			final String savedCultureId = isWhiteLabelActive() ? userManager.getCultureId() : null;

			UserInfo whiteLabelUserInfo = getWhiteLabelUserInfo();

			GetTranslationsRequest getTranslationsRequest = new GetTranslationsRequest(
					MTermManager.getInstance(getContext()).getDeviceInfo(), whiteLabelUserInfo);
			performRequest(getTranslationsRequest, new IDataManagerListener() {

				@Override
				public void onRequestSucceeded(BaseResponse responseBase) {
					GetTranslationsResponse response = (GetTranslationsResponse) responseBase;
					if (savedCultureId != null) {
						UserManager.getInstance(getContext()).getUserInfo().setCultureID(savedCultureId);
					}
					// Stores the server's change date when an app state exists, so the next
					// comparison finds the dates equal and skips the download; without app state
					// the current time is stored. A null date on the app state ends up stored as
					// 0.
					Date lastTranslationChangedOn = new Date();
					if (appState != null) lastTranslationChangedOn = appState.getLastTranslationChangedOn();
					setResources(response.getTranslations(), lastTranslationChangedOn);
					if (listener != null) {
						listener.onRequestSucceeded(responseBase);
					}
				}

				@Override
				public void onRequestFailed(BaseResponse response) {
					if (savedCultureId != null) {
						UserManager.getInstance(getContext()).getUserInfo().setCultureID(savedCultureId);
					}
					if (listener != null) {
						listener.onRequestFailed(response);
					}
				}
			});
		} else if (listener != null) {
			listener.onRequestSucceeded(null);
		}
	}

	/**
	 * Returns the user info from UserManager after appending the white-label postfix to its
	 * culture id when white labelling is active; fetchResources undoes this change in its
	 * callbacks.
	 */
	private UserInfo getWhiteLabelUserInfo() {
		UserInfo whiteLabelUserInfo = UserManager.getInstance(getContext()).getUserInfo();
		Log.d("GetTranslations", "Trying to set userInfo For Whitelabels with: " + WhiteLabelHelper.getWhiteLabelLanguage(getContext()));
		if (isWhiteLabelActive()) {
			whiteLabelUserInfo.setCultureID(whiteLabelUserInfo.getCultureID() + WhiteLabelHelper.getWhiteLabelPostfix(getContext()));
			Log.d("GetTranslations", "Did set userInfo For Whitelabels with: " + whiteLabelUserInfo.getCultureID());
        }
		return whiteLabelUserInfo;
	}

	/**
	 * Active only when the build is a white label and a white-label language is set.
	 */
	private boolean isWhiteLabelActive() {
        UserManager.getInstance(getContext()).getDealer();
        return WhiteLabelHelper.isWhiteLabel(getContext()) && WhiteLabelHelper.getWhiteLabelLanguage(getContext()) != null;
    }

	public void fetchImageAndVideoResources(IDataManagerListener listener) {
	}

	/**
	 * Deletes the persisted image and video metadata for the current user's country and culture;
	 * ensureCulture runs first so translationPrefs and imagePrefs point at that culture.
	 */
	public void deleteMultimediaMetadata() {
		UserManager userManager = UserManager.getInstance(getContext());
		String resourceIdPrefix = buildResourcePrefix(userManager.getCountryId(), userManager.getCultureId());

		ensureCulture();

		PersistenceProvider.deleteObject("videoResourceMetaData" + resourceIdPrefix, getContext());
		PersistenceProvider.deleteObject("imageResourceMetaData" + resourceIdPrefix, getContext());
	}
}
