package net.valmeria.mterm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * A label above its value, as the cashback, voucher, pickup and report screens show them.
 */
public class LabelledValue extends LinearLayout {

    private TextView labelView;
    private TextView valueView;

    public LabelledValue(Context context) {
        super(context);
        initView();
    }

    public LabelledValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LabelledValue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_labelled_value, this, true);
        ResourceManager resourceManager = ResourceManager.getInstance(getContext());
        labelView = (TextView) findViewById(R.id.tvLabel);
        valueView = (TextView) findViewById(R.id.tvValue);
        labelView.setTypeface(resourceManager.getOpenSansLight());
        valueView.setTypeface(resourceManager.getOpenSansRegular());
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    /**
     * A null value shows as an empty line.
     */
    public void setValue(String value) {
        valueView.setText(value);
    }
}
