// Stand-in for the pull-to-refresh library's base view
// (com.handmark.pulltorefresh.library.PullToRefreshBase), which no registry serves. A vertical
// LinearLayout: a label on top, the refreshable view, a label below. Dragging down while the
// content is at its start, or up while it is at its end, shows the pull label, then the release
// label past a small threshold; releasing there calls the listener as the Mode allows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The indicator at one end, keeping its labels. */
	private static class LoadingLayout extends TextView {
		CharSequence pull, release = "松开刷新", refreshing = "正在载入...", lastUpdated;

		LoadingLayout(Context context, CharSequence pull) {
			super(context);
			this.pull = pull;
			setGravity(Gravity.CENTER);
			setPadding(0, 20, 0, 20);
			setVisibility(GONE);
		}

		void show(CharSequence label) {
			setText(lastUpdated == null ? label : label + "\n" + lastUpdated);
			setVisibility(VISIBLE);
		}
	}

	private final T refreshableView;
	private final LoadingLayout header, footer;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing, scrollingWhileRefreshing;
	private float initialY;
	/** 1 while pulling from the start, -1 from the end, 0 otherwise. */
	private int dragging;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context, "下拉刷新");
		footer = new LoadingLayout(context, "上拉加载");
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		scrollingWhileRefreshing = enabled;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** Labels set through the proxy apply to the start and/or end indicator. */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final LoadingLayout[] targets = includeStart && includeEnd ? new LoadingLayout[] { header, footer }
				: includeStart ? new LoadingLayout[] { header }
				: includeEnd ? new LoadingLayout[] { footer } : new LoadingLayout[0];
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				for (LoadingLayout l : targets) {
					l.pull = label;
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				for (LoadingLayout l : targets) {
					l.refreshing = label;
				}
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				for (LoadingLayout l : targets) {
					l.release = label;
				}
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				for (LoadingLayout l : targets) {
					l.lastUpdated = label;
				}
			}
		};
	}

	/** Ends the refresh and hides the indicators. */
	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	/** Starts a pull once the finger passes the touch slop toward an allowed, reachable end. */
	private boolean track(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			initialY = e.getY();
			dragging = 0;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && dragging == 0 && !refreshing) {
			float dy = e.getY() - initialY;
			if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
				dragging = 1;
			} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
				dragging = -1;
			}
		}
		return dragging != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return (refreshing && !scrollingWhileRefreshing) || track(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if ((refreshing && !scrollingWhileRefreshing) || !track(e)) {
			return true;
		}
		LoadingLayout l = dragging > 0 ? header : footer;
		boolean past = Math.abs(e.getY() - initialY) > 3 * touchSlop;
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			l.show(past ? l.release : l.pull);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			boolean start = dragging > 0;
			dragging = 0;
			if (action == MotionEvent.ACTION_UP && past) {
				refreshing = true;
				l.show(l.refreshing);
				if (listener != null) {
					if (start) {
						listener.onPullDownToRefresh(this);
					} else {
						listener.onPullUpToRefresh(this);
					}
				}
			} else {
				l.setVisibility(GONE);
			}
		}
		return true;
	}
}
