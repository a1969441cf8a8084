/*
 * Clickable row button with an icon-font glyph, a label and an optional bubble. Its look comes
 * from two fields, status and important. Each setter stores its value and calls refreshAppearance,
 * which picks the background selector, label colour and typeface, and hides the whole view for
 * STATUS_INVISIBLE. The button starts as STATUS_ENABLED and not important.
 */
package net.valmeria.mterm.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

public class CustomerButtonView extends LinearLayout {

    /**
     * Status values read by refreshAppearance. Values outside these four leave the background and
     * label unchanged but keep the view visible.
     */
    public final static int STATUS_ACTIVE = 0;
    public final static int STATUS_ENABLED = 1;
    public final static int STATUS_DISABLED = 2;
    public static final int STATUS_INVISIBLE = 3;

    private LayoutInflater inflater;
    private TextView titleView;
    private TextView bubbleView;
    private TextView iconView;

    private ResourceManager resourceManager;

    private int status = STATUS_ENABLED;
    private boolean important = false;

    /**
     * This constructor calls initView, so the child views are set up as for the inflated view.
     */
    public CustomerButtonView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initView();
    }

    public CustomerButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * Both constructors run this, so the children exist before any setter is called. The layout is
     * inflated into this view and the children are looked up. refreshAppearance runs last, so the
     * default status replaces the background set above.
     */
    private void initView() {
        resourceManager = ResourceManager.getInstance(getContext());
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.LEFT);
        setWeightSum(1);
        setBackgroundResource(R.drawable.button_customer_active_selector);
        setClickable(true);

        inflater.inflate(R.layout.view_customer_button, this, true);

        titleView = (TextView) (findViewById(R.id.tvLabel));
        bubbleView = (TextView) (findViewById(R.id.tvBubble));
        iconView = (TextView) (findViewById(R.id.tvIcon));
        bubbleView.setTypeface(resourceManager.getOpenSansRegular(), Typeface.BOLD);
        // The icon is a text view using an icon font, so setImage takes glyph text and
        // setImageColor tints it.
        iconView.setTypeface(resourceManager.getIconFontValmeria());
        refreshAppearance();
    }

    public void setBubbleEnabled(boolean enabled) {
        // When off, the bubble is removed from the layout, while setImageEnabled uses INVISIBLE so
        // the icon keeps its space.
        bubbleView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setBubbleContent(String content) {
        bubbleView.setText(content);
    }

    public void setImage(String content) {
        iconView.setText(content);
    }

    public void setImageColor(int color) {
        iconView.setTextColor(color);
    }

    public void setImageEnabled(boolean enabled) {
        iconView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLabel(String content) {
        titleView.setText(content);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        refreshAppearance();
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
        refreshAppearance();
    }

    private void refreshAppearance() {
        getResources().getBoolean(R.bool.isTablet);
        switch (status) {
            case STATUS_ACTIVE:
                setBackgroundResource(R.drawable.button_customer_active_selector);
                titleView.setTextColor(getResources().getColor(R.color.text_color_default));
                titleView.setTypeface(resourceManager.getOpenSansLight(), Typeface.NORMAL);
                break;
            case STATUS_ENABLED:
                // important changes only the ENABLED background; the other statuses ignore it.
                setBackgroundResource(important ? R.drawable.button_customer_inactive_highlight_selector : R.drawable.button_customer_inactive_selector);
                titleView.setTextColor(getResources().getColor(R.color.text_color_default));
                titleView.setTypeface(resourceManager.getOpenSansLight(), Typeface.NORMAL);
                break;
            case STATUS_DISABLED:
                setBackgroundResource(R.drawable.button_customer_disabled_selector);
                titleView.setTextColor(getResources().getColor(R.color.text_color_hint));
                titleView.setTypeface(resourceManager.getOpenSansLight(), Typeface.ITALIC);
                break;
        }
        // STATUS_INVISIBLE has no case above, so it keeps the previous background and label style
        // and only removes the view from the layout. Any other status makes the view visible
        // again.
        this.setVisibility(status == STATUS_INVISIBLE ? GONE : VISIBLE);
    }

}
