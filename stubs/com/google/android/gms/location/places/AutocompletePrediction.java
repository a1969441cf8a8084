/*
 * Stand-in for Google Play services' AutocompletePrediction (play-services-places). The real Places
 * API runs in the device's Play services app and calls a web service that is no longer served; the
 * stand-in predictions are addresses found by the platform's Geocoder.
 */
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/**
 * One suggested address: the primary text (up to the first ", " of the address, usually street
 * and number), the secondary text (the rest) and the id of its place. Immutable.
 */
public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String query;

    AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.query = query;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * @param matchStyle style for the parts that match a word of the typed text, or null for
     *                   plain text
     */
    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    /**
     * Primary and secondary text, joined with ", ".
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styled(secondaryText.isEmpty() ? primaryText : primaryText + ", " + secondaryText, matchStyle);
    }

    /**
     * Marks every place where a word of the typed text occurs (ignoring case) with a copy of the
     * style.
     */
    private CharSequence styled(String text, CharacterStyle matchStyle) {
        if (matchStyle == null) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        for (String word : query.split("[\\s,]+")) {
            if (word.isEmpty()) {
                continue;
            }
            for (int i = 0; i + word.length() <= text.length(); i++) {
                if (text.regionMatches(true, i, word, 0, word.length())) {
                    spannable.setSpan(CharacterStyle.wrap(matchStyle), i, i + word.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }
}
