package net.valmeria.mterm.view;

import android.content.Context;

/**
 * Grid of deal cards. The deal lists swap their adapter on every reload, so predictive item
 * animations, which would work on the previous adapter's positions, are turned off.
 */
public class GridLayoutManager extends android.support.v7.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
