/*
 * Keeps the signed-in user's settings and state in one process-wide object, backed by the private
 * "userPreferences" SharedPreferences file for values that must survive a restart and by plain
 * fields for values that last only while the process lives. Country, culture and session writes
 * are mirrored into a cached UserInfo through syncUserInfo, so callers of getUserInfo see the
 * stored values. Merchant country and culture are kept beside the user's own and can be copied in
 * either direction. Timestamps stored as epoch milliseconds drive the time-window checks at the
 * end, such as whether a login check or easter egg is due.
 */
package net.valmeria.mterm.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.ReleaseNotePageSummary;
import net.valmeria.mterm.manager.businessobjects.UserInfo;

/**
 * Manages some information about the logged in user.
 */
public class UserManager {

	public static final String PREFERENCE_LAST_SOLUTION_PACK_DISMISSAL = "solutionpackdismissed";
	public static final String PREFERENCE_LAST_EASTEREGG = "lasteasteregg";
	public static final String PREFERENCE_FIRST_ACTIVITY = "firstactivity";
	public static final String PREFERENCE_LAST_LOGIN_CHECK = "lastlogincheck";
	public static final String PREFERENCE_IS_IN_MRM = "isInMrm";
	public static final String PREFERENCE_LAST_LOGIN_CHECK_RESULT = "lastlogincheckresult";
	public static final String PREFERENCE_DEALER = "dealer";

	/**
	 * Single shared instance, made on the first getInstance call; the context given then is used
	 * only to open the preferences file, and contexts passed to later calls are ignored.
	 */
	private static UserManager instance = null;

	/**
	 * In-memory copies of the dealer location ID and address; their getters prefer these and fall
	 * back to the stored preference when the field is null, for example after the process
	 * restarted.
	 */
	private String dealerLocationAddress;
	private String dealerLocationID;
	private SharedPreferences preferences = null;
	/**
	 * This flag, the language lock, the start location, the white-label language ID,
	 * hasValidLocation and the release note list are held only in memory and return to their
	 * defaults when the process restarts.
	 */
	private boolean applicationDidStart = false;
	private boolean languageSelectionLock = false;
	private Location startLocation;
	private String whiteLabelLanguageID;
	/**
	 * Cached snapshot of country, culture, session and user name, built lazily by getUserInfo and
	 * refreshed from the preferences by syncUserInfo.
	 */
	private UserInfo userInfo;
	private boolean hasValidLocation;
	/**
	 * Dealer read back lazily from its JSON preference by getDealer and replaced by setDealer.
	 */
	private AuthenticatedDealerSummary dealer;
	private boolean releaseNotesPending = false;

	private ArrayList<ReleaseNotePageSummary> releaseNotes = new ArrayList<>();

	public ArrayList<ReleaseNotePageSummary> getReleaseNotes() {
		return releaseNotes;
	}

	public void setReleaseNotes(ArrayList<ReleaseNotePageSummary> releaseNotes) {
		this.releaseNotes = releaseNotes;
	}

	public boolean isHasValidLocation() {
		return hasValidLocation;
	}

	public void setHasValidLocation(boolean hasValidLocation) {
		this.hasValidLocation = hasValidLocation;
	}

	public boolean isOnlineDueTolastEndpointProbe() {
		// Defaults to true, so before any probe result is stored the app is treated as online.
		return preferences.getBoolean("lastOnlineCheckToProbeEndpoint", true);
	}

	public void setIsOnlineDueToLastEndpointProbe(boolean onlineResult) {
		Log.d("ConnectivityHelper", "setIsOnlineAfter probe to: " + onlineResult);
		getEditor().putBoolean("lastOnlineCheckToProbeEndpoint", onlineResult).apply();
	}

	private UserManager(final Context context) {
		preferences = context.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
	}

	public static UserManager getInstance(final Context context) {
		if (UserManager.instance == null) {
			UserManager.instance = new UserManager(context);
		}
		return instance;
	}

	public String getWhiteLabelLanguageID() {
		return whiteLabelLanguageID;
	}

	public void setWhiteLabelLanguageID(String whiteLabelLanguageID) {
		this.whiteLabelLanguageID = whiteLabelLanguageID;
	}

	public boolean isLanguageSelectionLock() {
		return languageSelectionLock;
	}

	public void setLanguageSelectionLock(boolean languageSelectionLock) {
		this.languageSelectionLock = languageSelectionLock;
	}

	public boolean isApplicationDidStart() {
		return applicationDidStart;
	}

	public void setApplicationDidStart(boolean applicationDidStart) {
		this.applicationDidStart = applicationDidStart;
	}

	public Location getStartLocation() {
		return startLocation;
	}

	public void setStartLocation(Location location) {
		this.startLocation = location;
	}

	/**
	 * The CountryId is empty if no country has been stored yet.
	 * It may be overridden by the merchant country.
	 */
	public String getCountryId() {
		return preferences.getString("countryID", "");
	}

	public void setCountryId(String countryId) {
		// Each write is followed by a resync so the cached userInfo carries the new country.
		getEditor().putString("countryID", countryId).apply();
		syncUserInfo();
	}

	public void setShowCaseSeen(boolean seen) {
		getEditor().putBoolean("showCaseSeen", seen).apply();
	}

	public void storeAvailableCountries(ArrayList<String> allCountries) {
		if(allCountries != null){
			String asString = new Gson().toJson(allCountries);
			getEditor().putString("allAvailableCountries", asString).apply();
		}
	}

	/**
	 * Returns null when no list was ever stored, since storeAvailableCountries skips a null list
	 * instead of writing it.
	 */
	public ArrayList<String> getStoredAvailabelCountries() {
		String storedAsString = preferences.getString("allAvailableCountries", null);
		if(storedAsString != null){
			// Parsed with the raw ArrayList type, so Gson chooses element types from the JSON; the
			// string list written by storeAvailableCountries comes back as strings.
			return new Gson().fromJson(storedAsString, ArrayList.class);
		}
		return null;
	}

	public boolean hasShowCaseSeen() {
		return preferences.getBoolean("showCaseSeen", false);
	}

	/**
	 * @see #getCountryId()
	 */
	public String getCultureId() {
		return preferences.getString("cultureID", "");
	}

	public void setCultureId(String cultureId) {
		getEditor().putString("cultureID", cultureId).apply();
		syncUserInfo();
	}
	
	public String getCountryFlagUrl() {
		return preferences.getString("PREFKEY_COUNTRY_FLAG_URL", "");
	}

	public void setCountryFlagUrl(String url) {
		getEditor().putString("PREFKEY_COUNTRY_FLAG_URL", url).apply();
	}

	public void setCountryAndCultureId(String countryId, String cultureId, String countryFlagUrl) {
		setCountryId(countryId);
		setCultureId(cultureId);
		setCountryFlagUrl(countryFlagUrl);
	}

	public boolean hasCountryAndCulture() {
		// An empty string, the default when nothing is stored, counts as unset, so both IDs must
		// have been set to non-empty values for this to be true.
		return !getCountryId().equals("") && !getCultureId().equals("");
	}

	public void setCountryAndCultureFromMerchantCountryAndCulture() {
		// The first two setters each resync userInfo, so it ends up holding the merchant country
		// and culture.
		setCountryId(getMerchantCountryId());
		setCultureId(getMerchantCultureId());
		setCountryFlagUrl(getMerchantCountryFlagUrl());
	}

	public String getMerchantCountryId() {
		return preferences.getString("merchantCountryID", "");
	}

	public void setMerchantCountryId(String merchantCountryId) {
		getEditor().putString("merchantCountryID", merchantCountryId).apply();
	}

	public String getMerchantCultureId() {
		return preferences.getString("merchantCultureID", "");
	}

	public void setMerchantCultureId(String merchantCultureId) {
		getEditor().putString("merchantCultureID", merchantCultureId).apply();
	}

	public String getMerchantCountryFlagUrl() {
		return preferences.getString("PREFKEY_MERCHANT_COUNTRY_URL", "");
	}

	private void setMerchantCountryFlagUrl(String url) {
		getEditor().putString("PREFKEY_MERCHANT_COUNTRY_URL", url).apply();
	}

	public boolean hasMerchantCountryAndCulture() {
		return !getMerchantCountryId().equals("") && !getMerchantCultureId().equals("");
	}

	public void setHasReleaseNotesSeen(boolean seen) {
		getEditor().putBoolean("releaseNotesSeen", seen).apply();
	}

	public boolean hasReleaseNotesSeen() {
		return preferences.getBoolean("releaseNotesSeen", false);
	}

	public void setAppVersionCodeForRleaseNotes(int versionCode) {
		getEditor().putInt("oldAppVersion", versionCode).apply();
	}

	public int getAppVersionCodeForReleaseNotes() {
		// Returns 0 when no version code has been stored yet.
		return preferences.getInt("oldAppVersion", 0);
	}

	public void setLastAppVersionCode(int versionCode) {
		getEditor().putInt("lastAppVersion", versionCode).apply();
	}

	public int getLastAppVersionCode() {
		return preferences.getInt("lastAppVersion", 0);
	}

	public void setMerchantCountryAndCultureFromCountryAndCulture() {
		// The merchant setters write only the preferences and leave userInfo untouched.
		setMerchantCountryId(getCountryId());
		setMerchantCultureId(getCultureId());
		setMerchantCountryFlagUrl(getCountryFlagUrl());
	}

	public AuthenticatedDealerSummary getDealer() {
		// The parsed dealer is cached; while nothing is stored Gson returns null for the null
		// string, so the preference is read again on the next call.
		if (dealer == null) {
			Gson gson = new Gson();
			dealer = gson.fromJson(preferences.getString(PREFERENCE_DEALER, null), AuthenticatedDealerSummary.class);
		}
		return dealer;
	}

	/**
	 * dealer must not be null, because its session ID is read to update the stored session, which
	 * in turn resyncs userInfo.
	 */
	public void setDealer(AuthenticatedDealerSummary dealer) {
		this.dealer = dealer;
		Gson gson = new Gson();
		getEditor().putString(PREFERENCE_DEALER, gson.toJson(dealer)).apply();
		setSessionId(dealer.getSessionID());
	}

	public void setDealerLocationID(String dealerLocationID) {
		this.dealerLocationID = dealerLocationID;
		getEditor().putString("dealerLocation", dealerLocationID).apply();
		Log.d("UserManager", "dealerLocationID set: " + dealerLocationID);
	}

	public String getDealerLocationID() {
		return dealerLocationID != null ? dealerLocationID : preferences.getString("dealerLocation", null);
	}

	public void setDealerLocationAddress(String address) {
		this.dealerLocationAddress = address;
		getEditor().putString("dealerLocationAdress", address).apply();
	}

	public String getDealerLocationAddress() {
		return dealerLocationAddress != null ? dealerLocationAddress : preferences.getString("dealerLocationAdress", null);
	}

	public String getSessionId() {
		return preferences.getString("sessionID", null);
	}

	public void setSessionId(String sessionId) {
		getEditor().putString("sessionID", sessionId).apply();
		syncUserInfo();
	}

	public void resetSessionId() {
		// Clears the cached session first; setSessionId(null) then removes the stored session, so
		// the resync that follows also yields null.
		getUserInfo().setSessionID(null);
		setSessionId(null);
	}

	public void setUsername(String username) {
		getEditor().putString("userName", username).apply();
		// Updates the cached userInfo in place instead of resyncing; getUserInfo builds it first
		// if it does not exist yet.
		getUserInfo().setUserName(username);
	}

	public String getUsername() {
		return preferences.getString("userName", "");
	}

	public long getLastSolutionPackDismissal() {
		// Returns 0 when never dismissed, which lets isSolutionPackNotificationEnabled return
		// true.
		return preferences.getLong(PREFERENCE_LAST_SOLUTION_PACK_DISMISSAL, 0);
	}

	public void logSolutionPackDismissal() {
		getEditor().putLong(PREFERENCE_LAST_SOLUTION_PACK_DISMISSAL, new Date().getTime()).apply();
	}

	public long getLastEasterEggDisplay() {
		return preferences.getLong(PREFERENCE_LAST_EASTEREGG, 0);
	}

	public void logEasterEgg() {
		getEditor().putLong(PREFERENCE_LAST_EASTEREGG, new Date().getTime()).apply();
	}

	public long getFirstActivity() {
		return preferences.getLong(PREFERENCE_FIRST_ACTIVITY, 0);
	}

	public void logAppStart() {
		// Only the first start is recorded; later calls keep the original timestamp, which
		// isEasterEggPossible uses as the start of its seven-day wait.
		if(getFirstActivity() <= 0) {
			getEditor().putLong(PREFERENCE_FIRST_ACTIVITY, new Date().getTime()).apply();
		}
	}

	public long getLastLoginCheck() {
		return preferences.getLong(PREFERENCE_LAST_LOGIN_CHECK, 0);
	}

	public void logLoginCheck() {
		setLastLoginCheck(new Date().getTime());
	}

	public void setLastLoginCheck(long last) {
		getEditor().putLong(PREFERENCE_LAST_LOGIN_CHECK, last).apply();
	}

	public boolean isInMrm() {
		return preferences.getBoolean(PREFERENCE_IS_IN_MRM, false);
	}

	public void setIsInMrm(boolean isInMrm) {
		getEditor().putBoolean(PREFERENCE_IS_IN_MRM, isInMrm).apply();
	}

	public boolean hadValidSessionAtLastCheck() {
		// Defaults to true, so before any check result is stored the session counts as valid.
		return preferences.getBoolean(PREFERENCE_LAST_LOGIN_CHECK_RESULT, true);
	}

	public void setHadValidSessionAtLastCheck(boolean hadValidSessionAtLastCheck) {
		getEditor().putBoolean(PREFERENCE_LAST_LOGIN_CHECK_RESULT, hadValidSessionAtLastCheck).apply();
	}

	private void syncUserInfo(){
		// Creates the holder once; after that every call overwrites all four fields from the
		// preferences.
		if(userInfo == null){
			this.userInfo  = new UserInfo();
		}
		userInfo.setCountryID(getCountryId());
		userInfo.setCultureID(getCultureId());
		userInfo.setSessionID(getSessionId());
		userInfo.setUserName(getUsername());
	}

	public UserInfo getUserInfo() {
		if (userInfo == null) {
			syncUserInfo();
		}
		return userInfo;
	}

	public boolean isEasterEggPossible() {
		// 345600000 = 4 days since the last display, 604800000 = 7 days since the first activity
		long now = new Date().getTime();
		// For example, if logAppStart never ran, firstActivity is 0 and the result is false; a
		// stored last display of 0, meaning never shown, passes the four-day test.
		long firstActivity = getFirstActivity();
		return
				getLastEasterEggDisplay() <= now - 345600000
				&& firstActivity > 0
				&& firstActivity <= now - 604800000
				;
	}

	public boolean isSolutionPackNotificationEnabled() {
		// 259200000 = 72 hours, 3 days
		long threshold = new Date().getTime() - 259200000;
		// Strict comparison: a dismissal exactly 259200000 ms ago keeps it disabled, while the
		// default 0 for never dismissed enables it.
		return getLastSolutionPackDismissal() < threshold;
	}

	public boolean isLoginCheckPossible() {
		// 36000000 = 10 hours
		long threshold = new Date().getTime() - 36000000;
		// With no check ever logged the stored 0 is below the threshold, so a check is allowed at
		// once; logLoginCheck then blocks it for the next ten hours.
		return getLastLoginCheck() < threshold;
	}

	private SharedPreferences.Editor getEditor() {
		// A new editor per call, so each setter applies its single change on its own; apply
		// updates the in-memory preferences at once and writes to disk in the background.
		return preferences.edit();
	}
}
