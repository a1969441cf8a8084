/*
 * Collects stateless static utilities for an Android app: reading a stream into text, MD5 hex
 * digests, showing and hiding the soft keyboard, network and URL checks, parsing decimal strings,
 * joining error messages and filling a list with test deals. isNullOrEmpty is the shared gate for
 * the parsers. convertUnitStringToBigDecimal strips everything but digits, dots and commas and
 * hands the rest to convertStringToBigDecimal. Both parsers return null when isNullOrEmpty rejects
 * their input. Several methods catch checked exceptions and fall back to an empty string, false or
 * a partial result instead of throwing.
 */
package net.valmeria.mterm.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.manager.businessobjects.DealerDeal.DealerDeal;
import net.valmeria.mterm.provider.IResultListError;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class Helper {

    /**
     * Appends a newline after every line read, so the result ends with one even if the input did
     * not. An IOException stops reading and returns what was read so far, and the stream is closed
     * either way.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }


    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            // Hashes the UTF-8 bytes of s; the empty string is returned below if MD5 or UTF-8 is
            // unavailable.
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF removes sign extension, so byte -1 becomes ff rather than
                // ffffffff. A byte of 10 gives a and is padded to 0a, which keeps the 16-byte
                // digest at 32 hex characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return "";
    }

    public static void hideKeyboard(View view) {
        // The view's window token tells the input method manager which window's keyboard to hide.
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);


    }

    public static void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);

    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True whenever the system reports an active network; its connected state is not checked.
        return activeNetworkInfo != null;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // Returns the empty string if the package manager cannot find this package.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    public static boolean isNullOrEmpty(String val) {
        // Treats null, whitespace-only text, a lone dot and the literal text null as empty, so a
        // bare dot never reaches the BigDecimal constructor.
        return val == null || val.trim().isEmpty() || val.equalsIgnoreCase(".") || val.equals("null");
    }

    public static boolean isNullOrEmpty(Editable editable) {
        // Applies the same rules as the String overload to the editable's text.
        if (editable == null || editable.toString() == null)
            return true;
        String val = editable.toString();
        return (val.trim().isEmpty() || val.equalsIgnoreCase(".") || val.equals("null"));
    }

    public static boolean isEmpty(String val) {
        // Unlike isNullOrEmpty, null gives false and only the zero-length string gives true; a
        // single space gives false.
        return val == null ? false : val.isEmpty();
    }

    public static BigDecimal convertUnitStringToBigDecimal(String valueWithUnit) {
        if (isNullOrEmpty(valueWithUnit)) return null;
        // Keeps only digits, dots and commas: 12,50 kg becomes 12,50 and then 12.50, while abc
        // strips to the empty string and yields null.
        return Helper.convertStringToBigDecimal(valueWithUnit.toString().replaceAll("[^\\d.,]", ""));

    }

    public static BigDecimal convertStringToBigDecimal(String val) {
        if (isNullOrEmpty(val)) return null;
        // Commas become dots so either decimal separator parses. Text holding both, such as
        // 1.234,56, becomes 1.234.56, and the constructor throws NumberFormatException.
        val = val.replace(",", ".");
        return new BigDecimal
                (val);

    }

    /**
     * Returns true if a GET request to the given url answers with HTTP 200.
     */
    public static boolean isUrlReachable(String URIString) {
        // Both timeouts are five seconds; any exception, including a malformed URL, leaves ok
        // false.
        boolean ok = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(URIString)
                    .openConnection();
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            // getResponseCode performs the connection and request; only status 200 counts, so 204
            // or any other code gives false.
            if (connection.getResponseCode() == 200) ok = true;
        } catch (ProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }
        return ok;
    }


    public static void openUri(Uri uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);

    }

    public static void hideKeyboard(Activity activity) {
        // Does nothing when there is no activity or no focused view, since the focused view
        // supplies the window token.
        if (activity != null && activity.getCurrentFocus() != null) {

            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static String getFullErrorStringFromIResultList(BaseResponse error) {
        String errorMessage = "";
        // Responses that do not implement IResultListError give the empty string.
        if (!(error instanceof IResultListError))
            return errorMessage;
        for (Map.Entry<String, String> entry : ((IResultListError) error).getErrorList().entrySet()) {
            // Values are joined in the map's iteration order. A newline follows every value only
            // when there are two or more entries: A and B give A, newline, B, newline, while a
            // single A gives just A.
            errorMessage += entry.getValue();
            if (((IResultListError) error).getErrorList().size() > 1)
                errorMessage += "\n";
        }

        return errorMessage;
    }

    /**
     * Appends five entries, each parsed from the JSON in ConfigSettings.aDeal, with
     * GSONDateDeserializer handling Date fields.
     */
    public static void mockAllDeals(ArrayList<DealerDeal> deals) {
        Gson gson = new GsonBuilder().
                registerTypeAdapter(Date.class, new GSONDateDeserializer()).
                create();
        DealerDeal deal = gson.fromJson(ConfigSettings.aDeal, DealerDeal.class);
        deals.add(deal);
        deal = gson.fromJson(ConfigSettings.aDeal, DealerDeal.class);
        // Second entry gets discount type 0.
        deal.getPriceSaving().setDealDiscountType(0);
        deals.add(deal);
        deal = gson.fromJson(ConfigSettings.aDeal, DealerDeal.class);
        deal.getPriceSaving().setDealDiscountType(0);
        deals.add(deal);
        // The same object is added twice, so changing either of these two entries changes the
        // other.
        deals.add(deal);
        deal = gson.fromJson(ConfigSettings.aDeal, DealerDeal.class);
        // Last entry is marked active.
        deal.setActive(true);
        deals.add(deal);

    }
}
