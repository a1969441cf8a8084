/*
 * Shows a labeled text field whose rounded frame, icon and clear button change color with a
 * three-value status. The two-argument constructor inflates the children, styles them, wires the
 * optional clear button and then calls setStatus to apply the neutral look. A DateOfBirthWatcher
 * can be attached with addOnTextChangeListener; it watches the text and drives setStatus. Input
 * still in progress gives neutral, and a finished check gives positive or negative. The clear
 * button resets the text either to the watcher's hint or to an empty string. When it uses the
 * hint, it wraps the reset in deactivateWatcher and activateWatcher.
 */
package net.valmeria.mterm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.DateOfBirthWatcher;
import net.valmeria.mterm.helper.IOnWatcherFinish;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * Extends {@link android.widget.LinearLayout}
 *
 *
 */
public class RegistrationInput extends LinearLayout{

    private TextView labelView;
    private TextView iconView;
    private EditText editText;
    private RelativeLayout baseLayout;
    private TextView clearButton;

    /**
     * Set by addOnTextChangeListener. While it is null, the clear button empties the field instead
     * of restoring a hint.
     */
    private DateOfBirthWatcher watcher = null;

    private String savedText = null;

    /**
     * Holds the last status passed to setStatus, which getStatus returns. Only the three constants
     * below have a styling branch.
     */
    private int status = STATUS_NEUTRAL;
    public final static int STATUS_NEUTRAL = 0;
    public final static int STATUS_POSITIVE = 1;
    public final static int STATUS_NEGATIVE = 2;
    private boolean whiteLabel = false;
    private boolean smallScreen = false;


    public RegistrationInput(Context context) {
        super(context);
    }

    public RegistrationInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        whiteLabel = WhiteLabelHelper.isWhiteLabel(context);
        smallScreen = !getResources().getBoolean(R.bool.isTablet);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.LEFT);
        setWeightSum(1.0f);

        // With attachToRoot set to true, the inflated children sit directly under this view, where
        // the findViewById calls below look for them.
        LayoutInflater.from(context).inflate(R.layout.view_crm_input, this, true);
        labelView = (TextView) findViewById(R.id.tvLabel);
        baseLayout = (RelativeLayout) findViewById(R.id.rlBase);
        editText = (EditText) findViewById(R.id.etInput);
        iconView = (TextView) findViewById(R.id.ivIconFont);

        if (iconView != null) {
            iconView.setTypeface(ResourceManager.getInstance(getContext()).getIconFontValmeria());
        }

        labelView.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());
        editText.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());

        int primaryDarkColor = ColorProvider.getPrimaryDarkColor(getContext());

        labelView.setTextColor(primaryDarkColor);
        editText.setTextColor(primaryDarkColor);
        iconView.setTextColor(primaryDarkColor);


        if(!whiteLabel) {
            baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_darkprimary);
        }

        // The clear button may be missing from the layout, so it is styled and wired only when the
        // lookup finds it.
        clearButton = (TextView) findViewById(R.id.tvClearBtn);
        if(clearButton != null){
            clearButton.setTypeface(ResourceManager.getInstance(context).getIconFontValmeria());

            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a watcher, the field resets to the watcher's hint. The watcher's
                    // insert-from-date-picker flag is true while setText runs and false again once
                    // the text is in place. Whichever branch runs, the status is then forced to
                    // neutral.
                    if(watcher != null){
                        deactivateWatcher();
                        Log.d("TextWatcher", "Reset to: " + watcher.getHint());
                        editText.setText(watcher.getHint());
                        activateWatcher();
                    }else{
                        editText.setText("");
                    }

                    setStatus(STATUS_NEUTRAL);
                }
            });
        }
        setStatus(status);
    }

    /**
     * The listener goes on the icon only; the call does nothing when the layout has no icon view.
     */
    public void setOnClickListenerForIcon(OnClickListener listener){
        if (iconView != null) {
            iconView.setOnClickListener(listener);
        }
    }

    /**
     * Returning false from onCreateActionMode stops the text selection action mode from starting,
     * so the cut, copy and paste bar does not appear for this field.
     */
    public void disableContextMenu() {
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
    }

    public RegistrationInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Draws an error border without changing the status field. It loads the grey rounded layer
     * list, finds the layer with id background_grey and gives it a stroke in a fixed hex color.
     * mutate() gives this drawable its own state, so the stroke does not carry over to other
     * drawables loaded from the same resource. getDimension returns pixels as a float and the cast
     * truncates, so 2.75 becomes 2. Any later setStatus call replaces this background.
     */
    public void changeInputColor() {
        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.background_rounded_grey).mutate();
        GradientDrawable gradientDrawable = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.background_grey);
        gradientDrawable.setStroke((int) getContext().getResources().getDimension(R.dimen.crm_input_border), Color.parseColor("#ff0000"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            baseLayout.setBackground(layerDrawable);
        } else {
            baseLayout.setBackgroundDrawable(layerDrawable);
        }
    }

    /**
     * Stores the status and sets the frame, icon color and clear button color for it. In
     * white-label mode the white rounded drawable is tinted with MULTIPLY, so a channel of 255
     * with a tint of 0x40 becomes 0x40. In all other cases a fixed drawable resource is used for
     * each status. Values other than the three constants only store the status and invalidate.
     */
    public void setStatus(int status) {
        this.status = status;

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
                if (clearButton != null) {
                    // The clear button's neutral and negative colors come from color resources,
                    // while the icon colors come from ColorProvider.
                    clearButton.setTextColor(getContext().getResources().getColor(R.color.crm_grey));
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
                if (clearButton != null) {
                    clearButton.setTextColor(ColorProvider.getButtonTextColor(getContext()));
                }
                break;
            case STATUS_NEGATIVE:
                if(whiteLabel){
                    icon = ContextCompat.getDrawable(getContext(),R.drawable.background_rounded_white_for_colorlist);
                    icon.setColorFilter(new PorterDuffColorFilter(ColorProvider.getWrongInputColor(getContext()),PorterDuff.Mode.MULTIPLY));
                    applyBackground(icon,baseLayout);
                } else {
                    baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_red);
                }
                if (iconView != null) {
                    iconView.setTextColor(ColorProvider.getWrongInputColor(getContext()));
                }
                if (clearButton != null) {
                    clearButton.setTextColor(getContext().getResources().getColor(R.color.crm_red));
                }
                break;
        }
        invalidate();
    }

    /**
     * setBackground exists from API 16 (Jelly Bean). Earlier versions use the deprecated
     * setBackgroundDrawable.
     */
    private void applyBackground(Drawable drawable, View v) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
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

    public void setIcon(String fontCharCode){
        if (iconView != null) {
            iconView.setText(fontCharCode);
        }
    }

    /**
     * Sets the watcher's insert-from-date-picker flag to true. The clear button calls this before
     * writing text itself and calls activateWatcher afterwards. Both methods do nothing when no
     * watcher is attached.
     */
    public void deactivateWatcher() {
        if(watcher != null){
            watcher.setInsertFromDatePicker(true);
        }
    }

    public void activateWatcher() {
        if(watcher != null){
            watcher.setInsertFromDatePicker(false);
        }
    }

    /**
     * Keeps the watcher for the clear button, hands it the EditText and maps its callbacks onto
     * setStatus. onWatcherFinish(true) gives positive, onWatcherFinish(false) gives negative, and
     * onWatcherInProgress gives neutral. The watcher is registered with addTextChangedListener
     * last, so it gets its field and listener before it receives any edits.
     */
    public void addOnTextChangeListener(DateOfBirthWatcher watcher) {
        this.watcher = watcher;
        watcher.setEditText(editText);
        watcher.setListener(new IOnWatcherFinish() {

            @Override
            public void onWatcherFinish(boolean p) {
                if(p){
                    setStatus(STATUS_POSITIVE);

                }else {
                    setStatus(STATUS_NEGATIVE);
                }
            }

            @Override
            public void onWatcherInProgress() {
                setStatus(STATUS_NEUTRAL);
            }
        });
        editText.addTextChangedListener(watcher);
    }
}
