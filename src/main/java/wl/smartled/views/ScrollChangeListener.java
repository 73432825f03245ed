package wl.smartled.views;

import android.view.ViewTreeObserver;

/**
 * Tells the tab bar whether its scroller sits at the left or the right end.
 */
class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {
	private final ScrollTabView tabView;

	ScrollChangeListener(ScrollTabView tabView) {
		this.tabView = tabView;
	}

	@Override
	public void onScrollChanged() {
		int scrollX = tabView.scrollView.getScrollX();
		// This is negative when the content is narrower than the scroller, and then both ends read
		// true.
		int maxScrollX = tabView.content.getWidth() - tabView.scrollView.getWidth();
		tabView.updateArrows(scrollX <= 0, scrollX >= maxScrollX);
	}
}
