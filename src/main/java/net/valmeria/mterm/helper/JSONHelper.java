/*
 * Converts between Java dates and the "/Date(millis±hhmm)/" text form used in JSON messages, reads
 * optional values out of org.json objects with fallbacks instead of exceptions, and builds or
 * reads a few request and response bodies. All methods are static and share no state, and the
 * class is abstract, so it cannot be instantiated. The date writers append either the device's
 * current offset or a fixed "+0000". The date readers either drop the offset, apply it to the
 * millis, or turn it into a "GMT+hh:mm" zone name. createDealRequest passes its dates through
 * DateToJSONDate, and getBase64StringFromUriOrThrowEx drains a content stream through
 * readStreamToBytes.
 */
package net.valmeria.mterm.helper;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import net.valmeria.mterm.fragments.DealerDeals.CreateDealsPageOneFragment;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONHelper {
    /**
     * @param unixDateTime seconds since 1970 UTC time
     * @return Date object or null if timeStamp is not available
     */
    public static Date getDateFromTimestamp(int unixDateTime) {
        Date retValue;

        // Zero marks a missing timestamp and yields null; any other value, including a negative
        // one, becomes an instant.
        if (unixDateTime == 0) {
            retValue = null;
        } else {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // The cast to long comes before the multiplication, so large second counts do not
            // overflow int: 1,700,000,000 s becomes 1,700,000,000,000 ms. The UTC calendar only
            // wraps the instant, and getTime() returns the same moment whatever the zone.
            cal.setTimeInMillis((long) unixDateTime * 1000);
            retValue = cal.getTime();
        }
        return retValue;
    }


    /**
     * Produces "/Date(<epoch millis><offset>)/" with the instant unchanged and the device's
     * current offset appended, so 0 ms on a device at +0200 gives "/Date(0+0200)/". A null date
     * throws NullPointerException.
     */
    public static String DateToJSONDate(Date dateTime) {
        // Logs the same string that is returned below, computing the offset a second time.
        Log.d("TimeZone", "premodifoied : " + String.format("/Date(%d%s)/", dateTime.getTime(), getCurrentTimeZoneOffset()));
        return String.format("/Date(%d%s)/", dateTime.getTime(), getCurrentTimeZoneOffset());
    }

    /**
     * Same format as DateToJSONDate but with a fixed "+0000" suffix, so 1000 ms gives
     * "/Date(1000+0000)/".
     */
    public static String DateToJSONDateUTC(Date dateTime) {

        return String.format("/Date(%d+0000)/", dateTime.getTime());
    }

    /**
     * Returns the default zone's offset at the current moment in the "Z" pattern, such as "+0200"
     * or "-0500", so daylight saving is included.
     */
    public static String getCurrentTimeZoneOffset() {

        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date dateHelper = mCalendar.getTime();

        // The formatter uses the default time zone, not the calendar's GMT zone, so the calendar
        // only supplies the current instant.
        SimpleDateFormat sdf = new SimpleDateFormat("Z");

        return sdf.format(dateHelper);
    }


    /**
     * Turns an offset string such as "+0530" into signed milliseconds, and any string without a
     * '+' yields a negative value. It expects a sign at index 0 followed by at least three digits.
     * A non-digit after index 0 throws NumberFormatException, and a string shorter than four
     * characters throws ArrayIndexOutOfBoundsException.
     */
    public static long addTimeZoneAsTicks(String timeZoneString) {
        boolean positive = false;

        if (timeZoneString.contains("+")) {
            positive = true;
        }
        int[] items = new int[timeZoneString.length()];
        Log.d("TimeZone", "timezone string is: " + timeZoneString);
        String itemsString = "";

        // Index 0 holds the sign and is skipped, so items[0] stays 0 and items[i] holds the digit
        // at position i.
        for (int i = 1; i < timeZoneString.length(); i++) { //+0200 has length of 5, starts from 0 (+)
            items[i] = Integer.valueOf(timeZoneString.substring(i, i + 1));
            itemsString += items[i];
        }
        Log.d("TimeZone", "ItemsString: " + itemsString);

        long tempTimeZone = 0;

        // Only certain digits count. A 1 in the tens-of-hours place adds 10 h, the hours digit
        // adds that many hours, and any non-zero first minute digit adds a flat 30 min; other
        // digits, including the last, add nothing. For "+0530" that is 5·3,600,000 + 1,800,000 =
        // 19,800,000 ms, and "-1000" gives -36,000,000 ms.
        if (items[1] == 1) {
            tempTimeZone = tempTimeZone + (60 * 60000 * 10);
            Log.d("TimeZone", "About to add: " + 60 * 60000 * 10 + " because items[1]: " + items[1]);
        }
        if (items[2] != 0) {
            tempTimeZone = tempTimeZone + (60 * 60000 * items[2]);
            Log.d("TimeZone", "About to add: " + 60 * 60000 * items[2] + " because items[2]: " + items[2]);
        }
        if (items[3] != 0) {
            tempTimeZone = tempTimeZone + (30 * 60000);
            Log.d("TimeZone", "About to add: " + 30 * 60000 + " because items[3]: " + items[3]);
        }
        Log.d("TimeZone", "Returning TimeZoneOffset manually: " + (positive ? tempTimeZone : -tempTimeZone));
        return positive ? tempTimeZone : -tempTimeZone;
    }

    /**
     * Will parse a string /Date(327375600000+0200)/ to date Time
     *
     * @param JSONDateTime
     * @return Date object or null if not initialized
     */
    public static Date JsonDateToDate(String JSONDateTime) {
        // Returns null for null or for text not wrapped in "/Date(" and ")/"; any offset is
        // dropped and only the millis are kept.
        Date retValue = null;

        if (JSONDateTime != null
                && JSONDateTime.startsWith("/Date(")
                && JSONDateTime.endsWith(")/")) {
            int startPos = JSONDateTime.indexOf("(");
            // The millis end at the first '+', else at the first '-', else at the ')'. For
            // "/Date(327375600000+0200)/" the slice from index 6 up to the '+' is 327375600000.
            int lastPos = JSONDateTime.indexOf("+");

            if (lastPos == -1) {
                lastPos = JSONDateTime.indexOf("-");
                if (lastPos == -1) {
                    lastPos = JSONDateTime.indexOf(")");
                }
            }

            long timeInMillis = Long.valueOf(JSONDateTime.substring(startPos + 1, lastPos));

            retValue = new Date(timeInMillis);
        }
        return retValue;
    }


    /**
     * Will parse a string /Date(327375600000+0200)/ to date Time
     *
     * @param JSONDateTime
     * @return Date object or null if not initialized
     */
    public static Date JsonDateToDate(String JSONDateTime, boolean convertedUTC) {
        // Returns null for null input or the literal text "null", which is JSONObject.NULL's
        // string form. Otherwise it expects "/Date(", then digits, an optional sign with hhmm, and
        // a ')'; a missing ')' throws StringIndexOutOfBoundsException.
        Date retValue = null;

        if (JSONDateTime != null && JSONDateTime.compareTo(JSONObject.NULL.toString()) != 0) {

            JSONDateTime = JSONDateTime.replace("/Date(", "");
            JSONDateTime = JSONDateTime.substring(0, JSONDateTime.indexOf(")"));

            // Zero doubles as "no sign found", since the millis always occupy the start of the
            // string.
            int timeSpanPos = 0;
            boolean positive = false;

            if (JSONDateTime.indexOf("+") != -1) {
                positive = true;
                timeSpanPos = JSONDateTime.indexOf("+");
            } else if (JSONDateTime.indexOf("-") != -1) {
                timeSpanPos = JSONDateTime.indexOf("-");
                positive = false;
            }
            if (timeSpanPos != 0) {
                String millisecondString = JSONDateTime.substring(0, timeSpanPos);
                // Hours are the two characters after the sign, and minutes are everything after
                // them up to the cut at ')'.
                String timespanhoursString = JSONDateTime.substring(timeSpanPos + 1, timeSpanPos + 3);
                String timespanminutesString = JSONDateTime.substring(timeSpanPos + 3, JSONDateTime.length());

                int timeSpanHour = Integer.parseInt(timespanhoursString);
                int timeSpanMinutes = Integer.parseInt(timespanminutesString);

                long timeInMillis = Long.parseLong(millisecondString);

                // With convertedUTC false the offset is applied to the millis: "327375600000+0200"
                // becomes 327375600000 + 120·60·1000 = 327382800000, and a '-' subtracts instead.
                // With convertedUTC true the millis are used as they stand.
                if (convertedUTC == false) {
                    if (positive) {
                        timeInMillis += ((timeSpanHour * 60) + timeSpanMinutes) * 60 * 1000;
                    } else {
                        timeInMillis -= ((timeSpanHour * 60) + timeSpanMinutes) * 60 * 1000;
                    }
                }
                retValue = new Date(timeInMillis);
            } else {
                // With no sign, the whole remainder is the millis.
                long timeInMillis = Long.parseLong(JSONDateTime);
                retValue = new Date(timeInMillis);
            }
        }

        return retValue;
    }


    /**
     * Derives a zone ID from the offset in a JSON date and keeps its sign, so
     * "/Date(327375600000-0530)/" gives "GMT-05:30". Null, "null" or a value with no sign returns
     * the default "GMT+02:00".
     */
    public static String JsonDateToTimeZone(String JSONDateTime) {
        String retValue = "GMT+02:00";
        int timeSpanPos = 0;

        if (JSONDateTime != null && JSONDateTime.compareTo(JSONObject.NULL.toString()) != 0) {
            JSONDateTime = JSONDateTime.replace("/Date(", "");
            JSONDateTime = JSONDateTime.substring(0, JSONDateTime.indexOf(")"));

            if (JSONDateTime.indexOf("+") != -1) {
                timeSpanPos = JSONDateTime.indexOf("+");
            } else if (JSONDateTime.indexOf("-") != -1) {
                timeSpanPos = JSONDateTime.indexOf("-");
            }
            if (timeSpanPos != 0) {
                // The slice starts at the sign so the sign carries into the result; minutes are
                // the next two characters, and anything after them is ignored.
                String timespanhoursString = JSONDateTime.substring(timeSpanPos, timeSpanPos + 3);

                String timespanminutesString = JSONDateTime.substring(timeSpanPos + 3, timeSpanPos + 5);

                retValue = "GMT" + timespanhoursString + ":" + timespanminutesString;
            }
        }

        return retValue;
    }

    /**
     * Turns a "GMT+hh:mm"-style name into the "+hhmm" form, so "GMT+05:30" gives "+0530". Null,
     * strings of six characters or fewer, or strings with no sign after index 0 return "+02:00".
     */
    public static String timeZoneStringToJSONTimeZone(String timeZoneString) {
        String retValue = "+02:00";
        int timeSpanPos = 0;
        if (timeZoneString != null && timeZoneString.length() > 6) {
            if (timeZoneString.indexOf("+") != -1) {
                timeSpanPos = timeZoneString.indexOf("+");
            } else if (timeZoneString.indexOf("-") != -1) {
                timeSpanPos = timeZoneString.indexOf("-");
            }
            if (timeSpanPos != 0) {
                String timespanhoursString = timeZoneString.substring(timeSpanPos, timeSpanPos + 3);

                // timeSpanPos + 3 is the colon, so minutes are read from +4 to +6; a string that
                // ends sooner throws StringIndexOutOfBoundsException.
                String timespanminutesString = timeZoneString.substring(timeSpanPos + 4, timeSpanPos + 6);

                retValue = timespanhoursString + timespanminutesString;
            }
        }

        return retValue;
    }

    /**
     * The has/isNull check makes a missing key and an explicit JSON null both give "", and a
     * getString failure also gives "".
     */
    public static String getJSONStringOrEmpty(JSONObject jsonObject, String key) {
        String retValue = "";

        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                retValue = jsonObject.getString(key);
            } catch (JSONException jex) {
                retValue = "";
            }
        }
        return retValue;
    }

    /**
     * Missing, null or non-boolean values all give false, so a false result cannot tell absence
     * from a real false.
     */
    public static boolean getJSONBooleanOrFalse(JSONObject jsonObject, String key) {
        boolean retValue = false;

        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                retValue = jsonObject.getBoolean(key);
            } catch (JSONException jex) {
                retValue = false;
            }
        }
        return retValue;
    }

    /**
     * Returns null when the key is missing, holds JSON null, or holds something other than an
     * object.
     */
    public static JSONObject getJSONObjectOrNull(JSONObject jsonObject, String key) {
        JSONObject retValue = null;

        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                retValue = jsonObject.getJSONObject(key);
            } catch (JSONException jex) {
                retValue = null;
            }
        }

        return retValue;
    }

    /**
     * Same rule as getJSONObjectOrNull, applied to arrays.
     */
    public static JSONArray getJSONArrayOrNull(JSONObject jsonObject, String key) {
        JSONArray retValue = null;

        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                retValue = jsonObject.getJSONArray(key);
            } catch (JSONException jex) {
                retValue = null;
            }
        }

        return retValue;
    }

    /**
     * This getter has no has() check. org.json's isNull is also true for a missing key, so both
     * cases return null, while any getString failure is thrown to the caller.
     */
    public static String getJSONStringOrNull(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject.isNull(key))
            return null;

        return jsonObject.getString(key);
    }

    /**
     * Returns the value as a BigDecimal, or null when the key is absent, holds JSON null, or is
     * not numeric (optDouble gives NaN then).
     */
    public static BigDecimal getDoubleOrNull(JSONObject jsonObject, String key) {

        BigDecimal retValue = null;

        if (jsonObject.has(key) && !jsonObject.isNull(key)) {

            try {

                if ( ! Double.isNaN(jsonObject.optDouble(key)) ) {

                    // valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than
                    // its binary expansion. An infinite value makes valueOf throw, and the catch
                    // turns that into null.
                    retValue = BigDecimal.valueOf(jsonObject.optDouble(key));

                }

            } catch ( Exception e ) {

                // no handling wanted

            }

        }

        return retValue;

    }

    /**
     * Reads the whole content behind the Uri into memory and encodes it with Base64.NO_WRAP, so
     * the result has no line breaks. IOException from opening or reading reaches the caller, and a
     * null stream from the resolver fails with NullPointerException during the read.
     */
    public static String getBase64StringFromUriOrThrowEx(Uri fileUriToRead, Context contextToResolve) throws IOException, NullPointerException {

        // read bytes
        InputStream inputStream = contextToResolve.getContentResolver().openInputStream(fileUriToRead);

        // return as string
        return new StringBuilder(Base64.encodeToString(readStreamToBytes(inputStream), Base64.NO_WRAP)).toString();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Only len bytes are written each time
     * because any chunk may be partial, and an empty stream gives an empty array.
     */
    private static byte[] readStreamToBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;

        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Creates a DealCreateRequest JSON object
     */
    public static JSONObject createDealRequest(JSONObject requestJSON, CreateDealSummary createDealSummary) throws JSONException {

        // The catch covers every put, so no JSONException escapes. On a failure the trace is
        // printed and requestJSON is returned holding only the keys set before it.
        try {
            JSONObject dealDataJSON = new JSONObject();
            // Null optional values are written as JSONObject.NULL, so the key is still present
            // with a JSON null.
            dealDataJSON.put("DealerFileID", createDealSummary.getDealerFileID() != null ? createDealSummary.getDealerFileID() : JSONObject.NULL);
            dealDataJSON.put("DealerNumber", createDealSummary.getDealerNumber());
            // Dates go through DateToJSONDate, so they carry the device's current offset, such as
            // "+0200".
            dealDataJSON.put("StartDate", DateToJSONDate(createDealSummary.getStartDate().getTime()));
            dealDataJSON.put("EndDate", DateToJSONDate(createDealSummary.getEndDate().getTime()));
            dealDataJSON.put("DealTitle", createDealSummary.getTitle());
            dealDataJSON.put("DealDescription", createDealSummary.getDescription());
            dealDataJSON.put("ShoppingPoints", createDealSummary.getShoppingPoints());
            dealDataJSON.put("RedeemableUntilDate", DateToJSONDate(createDealSummary.getRedeemableUntil().getTime()));
            dealDataJSON.put("LimitAmount", createDealSummary.getLimitAmountTo());
            dealDataJSON.put("TargetLoyalCustomer", createDealSummary.isLoyalCustomers());
            dealDataJSON.put("TargetNewCustomer", createDealSummary.isNewCustomers());
            dealDataJSON.put("IsMultiplePickingAllowed", createDealSummary.isMultipleRedeemable());

            JSONArray weekDayJSON = new JSONArray();
            boolean[] activeDays = createDealSummary.getActiveDays();

            // Weekdays is a JSON array of booleans in the same order and length as getActiveDays.
            for (boolean activeDay : activeDays) {
                weekDayJSON.put(activeDay);
            }

            // The redeemable time strings are sent only when both the from and until day times are
            // set; otherwise both keys are JSON null.
            if (createDealSummary.getFromDayTime() != null && createDealSummary.getUntiDaylTime() != null) {
                dealDataJSON.put("RedeemableFromTime", createDealSummary.getRedeemableFromTimeString() != null ? createDealSummary.getRedeemableFromTimeString() : JSONObject.NULL);
                dealDataJSON.put("RedeemableToTime", createDealSummary.getRedeemableToTimeString() != null ? createDealSummary.getRedeemableToTimeString() : JSONObject.NULL);
            } else {
                dealDataJSON.put("RedeemableFromTime", JSONObject.NULL);
                dealDataJSON.put("RedeemableToTime", JSONObject.NULL);
            }

            dealDataJSON.put("Weekdays", weekDayJSON);

            CreateDealsPageOneFragment.DealType selectedDealType = CreateDealsPageOneFragment.DealType.getTypeForIntegerValue(createDealSummary.getDealType());

            // Each of the three branches writes the same six keys (StandardPrice, ReducedPrice,
            // MinimumTurnoverAmount, DiscountPercentage, DiscountAmount and DealDiscountTypeENUM),
            // filling the ones its type doesn't use with JSON null. The switch needs a non-null
            // type, because a null throws NullPointerException, which the catch does not handle.
            switch (selectedDealType) {
                case DISCOUNT_PRICE:
                    dealDataJSON.put("StandardPrice", createDealSummary.getOriginalPrice());
                    dealDataJSON.put("ReducedPrice", createDealSummary.getOfferPrice());
                    dealDataJSON.put("DealDiscountTypeENUM", 163001);
                    dealDataJSON.put("MinimumTurnoverAmount", JSONObject.NULL);
                    dealDataJSON.put("DiscountPercentage", JSONObject.NULL);
                    dealDataJSON.put("DiscountAmount", JSONObject.NULL);
                    break;
                case DISCOUNT_PERCENTAGE:
                    dealDataJSON.put("MinimumTurnoverAmount", createDealSummary.getMinAmountPercentage());
                    dealDataJSON.put("DiscountPercentage", createDealSummary.getSavingsInPercentage());
                    dealDataJSON.put("DealDiscountTypeENUM", 163002);
                    dealDataJSON.put("DiscountAmount", JSONObject.NULL);
                    dealDataJSON.put("StandardPrice", JSONObject.NULL);
                    dealDataJSON.put("ReducedPrice", JSONObject.NULL);
                    break;
                case FIXED_PRICE:
                    dealDataJSON.put("MinimumTurnoverAmount", createDealSummary.getMinAmountCurrency());
                    dealDataJSON.put("DiscountAmount", createDealSummary.getSavingsInCurrency());
                    dealDataJSON.put("DealDiscountTypeENUM", 163003);
                    dealDataJSON.put("DiscountPercentage", JSONObject.NULL);
                    dealDataJSON.put("StandardPrice", JSONObject.NULL);
                    dealDataJSON.put("ReducedPrice", JSONObject.NULL);
                    break;
            }

            dealDataJSON.put("CurrencyID", createDealSummary.getCurrencyID());

            // DealData is attached only once it is complete, next to the transaction token.
            requestJSON.put("DealData", dealDataJSON);
            requestJSON.put("DistributedTransactionToken", createDealSummary.getDistributedTransactionToken());

            // DealID and IsActive are added only when a non-empty deal ID exists.
            if (!Helper.isNullOrEmpty(createDealSummary.getDealID())) {
                requestJSON.put("DealID", createDealSummary.getDealID());
                requestJSON.put("IsActive", createDealSummary.isActive());
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return requestJSON;

    }

    /**
     * Returns the entries of "TurnoverSubmitted" as strings in array order. A missing array gives
     * an empty list, and a failure partway keeps the entries read so far.
     */
    public static ArrayList<String> getSuccededOfflineTurnovers(JSONObject dispatchResultJSON) {
        ArrayList<String> retValue = new ArrayList<>();

        try {
            JSONArray arr = dispatchResultJSON.getJSONArray("TurnoverSubmitted");

            for (int i = 0; i < arr.length(); i++) {

                retValue.add(arr.getString(i));

            }
        } catch (JSONException e) {
            //no succedded turnovers
        }
        return retValue;
    }

    /**
     * Maps each ErrorClientTurnoverID in "TurnoverErrors" to its ErrorMessage, and a repeated ID
     * keeps the last message. If the array or a field is missing, the trace is printed and the
     * entries read before it are returned.
     */
    public static HashMap<String, String> getFailedOfflineTurnovers(JSONObject dispatchResultJSON) {

        HashMap<String, String> retValue = new HashMap<>();

        try {
            JSONArray arr = dispatchResultJSON.getJSONArray("TurnoverErrors");

            for (int i = 0; i < arr.length(); i++) {

                JSONObject obj = arr.getJSONObject(i);

                String errorMessage = obj.getString("ErrorMessage");

                retValue.put(obj.getString("ErrorClientTurnoverID"), errorMessage);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retValue;
    }

}
