// Stand-in for the pull-to-refresh library's ILoadingLayout
// (com.handmark.pulltorefresh.library.ILoadingLayout): the labels of a pull indicator.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setPullLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setLastUpdatedLabel(CharSequence label);
}
