package com.jwenfeng.library.pulltorefresh;

/**
 * Stand-in for the pull-to-refresh library's BaseRefreshListener (not served by any Maven
 * registry): what {@link PullToRefreshLayout} calls when a pull down or a pull up is released.
 */
public interface BaseRefreshListener {

    void refresh();

    void loadMore();
}
