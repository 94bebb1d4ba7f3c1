package com.briterix.musicbox.ui;

/**
 * Told by PullToRefreshListView when its list is pulled past the end. A pull calls onRefresh,
 * which loads the next page unless the listener handles the pull itself.
 */
public interface LoadMoreListener {
	default void loadMore() {
	}

	default void onRefresh() {
		loadMore();
	}
}
