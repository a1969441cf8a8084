/*
 * Builds a form field for phone input: a label, a spinner for country codes and a text box, all
 * inside a rounded frame whose colours follow a validation status. The two-argument constructor
 * inflates the layout, looks up the child views, sets their colours and fonts, and fills the
 * spinner from a sorted country-code map. It ends by calling setStatus, which also recolours the
 * frame, separator and icon whenever a caller sets a new status later. The spinner getters and
 * setters turn a spinner position into a map entry, and back, by walking the map in sorted key
 * order.
 */
package net.valmeria.mterm.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.valmeria.mterm.R;
import net.valmeria.mterm.adapters.CountryCodeDropdownAdapter;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.ResourceManager;

public class RegistrationInputPhone extends LinearLayout {

    /**
     * Values that setStatus handles; any other value is stored but changes no colours.
     */
    public static final int STATUS_NEUTRAL = 0;
    public static final int STATUS_POSITIVE = 1;
    public static final int STATUS_NEGATIVE = 2;

    private TextView labelView;
    private Spinner countrySpinner;
    private EditText secondInput;
    private View separatorView;
    private RelativeLayout baseLayout;
    private TextView iconView;
    /**
     * Starts as STATUS_NEUTRAL, which the constructor applies through setStatus after the views
     * are set up.
     */
    private int status = 0;
    /**
     * Read once in the two-argument constructor. When true, setStatus tints a white drawable for
     * the frame instead of using a fixed rounded resource.
     */
    private boolean whiteLabel = false;
    private boolean isPhone = false;

    /**
     * Kept sorted by key. The spinner getters and setters read a position as the index of an entry
     * in this map's iteration order.
     */
    private TreeMap<String,String> countryCodes;

    public RegistrationInputPhone(Context context) {
        super(context);
    }

    public RegistrationInputPhone(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.LEFT);
        setWeightSum(1);

        LayoutInflater inflater = LayoutInflater.from( context );
        // Inflates the layout with this view as the attached root, so the findViewById calls below
        // find the inflated children.
        inflater.inflate(R.layout.view_crm_input_phone, this, true);

        labelView = (TextView) findViewById(R.id.tvLabel);
        baseLayout = (RelativeLayout) findViewById(R.id.rlBase);
        countrySpinner = (Spinner) findViewById(R.id.spFirst);
        secondInput = (EditText) findViewById(R.id.etSecond);
        separatorView = findViewById(R.id.seperator);

        whiteLabel = WhiteLabelHelper.isWhiteLabel(context);
        isPhone = !getResources().getBoolean(R.bool.isTablet);

        //colorizing the views
        int darkPrimary = ColorProvider.getPrimaryDarkColor(getContext());
        labelView.setTextColor(darkPrimary);
        secondInput.setTextColor(darkPrimary);
        separatorView.setBackgroundColor(darkPrimary);

        // Non-white-label builds get the fixed dark rounded frame at once; setStatus at the end of
        // the constructor sets it again for the neutral state.
        if ( !whiteLabel) {
            baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_darkprimary);
        }

        iconView = (TextView)findViewById(R.id.ivIconFont);
        // The icon view may be missing from the layout, so every later use of it checks for null
        // first.
        if ( iconView != null ) {
            Typeface iconFont = ResourceManager.getInstance(getContext()).getIconFontValmeria();
            iconView.setTypeface(iconFont);
        }

        //setting default font
        labelView.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());
        secondInput.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());

        //initialize the country codes
        countryCodes = ValmeriaHelper.getAllCountryCodesSorted(context);
        CountryCodeDropdownAdapter adapter = new CountryCodeDropdownAdapter(context, countryCodes);
        countrySpinner.setAdapter(adapter);

        // With one entry or none there is nothing to choose, so the spinner is disabled and its
        // popup height is left unchanged.
        if ( countryCodes.size() <= 1 ) {
            countrySpinner.setEnabled(false);
        } else {
            countrySpinner.setEnabled(true);
            configureSpinnerPopup();
        }

        setStatus(status);
    }

    // limits the height of the spinner's dropdown popup via reflection
    private void configureSpinnerPopup() {
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            ListPopupWindow listPopupWindow = (ListPopupWindow) popup.get(countrySpinner);
            listPopupWindow.setHeight(500);
        } catch (NoClassDefFoundError  | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
        }
    }

    public RegistrationInputPhone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses setBackground on API 16 and later, and the older setBackgroundDrawable below that.
     */
    private void applyBackground(final Drawable drawable, final View view) {

        if( Build.VERSION.SDK_INT >= 16 ) {
            view.setBackground(drawable);
        } else{

            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }


    /**
     * Stores the status and recolours the frame, separator and icon: neutral uses the primary dark
     * colour, positive the button text colour and negative the wrong-input colour. In white-label
     * mode a new white rounded drawable is loaded each time and tinted with MULTIPLY, which turns
     * its white areas into the chosen colour. Otherwise a prebuilt rounded resource for that state
     * is used.
     */
    public void setStatus(int status) {
        this.status = status;
        switch (this.status) {
            case STATUS_NEUTRAL:
                int primaryDark = ColorProvider.getPrimaryDarkColor(getContext());
                if (whiteLabel) {
                    Drawable d;
                    d = ContextCompat.getDrawable(this.getContext(), R.drawable.background_rounded_white_for_colorlist);
                    d.setColorFilter(new PorterDuffColorFilter(primaryDark, PorterDuff.Mode.MULTIPLY));
                    applyBackground(d, baseLayout);
                } else {
                    baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_darkprimary);
                }
                if (separatorView != null) {
                    separatorView.setBackgroundColor(primaryDark);
                }
                if ( iconView != null ) {
                    iconView.setTextColor(primaryDark);
                }
                break;
            case STATUS_POSITIVE:
                int  buttonText = ColorProvider.getButtonTextColor(this.getContext());
                if (whiteLabel) {
                    Drawable d;
                    d = ContextCompat.getDrawable(this.getContext(), R.drawable.background_rounded_white_for_colorlist);
                    d.setColorFilter(new PorterDuffColorFilter(buttonText, PorterDuff.Mode.MULTIPLY));
                    applyBackground(d, baseLayout);
                    separatorView.setBackgroundColor(buttonText);
                } else {
                    baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_buttontextcolor);
                }
                if (separatorView != null) {
                    separatorView.setBackgroundColor(buttonText);
                }
                if ( iconView != null ) {
                    iconView.setTextColor(buttonText);
                }
                break;
            case STATUS_NEGATIVE:
                int redErrorColor = ColorProvider.getWrongInputColor(this.getContext());
                if (whiteLabel) {
                    Drawable d;
                    d = ContextCompat.getDrawable(this.getContext(), R.drawable.background_rounded_white_for_colorlist);
                    d.setColorFilter(new PorterDuffColorFilter(redErrorColor, PorterDuff.Mode.MULTIPLY));
                    applyBackground(d, baseLayout);
                } else {
                    baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_red);
                }
                if (separatorView != null) {
                    separatorView.setBackgroundColor(redErrorColor);
                }
                if ( iconView != null ) {
                    iconView.setTextColor(redErrorColor);
                }
                break;
            default:
                break;
        }
        // A redraw is requested for every value, including unknown ones that changed nothing.
        invalidate();
    }

    public void setIcon( final String iconFontChar) {
        if ( iconView != null ) {
            iconView.setText(iconFontChar);
        }
    }

    public Spinner getSpinner() {
        return this.countrySpinner;
    }

    public EditText getSecondEditText() {
        return this.secondInput;
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    /**
     * Walks the keys in sorted order, counting positions, and selects each position whose key
     * matches code, ignoring case. The loop never stops early, so with several matches the last
     * one stays selected; with no match the selection is left as it was.
     */
    public void setSpinnerValue(String code) {
        int counter = 0;
        for (Map.Entry<String, String> entry : countryCodes.entrySet()) {

            if ( entry.getKey().equalsIgnoreCase(code) )
                countrySpinner.setSelection(counter);
            counter++;
        }
    }

    /**
     * Same walk as setSpinnerValue, but an entry matches only when its value equals code and its
     * key equals prefix, both ignoring case.
     */
    public void setSpinnerValueByKeyValue(String code, String prefix) {
        int counter = 0;
        for (Map.Entry<String, String> entry : countryCodes.entrySet()) {

            if ( entry.getValue().equalsIgnoreCase(code) && entry.getKey().equalsIgnoreCase(prefix) )
                countrySpinner.setSelection(counter);
            counter++;
        }
    }

    /**
     * Copies the values into a list in key order and returns the one at the selected position; for
     * example, position 2 gives the value of the third-smallest key.
     */
    public String getSpinnerValue() {

        int pos = countrySpinner.getSelectedItemPosition();
        return new ArrayList<String>(countryCodes.values()).get(pos);
    }

    /**
     * Same position lookup as getSpinnerValue, but returns the key instead of the value.
     */
    public String getSpinnerCountry() {

        int pos = countrySpinner.getSelectedItemPosition();
        return new ArrayList<String>(countryCodes.keySet()).get(pos);
    }

    /**
     *
     * @param text sets the text of the second edittext
     */
    public void setSecondInput(String text) {
        secondInput.setText(text);
    }

    /**
     *
     * @param hint sets the hint of the second edittext
     */
    public void setSecondHint(String hint) {
        secondInput.setHint(hint);
    }


    public String getSecondInput() {
        return secondInput.getText().toString();
    }
}
