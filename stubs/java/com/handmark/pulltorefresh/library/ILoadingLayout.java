// Stand-in for Android-PullToRefresh's ILoadingLayout: the texts a pull-to-refresh view shows while it is pulled and while it refreshes.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
