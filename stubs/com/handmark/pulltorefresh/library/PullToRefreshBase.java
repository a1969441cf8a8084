/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase, which no registry here serves: a
 * vertical layout of a refresh header above the refreshable view, built in code. Pulling down
 * while the refreshable view is scrolled to its top shows the header with the pull label, past
 * the release distance with the release label; letting go there sets the state to REFRESHING and
 * calls the refresh listener. setRefreshing() does the same from code with the state
 * MANUAL_REFRESHING; onRefreshComplete() hides the header again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum State {
        RESET,
        REFRESHING,
        MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    /** Holds the refreshable view and, for lists, the empty view. */
    final FrameLayout refreshableViewWrapper;
    private final TextView headerView;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    private final int touchSlop;
    /** How far the finger must pull down for a refresh on release. */
    private final int releaseDistance;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(refreshableViewWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = Math.round(64 * context.getResources().getDisplayMetrics().density);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state != State.RESET;
    }

    public final void setRefreshing() {
        if (!isRefreshing()) {
            state = State.MANUAL_REFRESHING;
            headerView.setText(refreshingLabel);
            headerView.setVisibility(VISIBLE);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        }
    }

    /**
     * Takes over the touches once they pull down from the top of the refreshable view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPullingIfPulledDown(event);
        }
        return pulling;
    }

    /**
     * Follows the pull (and a touch that no child took, as on the empty view) until the finger
     * lets go.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                return !isRefreshing();
            case MotionEvent.ACTION_MOVE:
                startPullingIfPulledDown(event);
                if (pulling) {
                    headerView.setText(event.getY() - downY >= releaseDistance ? releaseLabel : pullLabel);
                }
                return pulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - downY >= releaseDistance) {
                    state = State.REFRESHING;
                    headerView.setText(refreshingLabel);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    headerView.setVisibility(GONE);
                }
                return true;
            default:
                return pulling;
        }
    }

    private void startPullingIfPulledDown(MotionEvent event) {
        if (!pulling && !isRefreshing() && event.getY() - downY > touchSlop && !refreshableView.canScrollVertically(-1)) {
            pulling = true;
            headerView.setText(pullLabel);
            headerView.setVisibility(VISIBLE);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            state = State.RESET;
            headerView.setVisibility(GONE);
        }
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                pullLabel = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                releaseLabel = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                refreshingLabel = label;
                headerView.setText(label);
            }
        };
    }
}
