/*
 * Shows a labeled text field that the user cannot edit, inside a rounded frame whose look follows
 * one of five status codes. The two-argument constructor inflates the children and styles them
 * with ColorProvider colors and ResourceManager typefaces. It then calls setStatus, so the view
 * starts in the neutral look. setStatus is the one place that switches the frame, the loading
 * spinner and the icon color. The white-label flag, read at construction, decides whether it tints
 * a white drawable or uses a fixed drawable resource for each status.
 */
package net.valmeria.mterm.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * Extends {@link android.widget.LinearLayout}
 *
 *
 */
public class ReadonlyRegistrationInput extends LinearLayout {

    private TextView labelView;
    private TextView iconView;
    private EditText editText;
    private RelativeLayout baseLayout;
    private ProgressBar loadingBar;
    private ImageView flagView;

    /**
     * Holds the last value passed to setStatus and starts as STATUS_NEUTRAL, which the constructor
     * applies. Only the constants below have a branch in setStatus. Any other int still hides the
     * spinner and shows the icon, but leaves the frame and icon color as they were.
     */
    private int status = STATUS_NEUTRAL;
    public final static int STATUS_NEUTRAL = 0;
    public final static int STATUS_POSITIVE = 1;
    public final static int STATUS_NEGATIVE = 2;
    public final static int STATUS_LOADING = 3;
    public final static int STATUS_WHITELABEL = 4;
    /**
     * Read once in the constructor. In setStatus it chooses between tinting a white drawable and
     * using a separate drawable resource for each status.
     */
    private boolean whiteLabel = false;
    private boolean smallScreen = false;


    public ReadonlyRegistrationInput(Context context) {
        super(context);
    }

    public ReadonlyRegistrationInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        whiteLabel = WhiteLabelHelper.isWhiteLabel(context);
        smallScreen = !getResources().getBoolean(R.bool.isTablet);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.LEFT);
        setWeightSum(1.0f);

        // With attachToRoot set to true, the layout's children become children of this
        // LinearLayout, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_crm_input_readonly, this, true);
        labelView = (TextView) findViewById(R.id.tvLabel);
        baseLayout = (RelativeLayout) findViewById(R.id.rlBase);
        editText = (EditText) findViewById(R.id.etInput);
        // A disabled EditText cannot be focused or typed into, so its text changes only through
        // setInput.
        editText.setEnabled(false);
        loadingBar = (ProgressBar) findViewById(R.id.pbLoading);
        flagView = (ImageView) findViewById(R.id.ivFlag);
        iconView = (TextView) findViewById(R.id.ivIconFont);

        // The label, text and icon all get the dark primary color, matching the neutral frame that
        // setStatus draws at the end of the constructor.
        int primaryDarkColor = ColorProvider.getPrimaryDarkColor(getContext());

        labelView.setTextColor(primaryDarkColor);
        labelView.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());

        editText.setTextColor(primaryDarkColor);
        editText.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());

        iconView.setTextColor(primaryDarkColor);
        iconView.setTypeface(ResourceManager.getInstance(getContext()).getIconFontValmeria());
        iconView.setText("{");


        if(!whiteLabel){
            baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_darkprimary);
        }
        // Forwards taps on the child with id top to this view's own click listener, so callers can
        // set one listener for the whole input. callOnClick exists from API 15 and runs the
        // listener directly. Older versions use performClick instead, which also plays the click
        // sound.
        findViewById(R.id.top).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= 15) {
                    callOnClick();
                } else {
                    performClick();
                }
            }
        });
        setStatus(status);
    }



    public ReadonlyRegistrationInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * View.setBackground exists only from API 16 (Jelly Bean). Earlier versions fall back to the
     * deprecated setBackgroundDrawable.
     */
    private void applyBackground(Drawable drawable, View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Stores the status and restyles the view for it. Each call first hides the spinner and shows
     * the icon, so only STATUS_LOADING ends with the spinner visible. In white-label mode the
     * white rounded drawable is tinted with MULTIPLY, which scales each channel by the tint. For
     * example, a white channel of 255 with a tint channel of 0x80 gives 0x80, so white areas take
     * on the status color exactly. STATUS_WHITELABEL uses the grey drawable whatever the flag
     * says.
     */
    public void setStatus(int status) {
        this.status = status;
        loadingBar.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);

        Drawable icon;

        switch (status) {
            case STATUS_NEUTRAL:
                if(whiteLabel){
                    icon = ContextCompat.getDrawable(getContext(),R.drawable.background_rounded_white_for_colorlist);
                    icon.setColorFilter(new PorterDuffColorFilter(ColorProvider.getPrimaryDarkColor(getContext()),PorterDuff.Mode.MULTIPLY));
                    applyBackground(icon,baseLayout);
                }else{
                    baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_darkprimary);
                }
                if (iconView != null) {
                    iconView.setTextColor(ColorProvider.getPrimaryDarkColor(getContext()));
                }
                break;
            case STATUS_POSITIVE:
                if(whiteLabel){
                    icon = ContextCompat.getDrawable(getContext(),R.drawable.background_rounded_white_for_colorlist);
                    icon.setColorFilter(new PorterDuffColorFilter(ColorProvider.getButtonTextColor(getContext()),PorterDuff.Mode.MULTIPLY));
                    applyBackground(icon,baseLayout);
                }else {
                    baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_buttontextcolor);
                }
                if (iconView != null) {
                    iconView.setTextColor(ColorProvider.getButtonTextColor(getContext()));
                }
                break;
            // INVISIBLE, unlike GONE, keeps the icon's slot reserved in the layout while the
            // spinner shows.
            case STATUS_LOADING:
                loadingBar.setVisibility(VISIBLE);
                iconView.setVisibility(INVISIBLE);
                if(whiteLabel){
                    icon = ContextCompat.getDrawable(getContext(),R.drawable.background_rounded_white_for_colorlist);
                    icon.setColorFilter(new PorterDuffColorFilter(ColorProvider.getPrimaryDarkColor(getContext()),PorterDuff.Mode.MULTIPLY));
                    applyBackground(icon,baseLayout);
                }else {
                    baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_darkprimary);
                }
                if (iconView != null) {
                    iconView.setTextColor(ColorProvider.getPrimaryDarkColor(getContext()));
                }
                break;
            // Here the icon color is set before the frame is chosen. The frame then follows the
            // same white-label split as the other states.
            case STATUS_NEGATIVE:
                iconView.setTextColor(ColorProvider.getWrongInputColor(getContext()));
                if(whiteLabel){
                    icon = ContextCompat.getDrawable(getContext(),R.drawable.background_rounded_white_for_colorlist);
                    icon.setColorFilter(new PorterDuffColorFilter(ColorProvider.getWrongInputColor(getContext()), PorterDuff.Mode.MULTIPLY));
                    applyBackground(icon,baseLayout);
                } else {
                    baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_red);
                }
                break;

            case STATUS_WHITELABEL:
                baseLayout.setBackgroundResource(R.drawable.background_full_rounded_grey);
                if (iconView != null) {
                    iconView.setTextColor(ColorProvider.getPrimaryDarkColor(getContext()));
                }

            break;
        }
        invalidate();
    }

    /**
     * The icon view is a TextView drawn in the icon typeface, so a glyph is set as text. This
     * replaces the default glyph set in the constructor.
     */
    public void setIcon(String fontCharCode){
        if (iconView != null) {
            iconView.setText(fontCharCode);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public void setLabel(String label) {
        this.labelView.setText(label);
    }

    public void setInput(String input) {
        this.editText.setText(input);
    }

    public void setHint(String hint) {
        this.editText.setHint(hint);
    }


    public String getInput() {
        return this.editText.getText().toString();
    }

    /**
     * Returns the flag image view from the layout. Nothing in this class sets its image.
     */
    public ImageView getImageView() {
        return flagView;
    }
}
