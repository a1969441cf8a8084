/*
 * Stand-in for AutoFitTextView's AutoResizeTextView, which no registry here serves: a plain
 * TextView, so its text keeps the size the layout gives it.
 */
package com.lb.auto_fit_textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
