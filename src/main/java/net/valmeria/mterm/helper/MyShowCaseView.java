/*
 * Subclasses the library's MaterialShowcaseView, with four constructors that pass their arguments
 * straight to the matching superclass ones and add no behaviour, so it can stand in wherever that
 * view is used.
 */
package net.valmeria.mterm.helper;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class MyShowCaseView extends MaterialShowcaseView {

    public MyShowCaseView(Context context) {
        super(context);
    }

    public MyShowCaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyShowCaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyShowCaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
