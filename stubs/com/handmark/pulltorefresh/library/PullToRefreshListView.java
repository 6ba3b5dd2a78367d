// Stand-in for the pull-to-refresh library's list (com.handmark.pulltorefresh.library.
// PullToRefreshListView): a PullToRefreshBase around a plain ListView; adapter and item clicks go
// to the inner list. No custom XML attributes are read.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView l = getRefreshableView();
		return l.getChildCount() == 0
				|| (l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= l.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView l = getRefreshableView();
		int n = l.getChildCount();
		return n == 0 || (l.getLastVisiblePosition() == l.getCount() - 1
				&& l.getChildAt(n - 1).getBottom() <= l.getHeight() - l.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
