/*
 * Stand-in for ExpandableLayout's ExpandableRelativeLayout, which no registry here serves: a
 * RelativeLayout that toggle() expands (VISIBLE) and collapses (GONE). It starts as its layout's
 * android:visibility says.
 */
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
