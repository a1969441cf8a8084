/*
 * Stand-in for Android-PullToRefresh's ILoadingLayout, which no registry here serves: the labels
 * of the refresh header.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
