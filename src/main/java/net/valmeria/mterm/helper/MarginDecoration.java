package net.valmeria.mterm.helper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every cell of a grid the same margin on all four sides.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private static final int MARGIN_DP = 8;

    private final int margin;

    public MarginDecoration(Context context) {
        margin = Math.round(MARGIN_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
