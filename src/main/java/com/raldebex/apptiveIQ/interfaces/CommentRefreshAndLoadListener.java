/*
 * Callback contract with two no-argument hooks, one to refresh and one to load more.
 */
package com.raldebex.apptiveIQ.interfaces;

public interface CommentRefreshAndLoadListener {
    void onRefresh();
    void onLoadMore();
}
