package com.briterix.musicbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView in a frame. Pulling the list up past its last row (a drag of more than the touch
 * slop while the list cannot scroll further) calls the listener once; further pulls wait until
 * the refresh is ended with onRefreshComplete().
 */
public class PullToRefreshListView extends FrameLayout {

	private ListView listView;
	private LoadMoreListener listener;
	/** A pull was reported and not yet ended. */
	private boolean refreshing;
	/** Where the current touch went down. */
	private float downY;
	private int touchSlop;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final ListView getListView() {
		return listView;
	}

	/** Ends the refresh, so the next pull is reported again. */
	public final void onRefreshComplete() {
		refreshing = false;
	}

	public final void setOnRefreshListener(LoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up while the list is already at its end is a pull.
			if (!refreshing && listener != null && downY - event.getY() > touchSlop
					&& !listView.canScrollVertically(1)) {
				refreshing = true;
				listener.onRefresh();
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
