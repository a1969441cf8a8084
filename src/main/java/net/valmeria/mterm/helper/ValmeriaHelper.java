package net.valmeria.mterm.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.format.DateFormat;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.AzureDealer;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.Dealer;
import net.valmeria.mterm.manager.businessobjects.DealerInfo;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;

/**
 * General helper methods for the app
 */
public class ValmeriaHelper
{
	/**
	 * Get the application id
	 */
	public static int getApplicationID ()
	{
		return 82003;
	}

	/**
	 * Get current device id
	 */
	public static String getDeviceID ()
	{
		return DeviceHelper.getDeviceId();
	}

	/**
	 * Get current device type
	 */
	public static String getDeviceType ()
	{
		return Build.HOST + ";" +
				Build.ID + ";" +
				Build.DEVICE + ";" +
				Build.MODEL + ";" +
				Build.DISPLAY + ";" +
				Locale.getDefault().toString() + ";" +
				Build.BOARD + ";" +
				Build.BRAND + ";" +
				Build.FINGERPRINT + ";" +
				Build.PRODUCT + ";" +
				Build.USER + ";" +
				Build.TYPE + ";" +
				Build.TAGS + ";" +
				SimpleDateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault()).format(new Date(Build.TIME));
	}

	/**
	 * Get current os version
	 */
	public static String getOperatingSystem ()
	{
		return Build.VERSION.SDK_INT + ";" +
				Build.VERSION.RELEASE + ";" +
				Build.VERSION.INCREMENTAL;
	}

	/**
	 * Get clients app version
	 */
	public static String getClientAppVersion (Context context)
	{
		return Helper.getVersionName(context);
	}

	/**
	 * Get the cashback pattern to validate
	 *
	 * @return the cashback card pattern
	 */
	private static Pattern cashbackCardNumberPattern = null;
	public static Pattern getCashbackCardNumberValidationPattern ()
	{
		// The pattern is compiled lazily on first use and reused afterwards; it accepts only
		// exactly 13 digits when used with matches().
		if (cashbackCardNumberPattern == null)
			cashbackCardNumberPattern = Pattern.compile("[0-9]{13}");

		return cashbackCardNumberPattern;
	}

	/**
	 * Fetches the default UserCameraPosition for Android Devices which is the front facing camera by default.
	 * <br/><br/>
	 * The corresponding enum
	 * @see net.valmeria.mterm.fragments.base.BaseScanFragment.CAMERA_POSITION
	 * @param con the context to read the stored value
	 * @return the stored value or the default value (FRONT)
	 */
	public static net.valmeria.mterm.fragments.base.BaseScanFragment.CAMERA_POSITION getDefaultUserCameraPosition (Context con)
	{
        net.valmeria.mterm.fragments.base.BaseScanFragment.CAMERA_POSITION result = net.valmeria.mterm.fragments.base.BaseScanFragment.CAMERA_POSITION.FRONT;
		SharedPreferences settings = con.getSharedPreferences("defaultUserCameraPosition", 0);
		String value = settings.getString("keyDefaultUserCameraPosition", null);

		// Any stored value other than "BACK" in any case, or no value, means FRONT.
		if (value != null && value.equalsIgnoreCase("BACK"))
			result = net.valmeria.mterm.fragments.base.BaseScanFragment.CAMERA_POSITION.BACK;

		return result;
	}

	/**
	 * Save the default UserCameraPosition
	 * <br/><br/>
	 * The corresponding enum
	 * @see net.valmeria.mterm.fragments.base.BaseScanFragment.CAMERA_POSITION
	 * @param con the context to save the value
	 * @param value the selected value by the user
	 */
	public static void setDefaultUserCameraPosition (Context con, net.valmeria.mterm.fragments.base.BaseScanFragment.CAMERA_POSITION value)
	{
		SharedPreferences.Editor editor= con.getSharedPreferences("defaultUserCameraPosition", 0).edit();
		// FRONT is stored by removing the key, since a missing key already reads as FRONT.
		if (value == net.valmeria.mterm.fragments.base.BaseScanFragment.CAMERA_POSITION.BACK)
			editor.putString("keyDefaultUserCameraPosition", "BACK");
		else
			editor.remove("keyDefaultUserCameraPosition");

		editor.apply();
	}
	
	/**
	 * Returns the plain string value when there are decimals that are larger than 0, else an integer value to string.
	 * Examples: 2.00 cashback is 2% CH -> would return "2", but 1.50 cashback is 1.5% CH -> would return "1.50"
	 * @param percentage the percentage to check
	 * @return see examples
	 */
	public static String getPercentageForDisplaying (BigDecimal percentage)
	{
		// The check runs on the double value, so a value such as 2.00 becomes "2", while 1.50
		// keeps its scale and yields "1.50" from toPlainString.
		double percentageDouble = percentage.doubleValue();
		double decimalDiff = percentageDouble - Math.floor(percentageDouble);
		// A value that does not fit in an int is narrowed by the cast, so very large whole numbers
		// do not print correctly here.
		if (decimalDiff == 0)
			return String.valueOf((int)Math.floor(percentageDouble));
		else
			return percentage.toPlainString();
	}

	/**
	 * Get the phone call prefix for the entered country name
	 * @param forCountry
	 * @param con
	 * @return
	 */
	public static String getPhonePrefix (String forCountry, Context con)
	{
		String[] phonePrefixes = con.getResources().getStringArray(R.array.CountryCodes);
		
		String phonePrefix = "";
		
		for (int i=0; i < phonePrefixes.length; i++)
		{
			// Each entry is expected to be "prefix,country"; an entry without a comma makes
			// parts[1] throw.
			String[] parts = phonePrefixes[i].split(",");
			if (parts[1].trim().equals(forCountry.trim()))
			{
				// The prefix is returned untrimmed, and "" is returned when no country matches.
				phonePrefix = parts[0];
				break;
			}
		}
		
		return phonePrefix;
	}
	
	/**
	 * Get all possible country codes
	 * @return list with string
	 */
	public static ArrayList<String> getAllCountryCodes (Context con)
	{
		ArrayList<String> codes = new ArrayList<>();
		String[] phonePrefixes = con.getResources().getStringArray(R.array.CountryCodes);
		
		for (int i=0; i < phonePrefixes.length; i++)
		{
			String[] parts = phonePrefixes[i].split(",");
			codes.add(parts[0]);
		}
		
		return codes;
	}
	
	/**
	 * Get a hashmap with all the country prefixes and country names 
	 * @return hashmap a hashmap with [countryName, countryPrefix]
	 */
	public static HashMap <String, String> getAllCountryCodePairs (Context con)
	{
		HashMap<String, String> codes = new HashMap<>();
		String[] phonePrefixes = con.getResources().getStringArray(R.array.CountryCodes);
		
		for (int i=0; i < phonePrefixes.length; i++)
		{
			String[] parts = phonePrefixes[i].split(",");
			// Country names are keys, so a duplicate name keeps only the last prefix.
			codes.put(parts[1], parts[0]);
		}
		
		return codes;
	}
	
	/**
	 * Get a hashMap used for spinners that inject country code prefixes. The country names are set as key, the prefixes for each of them as value.
	 * The code pairs are sorted by their keys.
	 * @param con context to use
	 * @return a treemap containing the sorted available countries or all countries
	 */
	public static TreeMap <String, String> getAllCountryCodesSorted (Context con)
	{
		HashMap<String, String> codes = new HashMap<>();
		String[] phonePrefixes = con.getResources().getStringArray(R.array.CountryCodes);
		
		for (int i=0; i < phonePrefixes.length; i++)
		{
			String[] parts = phonePrefixes[i].split(",");
			codes.put(parts[1], parts[0]);
		}
		
		TreeMap <String, String> sortedCodeDictionary = null;
		// When a stored list of available countries exists, only those present in the resource are
		// kept; names not found there are dropped silently. Otherwise every country is returned,
		// sorted by name.
		if (UserManager.getInstance(con).getStoredAvailabelCountries() != null)
		{
			sortedCodeDictionary = new TreeMap<>();
			for (String storedCountry : UserManager.getInstance(con).getStoredAvailabelCountries())
			{
				if (codes.containsKey(storedCountry))
					sortedCodeDictionary.put(storedCountry, codes.get(storedCountry));
			}
		}
		else
			sortedCodeDictionary = new TreeMap<>(codes);
		
		return sortedCodeDictionary;
	}
	
	/**
	 * Returns the offset in Minutes of the timeZone offset for the country saved in the User Manager
	 * @param con the context to read the stored country
	 * @return the offset in minutes (e.g. 60), if the {@link UserManager} does not contain a dealer, it will return 0! 
	 */
	public static int getTimeZoneOffsetForCountryInMinutes (Context con)
	{
		int offsetValue = 0;
		// Without a stored dealer the offset is 0 and the country is never looked up.
		if (UserManager.getInstance(con).getDealer() != null)
			offsetValue = getTimeZoneOffsetForCountryInMinutes(UserManager.getInstance(con).getCountryId(), con);
			
		return offsetValue;
	}
	
	/**
	 * Returns the offset in Milliseconds of the timeZone offset for the country saved in the User Manager
	 * @param con the context to read the stored country
	 * @return the offset in milliseconds, if the {@link UserManager} does not contain a dealer, it will return 0! 
	 */
	public static int getTimeZoneOffsetForCountryInMilliseconds (Context con)
	{
		int offsetValue = 0;
		if (UserManager.getInstance(con).getDealer() != null)
			offsetValue = getTimeZoneOffsetForCountryInMinutes(UserManager.getInstance(con).getCountryId(), con) * 1000 * 60;

		return offsetValue;
	}
	
	/**
	 * Returns the offset in minutes of a specific country if that country is found in the resource file
	 * @param countryId the id of the country
	 * @param con the context used to read the resource file
	 * @return the offset of the country in minutes or 0 if no offset is found
	 */
	public static int getTimeZoneOffsetForCountryInMinutes (String countryId, Context con)
	{
		int offsetValue = 0;
		
		if (con != null && !Helper.isNullOrEmpty(countryId))
		{
			String[] timeZoneOffsets = con.getResources().getStringArray(R.array.TimeZoneOffsets);
			String currentCountryOffset = null;
			
			// The loop has no break, so when a country appears more than once the last entry wins.
			for (int i=0; i < timeZoneOffsets.length; i++)
			{
				String[] parts = timeZoneOffsets[i].split(",");
				if (parts[0].equalsIgnoreCase(countryId))
				{
					currentCountryOffset = parts[1];
				}
			}
			
			Log.d("ValmeriaHelper", "offsetValue: " + currentCountryOffset);
			if (currentCountryOffset != null)
				offsetValue = Integer.valueOf(currentCountryOffset);
		}
		
		return offsetValue;
	}
	
	/**
	 * Get the timeZoned dealerTime dependent on the system default timeZone
	 * @param requiredFormat needed format
	 * @param startingTime the dealer OnlineTime that needs to be converted into the local time
	 * @param dealerTimeOffset the dealer offset that is subtracted from the starting time
	 * @return the formated time in the system default time zone
	 */
	public static String getTimeZonedDealerTime (String requiredFormat, Date startingTime, int dealerTimeOffset)
	{
		// The offset is subtracted as raw milliseconds, so a caller holding minutes must convert
		// first. Example: an offset of 60 minutes is passed as 3600000.
		long currentTime = startingTime.getTime() - (dealerTimeOffset);
		
		// The pattern is applied in the device's default zone and default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(requiredFormat);
		sdf.setTimeZone(TimeZone.getDefault());
		
		return sdf.format(currentTime);
	}
	
	/**
	 * Get the locale for the Geocoder search (no locale in java can compute SK so we need to map from iso 2 letters to iso 2 letters locale languages)
	 * @param countryID
	 * @param con
	 * @return
	 */
	public static Locale getLocaleForGeocoder (String countryID, Context con)
	{
		String languageString = null;
		
		// look up the language mapped to the country
		String[] localealia = con.getResources().getStringArray(R.array.CountryLocales);
		for (int i = 0; i < localealia.length; i++)
			if (localealia[i].split(",")[0].trim().equalsIgnoreCase(countryID))
			{
				languageString = localealia[i].split(",")[1];
				break;
			}

		if (languageString == null)
		{
			// fall back to the language of the current keyboard or the default language
			InputMethodManager ims				= (InputMethodManager)con.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentInputMethodSubtype can return null, in which case the default locale's
			// language is used.
			InputMethodSubtype currentSubType	= ims.getCurrentInputMethodSubtype();
			
			if (currentSubType != null)
				languageString = currentSubType.getLocale();
			else
				languageString = Locale.getDefault().getLanguage();
				
			Log.d("PlacesAPI", "localeString is: " + languageString +  "\n locale from default language is: " + Locale.getDefault().getLanguage());
		}

		// The subtype locale string may be in a form such as "en_US"; it is passed whole as the
		// language of the new Locale.
		return new Locale(languageString);
	}
	
	/**
	 * Get the distance between two locations
	 * @param locationA
     * @param locationB
	 * @return the distance between those two locations in meters
     */
	public static float getDistanceBetweenToLocations (Location locationA, Location locationB)
	{
		return locationA.distanceTo(locationB);
	}

	/**
	 * Checks if the specific {@link AuthenticatedDealerSummary} is an indian dealer which triggeres the special india_lock.
	 * If the specified dealer is the indian dealer and the stored country is India, the language selection lock is set.
	 * @param dealer the dealer to check for
	 * @param con the context to use for retrieving the stored country
	 * @return true if the dealer is indian but the stored country is not India, else false
	 */
	public static boolean mustHandleIndianDealer (AuthenticatedDealerSummary dealer, Context con)
	{
		boolean result = false;
		
		// For an Indian dealer the stored country decides: when it is IN the language lock is set
		// as a side effect and false is returned; otherwise, including when no country is stored,
		// true is returned.
		if (isIndianDealer(dealer))
		{
			if (UserManager.getInstance(con).getCountryId() != null && UserManager.getInstance(con).getCountryId().equalsIgnoreCase("IN"))
				UserManager.getInstance(con).setLanguageSelectionLock(true);
			else
				result = true;
		}
		else
			Log.d("MainActivity", "India Lock: Not India Handler: " + dealer + " con: " + con);
		
		return result;
	}
	
	/**
	 * Checks if the specified dealer if the indian dealer
	 * @param dealer the dealer to check for, may be null it will return false in that case
	 * @return true if the specified dealer is the indian dealer, else false
	 */
	private static boolean isIndianDealer (AuthenticatedDealerSummary dealer)
	{
		boolean result = false;
		
		if (dealer != null && dealer.getCountryID() != null)
		{
			String countryID = dealer.getCountryID();
			if (countryID.equalsIgnoreCase("IN"))
				result = true;
		}
		
		return result;
	}
	
	/**
	 * Validate phone prefix
	 * @param con to read Strings.xml
	 * @param phonePrefix
	 * @return
	 */
	public static boolean validatePhonePrefix (Context con, String phonePrefix)
	{
		boolean result = false;
		
		if (con != null && con.getResources() != null)
		{
			String[] phonePrefixes = con.getResources().getStringArray(R.array.CountryCodes);
			
			for (int i=0; i < phonePrefixes.length; i++)
			{
				String[] parts = phonePrefixes[i].split(",");
				// Resource prefixes are stored without the leading "00", so the input must include
				// it. Example: resource "43" matches input "0043" but not "+43" or "43".
				String currentPrefix = "00" + parts[0];
				
				if (currentPrefix.equals(phonePrefix))
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Get a random number between a given intervall
	 * @param min the lower boundary of the intervall
	 * @param max the upper boundary of the intervall
     * @return the random number between the range
     */
	public static int getRandomIntegerInRange (int min, int max)
	{
		Random rand = new Random();
		// Both ends are inclusive. Example: min 1 and max 6 gives nextInt(6) + 1, a value from 1
		// to 6. max below min makes nextInt throw.
		return rand.nextInt((max - min) + 1) + min;
	}
	
	/**
	 * Return a unique identifier
	 * @return the id
	 */
	public static String getRandomUUID ()
	{
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Types for imput fields
	 */
	public static final int INPUT_TYPE_CUSTOMER_OR_CARD = 1;
	public static final int INPUT_TYPE_VOUCHER = 2;
	
	/**
	 * Get the input type of input string
	 * @param input
	 * @return the input type
	 */
	public static int getInputType (String input)
	{
		// An empty or null input yields -1, which matches neither input type constant.
		int inputType = INPUT_TYPE_VOUCHER;
		if (Helper.isNullOrEmpty(input))
			inputType = -1;
		else if (input.length() == 6 || (input.length() >= 6 && (input.substring(2, 3).equals("-"))))
			inputType = INPUT_TYPE_VOUCHER;
		else
			inputType = INPUT_TYPE_CUSTOMER_OR_CARD;

		return inputType;
	}
	
	/**
	 * Check if the string input equals to the format for vouchers "#LO"
	 * @param input
	 * @return true if match
	 */
	public static boolean isVoucherFormat (String input)
	{
		boolean result = false;
		String[] prefixes = {"LO-", "LD-", "LE-"};
		
		// Inputs of exactly 6 characters pass without any check of their content, and longer ones
		// only need one of the listed prefixes; the rest of the string is not checked.
		if (input == null || input.length() < 6)
		{
			// return false here because voucher should have at least length of 6
		}
		else if (input.length() == 6)
		{
			// true here because 6 chars is a proof of voucher
			result = true;
		}
		else
		{
			// This branch is reached only for length 7 or more, so substring(0, 3) cannot go out
			// of range.
			String prefixInInput = input.substring(0, 3);
			// check if one of the prefixes match the input prefix
			for (int i=0; i < prefixes.length; i++)
				if (prefixInInput.equals(prefixes[i]))
					return true;
		}
		
		return result;
	}
	
	/**
	 * Check if the string input equals to the format for customer numbers "20010.x.xxxxx.xx" or "20010xxxxxxxxxx"
	 * @param input
	 * @return true if match
	 */
	public static boolean isCustomerNumberFormat (String input)
	{
		boolean result = false;
		
		// The raw length with dots must be 11 to 15, and after the dots are removed it must be 11
		// or 12. Example: "20010.1.12345.67" has 16 characters and fails before the dots are ever
		// removed.
		if (input == null || input.length() < 11 || input.length() > 15)
		{
			// return false here because the customer number should have a length between 11 and 15
		}
		else
		{
			// proof the summary length
			String inputWOPoints = input.replace(".", "");
			if (inputWOPoints.length() == 11 || inputWOPoints.length() == 12)
				result = true;
		}
		
		return result;
	}
	
	/**
	 * Check if the string input equals to the format for cards "77x" (vendor code + 10 numbers of the card)
	 * @param input
	 * @return true if match
	 */
	public static boolean isCardFormat (String input)
	{
		boolean result = false;
		String[] prefixes = {"770", "771", "772", "773", "774", "775", "776", "777", "778", "779"};
				
		// Exactly 13 characters are required and the first three must be 770 to 779; the remaining
		// characters are not checked to be digits.
		if (input == null || input.length() != 13)
		{
			// return false here because card should have a length of exactly 13
		}
		else
		{
			String prefixInInput = input.substring(0, 3);
			// check if one of the prefixes match the input prefix
			for (int i=0; i < prefixes.length; i++)
				if (prefixInInput.equals(prefixes[i]))
					return true;
		}
		
		return result;
	}
	
	/**
	 * Checks if the pass currencyID needs to be shown in RED if the device-device time > 1.1.2015
	 * @param currencyID
	 * @return true if the currenyID matches LTL else false
	 */
	public static boolean needsAmountHighlight (String currencyID)
	{
		boolean result = false;
		
		// Only LTL is highlighted, and only when the device clock's year is 2015 or later.
		if (currencyID != null && currencyID.equalsIgnoreCase("LTL"))
		{
			// if the device year is bigger 2014
			int deviceYear = Calendar.getInstance().get(Calendar.YEAR);
			if (deviceYear > 2014)
				result = true;
		}
		
		return result;
	}	
	
	/**
	 * Return true if the input is an OMV card else false
	 * @param input
	 * @return true when the input consists only of digits [0-9]+
	 */
	public static boolean isOMVCard(String input)
	{
		// A null input throws; an empty string returns false because at least one digit is
		// required.
		return input.matches("[0-9]+");
	}
	
	// logos
	public final static String ICON_CASNHBACKCARD			= "!";
	public final static String ICON_SYNC					= "¸";
	public final static String ICON_CASHBACK_HAND			= "E";
	public final static String ICON_SHOPPING_POINTS			= "F";
	public final static String ICON_CASHBACKCARD_LARGE		= "Ô";
	public final static String ICON_MOBILE_VOUCHER_LARGE	= "×";
	public final static String ICON_ORIGINAL_VOUCHER_LARGE	= "Õ";
	public final static String ICON_CASHBACKCARD			= "B";
	public final static String ICON_MOBILE_VOUCHER			= "¨";
	public final static String ICON_ORIGINAL_VOUCHER		= "C";
	public final static String ICON_ONLINE_SHOPPING			= "D";
	public final static String ICON_B2B						= "8";
	public final static String ICON_CHECKMARK				= "d";
	public final static String ICON_PENDING					= "¢";
	public final static String ICON_CANCELED				= "e";
	public final static String ICON_DROPDOWN				= "{";
	public final static String ICON_FACEBOOK				= "O";
	public final static String ICON_TWITTER 				= "P";
	public final static String ICON_GOOGLE_PLUS 			= "Q";
	
	public final static String ICON_WHATS_APP 				= "Å";
	
	/**
	 * Get the name of the tenant out of the WhiteLabel process
	 * @param con the context to read the user manager
	 * @return the name or null, if there is no valid and usable white label name
	 */
	private static String getWhiteLabelName2 (Context con)
	{
		String result = null;
		// The user manager and dealer are fetched anew for each check; null is returned when any
		// step is null.
		if (UserManager.getInstance(con) != null && UserManager.getInstance(con).getDealer() != null && UserManager.getInstance(con).getDealer().getWhiteLabelName() != null)
			result = UserManager.getInstance(con).getDealer().getWhiteLabelName();
		return result;
	}
	
	/**
	 * Returns the stored filePath where the whiteLabel Files are stored
	 * @param con the context to read from the UserManager 
	 * @return the whiteLabel filePath basic path or null if teh UserManager.getInstance(con).getDealer().getWhiteFilePathDirectory() method returns a null object.
	 */
	private static String getWhiteLabelFilePathDirectory (Context con)
	{
		String result = null;
		if (UserManager.getInstance(con) != null && UserManager.getInstance(con).getDealer() != null && UserManager.getInstance(con).getDealer().getWhiteFilePathDirectory() != null)
			result = UserManager.getInstance(con).getDealer().getWhiteFilePathDirectory();
		return result;
	}
	
	/**
	 * Get the white label footer logo path
	 * @param con with the usermanager to read
	 * @return the path to the logo or null if there is no one
	 */
	public static String getWhiteLabelFooterLogo (Context con)
	{
		String result = null;
		String whiteLabelName = getWhiteLabelName2(con);
		String filePathDir = getWhiteLabelFilePathDirectory(con);
		String completeFilePathDirToFooterLogo = null;

		// The directory is joined directly with the name, so it must end with a separator for the
		// path to be valid.
		if (whiteLabelName != null && filePathDir != null)
		{
			whiteLabelName = whiteLabelName + "/";
			completeFilePathDirToFooterLogo = filePathDir + whiteLabelName + "wl_footer_logo.png";
				result = completeFilePathDirToFooterLogo;
		}
		
		return result;
	}

	/**
	 * Get the white label bubble logo if
	 * @param con the context to read the UserManagger
	 * @return the fullname of the path to the image file or null if there is none
	 */
	public static String getWhiteLabelBubbleLogo (Context con)
	{
		String result = null;
		String whiteLabelName = getWhiteLabelName2(con);
		String filePathDir = getWhiteLabelFilePathDirectory(con);

		if (whiteLabelName != null && filePathDir != null)
		{
			whiteLabelName = whiteLabelName + "/";
			String completeFilePathDirToFooterLogo = filePathDir + whiteLabelName + "wl_bubbles.png";
			result = completeFilePathDirToFooterLogo;
		}
		
		return result;
	}
	
	/**
	 * Get the white label operatedBy logo if
	 * @param con the context to read the UserManagger
	 * @return the fullname of the path to the image file or null if there is none
	 */
	public static String getWhiteLabelOperatedBy (Context con)
	{
		String result = null;
		String whiteLabelName = getWhiteLabelName2(con);
		String filePathDir = getWhiteLabelFilePathDirectory(con);

		if (whiteLabelName != null && filePathDir != null)
		{
			whiteLabelName = whiteLabelName + "/";
			String completeFilePathDirToFooterLogo = filePathDir + whiteLabelName + "wl_operated_by_logo.png";
			result = completeFilePathDirToFooterLogo;
		}
		
		return result;
	}
	
	/**
	 * Check if a customer summary is a cooperation customer. This is only valid if there is an authenticated white label access.
	 * @param customerSummary the customerSummary to check
	 * @return true if the customer is a cooperation customer
	 */
	public static boolean isCooperationCustomer (CustomerSummary customerSummary, AuthenticatedDealerSummary dealerSummary)
	{
		boolean result = false;
		
		// The customer flag is read only for white label dealers; otherwise the result is false
		// whatever the summary says.
		if (customerSummary != null && dealerSummary != null && WhiteLabelHelper.isWhiteLabel(dealerSummary))
		{
			result = customerSummary.isCooperationCustomer();
		}
		
		return result;
	}

    /**
     * Check if a voucher summary belongs to a cooperation customer. This is only valid if there is an authenticated white label access.
     * @param voucherToRedeemSummary the voucher summary to check
     * @return true if the customer is a cooperation customer
     */
    public static boolean isCooperationCustomer (VoucherToRedeemSummary voucherToRedeemSummary, AuthenticatedDealerSummary dealerSummary)
    {
        boolean result = false;
        if (voucherToRedeemSummary != null && dealerSummary != null && WhiteLabelHelper.isWhiteLabel(dealerSummary))
        {
            result = voucherToRedeemSummary.isCooperationCustomer();
        }
        return result;
    }
	
	/**
	 * Returns a string with icons and symbolds as pretty prints for displaying the installed means of this dealer by reading the dealer acceptance flags
	 * @param dealerInfo the dealer to filter the info on
	 * @return a list of icons
	 */
	public static String getAcceptanceIcons (DealerInfo dealerInfo)
	{
		String result = "";
		
		if (dealerInfo != null)
		{
			// With the mock flag set, every icon is shown regardless of the dealer flags. Each
			// icon is followed by a space, and a leading space is added below when any icon is
			// present.
			if (dealerInfo.isHasCashbackCard() || ConfigSettings.MOCK_SHOW_ALL_ACCEPTANCE)
				result += ICON_CASHBACKCARD + " ";

			if (dealerInfo.isHasOriginalCoupon() || ConfigSettings.MOCK_SHOW_ALL_ACCEPTANCE)
				result += ICON_ORIGINAL_VOUCHER + " ";

			if (dealerInfo.isHasMobileCoupon() || ConfigSettings.MOCK_SHOW_ALL_ACCEPTANCE)
				result += ICON_MOBILE_VOUCHER + " ";

			if (dealerInfo.isHasOnlineShopping() || ConfigSettings.MOCK_SHOW_ALL_ACCEPTANCE)
				result += ICON_ONLINE_SHOPPING + " ";

			if (dealerInfo.isHasB2b() || ConfigSettings.MOCK_SHOW_ALL_ACCEPTANCE)
				result += ICON_B2B + " ";
		}

		// prepend a space to the icons string if necessary
		if (result.length() > 0)
			result = " " + result;
				
		return result;
	}

	/**
	 * Get the formated discounts with prepared place holder styling for the current selected {@link DealerInfo} and the modified cashback value
	 * @param localDealer the dealer to use for formating
	 * @param modifiedCashback the cashback value that may be different in some platforms and countries
	 * @return the formated string with place holders, the caller needs to coerse this into a prepared String.format(). If the {@link DealerInfo}
	 * is null, the string "" will return
	 */
	public static String getFormattedDiscountsWithPlaceHolders (DealerInfo localDealer, String modifiedCashback)
	{
		String result = "";
		
		if (localDealer != null)
		{
			// 3 % %1$s, 2 weitere
			result = modifiedCashback + "%";
			result += " ";
			result += "%1$s"; // place holder for ICON
			result += ", ";
			result += localDealer.getShoppingPointsCount();
			result += " ";
			result += "%2$s"; // place holder for ICON
		}
		
		return result;
	}
	
	/**
	 * Get a formated string from a specified resource.
	 * @param toFormatString the string to format
	 * @param params the arguments to further format
	 * @return the string or "" if failed
	 */
	public static String getFormattedString (String toFormatString, Object ... params)
	{
		String result = "";
		
		try
		{
			result = String.format(toFormatString, params);
		}
		catch (Throwable e)
		{
			result = "";
		}
		
		return result;
	}
	
	/**
	 * Formats the date(time) correctly with the right formating for different platforms
	 * @param toFormat the date to format
	 * @param countryID the countryID to format dependent on specifics of the country (dd.mm or mm.dd)
	 * @return the formated date as STRING
	 */
	public static String formatDateTime (Date toFormat, String countryID)
	{
		String result = null;
		
		if (toFormat != null)
		{	
			String datePattern = "dd.MM.yyyy";
			// countryID must not be null when a date is given, or this throws.
			if (countryID.equalsIgnoreCase("US"))
				datePattern = "MM.dd.yyyy";
			SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
			// The date is printed in UTC, so a time near midnight can show a different day than
			// the device's zone would. The dots are then turned into slashes, e.g. 05/03/2020.
			sdf.setTimeZone(ValmeriaHelper.getUTCTimeZone());
			result = sdf.format(toFormat).replace(".", "/");
		}
		
		return result;
	}

	/**
	 * Get the file size in kb from an {@link Uri} file
	 * @param fileUri the file to check for
	 * @return the size in kBs or -1 if an exception occured
	 */
	public static long getFileSizeInKB (Uri fileUri)
	{
		long result = -1;
		try
		{
			File sourceFile = new File(fileUri.getPath());
			// File.length returns 0 for a missing file, so a missing file gives 0 rather than -1.
			long fileSize = sourceFile.length();
			// Integer division rounds down; 1500 bytes gives 1.
			result = (fileSize / 1024);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Get the file size in kb from a file path
	 * @param filePath the file to check for
	 * @return the size in kBs or -1 if an exception occured
	 */
	public static long getFileSizeInKB (String filePath)
	{
		long result = -1;
		try
		{
			File sourceFile = new File(filePath);
			long fileSize = sourceFile.length();
			result = (fileSize / 1024);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Get the bitmap file size in kb
	 * @param imageBM the {@link Bitmap} to check the size for 
	 * @return the size in kBs
	 */
	public static long getFileSizeInKB (Bitmap imageBM)
	{
		long result = 0;
		if (imageBM == null)
			return result;
		
		// Before the API level of HONEYCOMB_MR1 getByteCount is not available, so the size is
		// computed from row bytes times height.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1)
			result = (imageBM.getRowBytes() * imageBM.getHeight() / 1024);
		else
	   		result = (imageBM.getByteCount() / 1024);
		
		return result;
	}

	/**
	 * Converts vector drawable to bitmap
	 * @param context The context to get the system drawable
	 * @param drawableRes The drawable resource id
	 * @return the bitmap
     */
	public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableRes)
	{
		Bitmap bitmap = null;
		Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableRes);
		if (Build.VERSION.SDK_INT < 21)
		{
			// On API levels below 21 the drawable is wrapped and mutated so that later state
			// changes do not affect the shared cached instance.
			drawable = (DrawableCompat.wrap(drawable)).mutate();
		}
		// createBitmap throws when the drawable has no intrinsic size, which intrinsic width or
		// height of -1 or 0 would cause.
		bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * Scale down to a maximum image size but keep the ratio so the image will look good
	 * @param realImage the image to scale
	 * @param maxImageSize the maxium image size to set
	 * @param filter apply interpolation if scaled
	 * @return the new image
     */
	public static Bitmap scaleDown (Bitmap realImage, float maxImageSize, boolean filter)
	{
		// The smaller ratio keeps both sides within the limit. Example: a 400x200 image with a
		// limit of 100 gives ratio 0.25 and a 100x50 result. A limit larger than the image scales
		// it up.
		float ratio = Math.min((float) maxImageSize / realImage.getWidth(), (float) maxImageSize / realImage.getHeight());
		int width = Math.round((float) ratio * realImage.getWidth());
		int height = Math.round((float) ratio * realImage.getHeight());
		Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter);
		return newBitmap;
	}

	/**
	 * Get the re sized bitmap for the specified h/w
	 * @param bm the image to be resiized
	 * @param newHeight the new height
	 * @param newWidth the new width
	 * @return the resized bitmap
     */
	public static Bitmap getResizedBitmap (Bitmap bm, int newHeight, int newWidth)
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Width and height are scaled independently, so the aspect ratio is not preserved. Note
		// the parameter order: height before width.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();

		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}

	/**
	 * Get the default body of the email when creating an offer
	 * @param createDealSummary the deal summary(may be null) created from the given logic
	 * @param dealer the dealer which creates the offer, may be null
	 * @return the text to be used
     */
	public static String getShareBodyForDealAndDealer (CreateDealSummary createDealSummary, AuthenticatedDealerSummary dealer)
	{
		String newLine = "\n" + "\n";
		StringBuilder text = new StringBuilder("");
		text.append("Hi, i have just created a new Shopping Point Deal via Mterm. Check it Out!");
		text.append(newLine);
		// deal data
		if (createDealSummary != null)
		{
			text.append(createDealSummary.getTitle());
			text.append("\n");
			text.append(createDealSummary.getDescription());
			text.append(newLine);
		}
		text.append("You can purchase this unique offer at www.cashback-shop.example or directly in the Cashback App");
		text.append(newLine);
		text.append("Looking forward to meet you.");
		text.append(newLine);
		// dealer
		if (dealer != null)
		{
			text.append(dealer.getCompanyName());
			text.append("\n");
			text.append(dealer.getDealerLocationAddress());
		}

		return text.toString();
	}

	/**
	 * Get the UTC time zone
	 * @return
     */
	public static TimeZone getUTCTimeZone ()
	{
		return TimeZone.getTimeZone("UTC");
	}

	/**
	 * Checks whether a specific country is allowed to use the special_agreement AgreementStrings
	 * @param countryId the country id to check for
	 * @return true if the country is in the rule list
     */
	public static boolean isSpecialAgreementCountry (String countryId)
	{
		boolean result = false;

		// The match is case-sensitive, so "at" is not accepted.
		List<String> special_agreement_countries = Arrays.asList("AT", "HU", "RS", "SK");

		if (special_agreement_countries.contains(countryId))
			result = true;

		return result;
	}

	/**
	 * Checks for the availabilty of the installed GooglePlayServices
	 * @param con the context to read the availability
	 * @return true if the googleplayservices are available, else false
     */
	public static boolean isGooglePlayServiceAvailable(Context con)
	{
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(con) == ConnectionResult.SUCCESS;
	}

	/**
	 * Checks if you are using America as your country
	 * @param con the context to read the user manager
     * @return true if you are from America, else false
     */
	public static boolean isAmericaCountryID(Context con)
	{
		// A missing stored country makes this throw.
		return (UserManager.getInstance(con).getCountryId().equalsIgnoreCase("US"));
	}
	
	/**
	 * Checks for the internet access, including the timely based online logic
	 * @param con the context to get the status of the manager
	 * @return true if there is a proably internet
	 */
	public static boolean isConnectedToInternet(Context con)
	{
		// A null context reports online; otherwise both an active network and the last endpoint
		// probe must agree.
		boolean result = true;
		
		if (con != null)
		{
			ConnectivityManager conMan	= (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo		= conMan.getActiveNetworkInfo();
			
			Log.d("isConnected", "lastSocketCheck: " + UserManager.getInstance(con).isOnlineDueTolastEndpointProbe() + "isConnected: " + (networkInfo != null && networkInfo.isConnectedOrConnecting()));
			
			if ((networkInfo != null && networkInfo.isConnectedOrConnecting())
				&& UserManager.getInstance(con).isOnlineDueTolastEndpointProbe())
				result = true;
			else
				result = false;
		}
		
		return result;
	}

	/**
	 * Checks if the end timestamp is not before the start timestamp and the difference exceeds a fixed threshold in milliseconds
	 * @param firstTimeStamp the first timestamp to check
	 * @param lastTimeStamp the last timestamp to use
     * @return true if the difference is greater than the threshold else false
     */
	public static boolean moreThanOneYear (long firstTimeStamp, long lastTimeStamp)
	{
		boolean result = false;
		// Only a non-negative span is considered; an end before the start always yields false.
		if (lastTimeStamp >= firstTimeStamp)
		{
			// The threshold is a fixed number of milliseconds and is compared as is.
			long thresholdInMilli = 365L * 24 * 60 * 60 * 1000;
			long differenceInMilli = (long)lastTimeStamp - firstTimeStamp;
			if (differenceInMilli > thresholdInMilli)
				result = true;
		}

		return result;
	}

	/**
	 * Checks if two calendars difference is bigger than one year by checking the date fields
	 * @param start the first calendar to check
	 * @param end the last calendar to check
     * @return true if there is a difference of one year else false
     */
	public static boolean moreThanOneYear (Calendar start, Calendar end)
	{
		boolean result = false;
		int startYear = start.get(Calendar.YEAR), endYear = end.get(Calendar.YEAR);
		// The end year must be strictly later; equal years never count, whatever the month and
		// day.
		if (startYear != endYear && startYear < endYear)
		{
			// now check the month and day
			int startMonth = start.get(Calendar.MONTH), endMonth = end.get(Calendar.MONTH),
					startDay = start.get(GregorianCalendar.DAY_OF_MONTH), endDay = end.get(GregorianCalendar.DAY_OF_MONTH);
			if (endYear - startYear > 1 || startMonth < endMonth)
				result = true;
			else if (startMonth == endMonth && startDay < endDay)
				result = true;
		}
		return result;
	}

	/**
	 * Checks if the first time stamp is either before or on the later timestamp or not so the return will be true then
	 * @param start the first timestamp to check
	 * @param end the second timestamp to check
     * @return true if the first is before or on the second timestamp
     */
	public static boolean isFirstSmallerOrEqualDate (Calendar start, Calendar end)
	{
		// The fields are read in each calendar's own time zone, so two calendars in different
		// zones can compare as the same day.
		boolean result = true;
		// A start later than the end on the same calendar day still returns true, because only a
		// differing year, month or day makes the result false.
		if (start.getTimeInMillis() >= end.getTimeInMillis()) // if firstDate is bigger then secondDate
		{
			if (start.get(Calendar.YEAR) != end.get(Calendar.YEAR))
				result = false;
			else if (start.get(Calendar.MONTH) != end.get(Calendar.MONTH))
				result = false;
			else if (start.get(GregorianCalendar.DAY_OF_MONTH) != end.get(GregorianCalendar.DAY_OF_MONTH))
				result = false;
		}

		return result;
	}

	/**
	 * From an given request body this method will return the number of non visible characters within the request body
	 * @param requestBody the request body to filter the non readable chars from
	 * @return the number of non readable chars inside the request body
     */
	public static int getCountOfNonVisibleCharacters (String requestBody)
	{
		// The -1 start value is always overwritten, so the result is never negative for non-null
		// input; a null body throws on length().
		int result = -1;

		// method to check if the length differes from the no linebreak version
		int length = requestBody.length();
		Log.d("Request", "Request Body: " + requestBody);
		// The search is for the two-character escape sequence backslash plus letter, not a real
		// newline, so each match removes two characters and the removed length is halved. Example:
		// "a\\nb" has length 4, length 2 after removal, so the count is (4 - 2) / 2 = 1.
		int countNewLine = (length - requestBody.replace("\\n", "").length()) / 2;
		int countEndLine = (length - requestBody.replace("\\r", "").length()) / 2;
		int countTabs	= (length - requestBody.replace("\\t", "").length()) / 2;

		result = (countNewLine + countEndLine + countTabs);

		Log.d("Request", "Request count of newlines \\n: " + countNewLine);
		Log.d("Request", "Request count of endLines \\r: " + countEndLine);
		Log.d("Request", "Request count of tabs     \\t: " + countTabs);

		return result;
	}
	
	/**
	 * Returns the current local time as string in form of e.g. 22:45 in a 24h format or 10:45 PM in 12h format
	 * @return the current local time
	 */
	public static String getNowLocalTimeAsString (Context con)
	{
		String result = "";
		Date now = new Date();
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(now);
		result = DateFormat.getTimeFormat(con).format(cal.getTime());
		return result;
	}

	/**
	 * Get the system local date time as timestamp (TimeZone.getDefault())
	 * @return The date with added timezone offset.
     */
	public static Date getLocalNowAsTimestampWithAddedTicksFromTimeZone ()
	{
		//** offset values are in milliseconds
		Date date = new Date();
		Calendar cal				= GregorianCalendar.getInstance();
		TimeZone curentTimeZone		= TimeZone.getDefault();
		
		// use the device's default time zone
		cal.setTimeZone(curentTimeZone);
		cal.setTime(date);
		
		// the current time of the users device in milliseconds
		long local_time_user_current = cal.getTimeInMillis();
		
		// how far is the users timezone away from UTC
		int localOffsetValue = cal.get(GregorianCalendar.ZONE_OFFSET);
		
		Log.d("TimeZone", "returning timestamp: " + local_time_user_current + " with offsetValue : " + localOffsetValue);
		Log.d("TimeZone", "modified would be: " + (local_time_user_current + localOffsetValue));
		
		// add the current time zone offset as ticks
		cal.setTimeInMillis(local_time_user_current + JSONHelper.addTimeZoneAsTicks(JSONHelper.getCurrentTimeZoneOffset()));
		
		return cal.getTime();
	}
	
	/**
	 * Get the system UTC date
	 * @return The date as UTC timezone date
     */
	public static Date getUTCNowAsDate ()
	{
		Date date = new Date();
		Calendar cal				= GregorianCalendar.getInstance();
		TimeZone curentTimeZone		= getUTCTimeZone();
		
		cal.setTimeZone(curentTimeZone);
		// A Date carries no time zone, so this returns the same instant as new Date(); the UTC
		// zone only affects the calendar fields.
		cal.setTime(date);
		
		return cal.getTime();
	}

	/**
	 * Converts an newer azure dealer list to an old fashioned dealer for usages with gps and deals
	 * @param azureDealers the input list
	 * @return the converted list, containing only dealers with a valid location
     */
	public static List<Dealer> toOldDealerList(ArrayList<AzureDealer> azureDealers)
	{
		List<Dealer> oldDealerList = new ArrayList<Dealer>();
		if (azureDealers != null)
		{
			for (AzureDealer azureDealer : azureDealers)
			{
				Dealer oldDealer = new Dealer("dealerID", 0, azureDealer.getCompanyName(), azureDealer.getLogoUrl(), "",
						"", azureDealer.isHasCashbackCard(), azureDealer.isHasOriginalCoupon(), azureDealer.isHasMobileCoupon(),
						azureDealer.isHasOnlineShopping(), false, false, new BigDecimal(azureDealer.getCashBack()),
						new BigDecimal(azureDealer.getShoppingPoints()), new BigDecimal(1337), "HSC",
						"currencyID", "shortDescription", "detailedDescription", false,
						"webshopUrl", azureDealer.getLatitude(), azureDealer.getLongitude(), azureDealer.getStreet(),
						azureDealer.getZip(), azureDealer.getCity());
				oldDealer.setRemainingDiscountPercentageCutted(new BigDecimal(azureDealer.getShoppingPoints()));
				oldDealer.setHasValidLocation(azureDealer.hasValidLocation());
				oldDealer.setHasValidCashbackInfo(azureDealer.hasValidCashbackInfo());
				if (azureDealer.hasValidLocation())
					oldDealerList.add(oldDealer);
			}
		}
		Log.d("ValmeriaHelper", "AzureDealers converted: " + oldDealerList.size());
		return oldDealerList;
	}

	/**
	 * Checks if an ID is required for the stored dealer
	 * @param context
	 * @return false if the stored dealer belongs to the exempt website tenant, else true (also when no dealer is stored)
     */
	public static boolean isIdRequired (Context context)
	{
		boolean result = true;
		
		AuthenticatedDealerSummary aDealer = UserManager.getInstance(context).getDealer();
		// getWebsiteTenantString must not be null for a stored dealer, or this throws.
		if (aDealer != null && aDealer.getWebsiteTenantString().equalsIgnoreCase("AsRoma"))
			result = false;
		
		return result;
	}

	/**
	 * Checks if the specific country is forbidden for registration
	 * @param countryId the country id to check, may be null
	 * @return true if the country is forbidden for registration
     */
	public static boolean isForbiddenRegistrationCountry (String countryId)
	{
		boolean result = false;

		if (!Helper.isNullOrEmpty(countryId))
		{
			// The match is case-insensitive; null or empty ids are never forbidden.
			for (String toVerifyCountryId : ConfigSettings.REGISTRATION_FPRBIDDEN_COUNTRIES)
			{
				if (toVerifyCountryId.equalsIgnoreCase(countryId))
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Checks if the pass context countryId is forbidden
	 * @param context the context to get the user manager
	 * @return true if its a forbidden country else false
     */
	public static boolean isForbiddenRegistrationCountry (Context context)
	{
		boolean result = false;

		String userCountryId = UserManager.getInstance(context).getCountryId();
		// Without a stored country the result is false.
		if (!Helper.isNullOrEmpty(userCountryId))
		{
			for (String toVerifyCountryId : ConfigSettings.REGISTRATION_FPRBIDDEN_COUNTRIES)
			{
				if (toVerifyCountryId.equalsIgnoreCase(userCountryId))
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}
}
