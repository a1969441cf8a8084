/*
 * Converts between dp and px using the display density, tints drawables, and builds size- and
 * color-styled text for money amounts, discounts and voucher values. The three text builders
 * follow one pattern. Each formats a BigDecimal with the default-locale number format and at least
 * two decimals, joins it with a label or currency, then adds spans that shrink the secondary part
 * to 60 percent. No state is shared between calls, and each method builds its own formatter.
 */
package net.valmeria.mterm.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class GraphicsHelper {

    public static float getDPI(Context context, int getPx) {
        // The float division gives the exact dp. For example, 3 px at density 2.0 gives 1.5.
        return getPx / context.getResources().getDisplayMetrics().density;

    }

    /**
     * Adds 0.5 before the int cast so positive results round to nearest: 3 dp at density 1.5 gives
     * 4.5 + 0.5 = 5 px, and 10 dp gives 15.5, truncated to 15.
     */
    public static int getPX(Context context, float getDp) {
        return (int) ((getDp * context.getResources().getDisplayMetrics().density) + 0.5);

    }

    public static void replaceWhiteInDrawbleWithColor(Drawable drawable, int color) {
        // mutate() keeps the color filter on this drawable instead of on every drawable that
        // shares its constant state.
        drawable.mutate();
        // MULTIPLY scales each channel by the color, so white pixels take the color and black
        // pixels stay black.
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }


    public static Spannable makeSpannableFromCurrencyAmount(BigDecimal amount, String currency) {
        String currencyAndSpace = " " + currency;
        // Default-locale formatter with at least two decimals and up to its default maximum of
        // three, so 1234.5 becomes 1,234.50 in an English locale.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        String numberAmount = numberFormat.format(amount);
        String amountAndCurrency = numberAmount + currencyAndSpace;
        Spannable spannable = new SpannableString(amountAndCurrency);
        // The span starts right after the number and covers the space and the currency: in
        // 1,234.50 EUR it runs from character 8 to 12.
        spannable.setSpan(new RelativeSizeSpan(0.6f), numberAmount.length(), numberAmount.length() + currencyAndSpace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static Spannable makeSpannableFromDiscount(BigDecimal discount, String discountLabel) {
        String ATHString = discountLabel.toUpperCase() + "  ";
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        String numberAmount = numberFormat.format(discount) + "%";
        String amountAndATH = ATHString + numberAmount;
        Spannable spannable = new SpannableString(amountAndATH);
        // Only the upper-cased label and its two trailing spaces shrink; for label off and 12.5
        // the text is OFF  12.50% and the span covers characters 0 to 5.
        spannable.setSpan(new RelativeSizeSpan(0.6f), 0, ATHString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spannable;
    }

    public static CharSequence makeSpannableFromVoucherAmount(BigDecimal voucherAmount, String currency, String messagePrefix, boolean highlightAmount) {

        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        String numberAmount = numberFormat.format(voucherAmount);
        String currencyAndATHString = messagePrefix.toUpperCase() + "  ";
        SpannableString spanATHString = new SpannableString(currencyAndATHString);
        String amountAndCurrency = numberAmount + " " + currency;
        SpannableString spanAmountString = new SpannableString(amountAndCurrency);

        // The whole prefix, including its two trailing spaces, is shrunk.
        spanATHString.setSpan(new RelativeSizeSpan(0.6f), 0, spanATHString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Shrinks the space and currency, from the end of the number to the end of the amount
        // string.
        spanAmountString.setSpan(new RelativeSizeSpan(0.6f), numberAmount.length(), spanAmountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The yellow color covers the whole amount string but not the prefix, which lives in a
        // separate spannable.
        if (highlightAmount)
            spanAmountString.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, spanAmountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // TextUtils.concat keeps the spans of both parts in the joined result.
        return TextUtils.concat(spanATHString, spanAmountString);
    }

    /**
     * Same text without the yellow highlight.
     */
    public static CharSequence makeSpannableFromVoucherAmount(BigDecimal amount, String currency, String messagePrefix) {
        return makeSpannableFromVoucherAmount(amount, currency, messagePrefix, false);
    }
}
