/*
 * Shows a labeled auto-complete text field whose rounded frame, icon and clear button take one of
 * three status colors. The two-argument constructor inflates the input layout, styles the
 * children, shows and wires the clear button, and calls setStatus to apply the neutral look. A
 * DateOfBirthWatcher passed to addOnTextChangeListener drives setStatus from the text. Input in
 * progress gives neutral, and a finished check gives positive or negative. The watcher is not kept
 * in a field, so the clear button always empties the text.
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
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.DateOfBirthWatcher;
import net.valmeria.mterm.helper.IOnWatcherFinish;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.ResourceManager;

public class RegistrationInputAutoComplete extends LinearLayout {

    private TextView labelView;
    private TextView iconView;
    private AutoCompleteTextView editText;
    private RelativeLayout baseLayout;
    private TextView clearButton;

    /**
     * Holds the last status set, which getStatus returns. Only the three constants below restyle
     * the view in setStatus.
     */
    private int status = STATUS_NEUTRAL;
    public final static int STATUS_NEUTRAL = 0;
    public final static int STATUS_POSITIVE = 1;
    public final static int STATUS_NEGATIVE = 2;
    private boolean autoCompleteEnabled = true;
    private boolean whiteLabel = false;
    private boolean smallScreen = false;

    public RegistrationInputAutoComplete(Context context) {
        super(context);
    }


    public RegistrationInputAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.LEFT);
        setWeightSum(1.0f);

        whiteLabel = WhiteLabelHelper.isWhiteLabel(context);
        smallScreen = !getResources().getBoolean(R.bool.isTablet);
        // With attachToRoot set to true, the children are added under this view, so the
        // findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_crm_input, this, true);
        labelView = (TextView) findViewById(R.id.tvLabel);
        baseLayout = (RelativeLayout) findViewById(R.id.rlBase);
        editText = (AutoCompleteTextView) findViewById(R.id.etInput);
        iconView = (TextView) findViewById(R.id.ivIconFont);

        if (iconView != null) {
            iconView.setTypeface(ResourceManager.getInstance(getContext()).getIconFontValmeria());
        }

        labelView.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());
        editText.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());
        // Anchors the suggestion dropdown to the framed base layout, so the list is placed against
        // the whole box rather than the text field alone.
        editText.setDropDownAnchor(R.id.rlBase);

        int primaryDarkColor = ColorProvider.getPrimaryDarkColor(getContext());

        labelView.setTextColor(primaryDarkColor);
        editText.setTextColor(primaryDarkColor);
        iconView.setTextColor(primaryDarkColor);

        if(!whiteLabel){
            baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_darkprimary);
        }

        clearButton = (TextView) findViewById(R.id.tvClearBtn);
        if(clearButton != null){
            clearButton.setTypeface(ResourceManager.getInstance(context).getIconFontValmeria());
            // The clear button starts visible and in the dark primary color. setStatus recolors it
            // later, and hideClearBtn can remove it.
            clearButton.setTextColor(ColorProvider.getPrimaryDarkColor(getContext()));
            clearButton.setVisibility(VISIBLE);
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing sets an empty string and forces the neutral status. An attached
                    // watcher also sees this setText as a text change.
                    editText.setText("");
                    setStatus(STATUS_NEUTRAL);
                }
            });
        }
        setStatus(status);
    }

    public RegistrationInputAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * GONE takes the button out of the layout. No method in this class shows it again.
     */
    public void hideClearBtn() {
        if( this.clearButton != null) {
            this.clearButton.setVisibility(GONE);
        }
    }

    public int getStatus() {
        return status;
    }

    private void applyBackground(Drawable drawable, View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Each branch reads its color once and uses it for the frame, the icon and the clear button.
     * In white-label mode the white drawable is tinted with MULTIPLY, so white areas become
     * exactly that color; a channel of 255 with a tint of 0xC0 gives 0xC0. Other values only store
     * the status and invalidate.
     */
    public void setStatus(int status) {
        this.status = status;

        Drawable icon;
        switch (status) {
            case STATUS_NEUTRAL:
                int primaryDarkColor = ColorProvider.getPrimaryDarkColor(getContext());
                if(whiteLabel){
                    icon = ContextCompat.getDrawable(getContext(),R.drawable.background_rounded_white_for_colorlist);
                    icon.setColorFilter(new PorterDuffColorFilter(primaryDarkColor,PorterDuff.Mode.MULTIPLY));
                    applyBackground(icon,baseLayout);
                }else {
                    baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_darkprimary);
                }
                if (iconView != null) {
                    iconView.setTextColor(primaryDarkColor);
                }
                if (clearButton != null) {
                    clearButton.setTextColor(primaryDarkColor);
                }
                break;
            case STATUS_POSITIVE:
                int buttonTextColor = ColorProvider.getButtonTextColor(getContext());
                if(whiteLabel){
                    icon = ContextCompat.getDrawable(getContext(),R.drawable.background_rounded_white_for_colorlist);
                    icon.setColorFilter(new PorterDuffColorFilter(buttonTextColor,PorterDuff.Mode.MULTIPLY));
                    applyBackground(icon,baseLayout);
                }else {
                    baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_buttontextcolor);
                }
                if (clearButton != null) {
                    clearButton.setTextColor(buttonTextColor);
                }
                if (iconView != null) {
                    iconView.setTextColor(buttonTextColor);
                }
                break;
            case STATUS_NEGATIVE:
                int wrongInputColor = ColorProvider.getWrongInputColor(getContext());
                    if(whiteLabel){
                        icon = ContextCompat.getDrawable(getContext(),R.drawable.background_rounded_white_for_colorlist);
                        icon.setColorFilter(new PorterDuffColorFilter(wrongInputColor,PorterDuff.Mode.MULTIPLY));
                        applyBackground(icon,baseLayout);
                }else {
                        baseLayout.setBackgroundResource(R.drawable.background_rounded_cashbackworld_red);
                }
                if (clearButton != null) {
                    clearButton.setTextColor(wrongInputColor);
                }
                if (iconView != null) {
                    iconView.setTextColor(wrongInputColor);
                }
                break;
        }
        invalidate();
    }

    public void setIcon(String fontCharCode){
        if (iconView != null) {
            iconView.setText(fontCharCode);
        }
    }

    /**
     * Returns the field typed as AutoCompleteTextView, so callers can reach its suggestion
     * methods, such as setting an adapter.
     */
    public AutoCompleteTextView getEditText() {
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
     * Hands the watcher this field and maps its callbacks onto setStatus. A finish with true gives
     * positive, a finish with false gives negative, and in-progress gives neutral. The watcher is
     * registered as a text listener only after it has its field and listener.
     */
    public void addOnTextChangeListener(DateOfBirthWatcher watcher) {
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
