/*
 * Lays out a horizontal tab strip whose children are a left arrow, a HorizontalScrollView and a
 * right arrow, with a LinearLayout of tab cells inside the scroll view. On the first layout, each
 * visible tab is sized to a fifth of the scroll view's width. The arrows show which sides still
 * hide tabs. A ScrollChangeListener built with this view is registered on the scroll view's tree
 * observer, and updateArrows is package-visible for it.
 */
package wl.smartled.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ScrollTabView extends LinearLayout {
	private ImageView leftArrow;
	private ImageView rightArrow;
	HorizontalScrollView scrollView;
	LinearLayout content;

	private boolean firstLayout = true;

	public ScrollTabView(Context context) {
		this(context, null);
	}

	public ScrollTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollTabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	/**
	 * With five or fewer visible tabs everything fits, so both arrows are hidden. If both or
	 * neither end flags are set, both arrows show.
	 */
	final void updateArrows(boolean leftmost, boolean rightmost) {
		int count = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			View view = content.getChildAt(i);
			if (view.getVisibility() == View.VISIBLE) {
				count++;
			}
		}

		if (count <= 5) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else if (leftmost && !rightmost) {
			// scrolled to far left.
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (!leftmost && rightmost) {
			// scrolled to far right.
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else {
			// otherwise show both arrows.
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The child order is fixed by the casts, and any other arrangement fails here.
		leftArrow = (ImageView) getChildAt(0);
		rightArrow = (ImageView) getChildAt(2);
		scrollView = (HorizontalScrollView) getChildAt(1);
		content = (LinearLayout) scrollView.getChildAt(0);

		ViewTreeObserver tree = scrollView.getViewTreeObserver();
		tree.addOnScrollChangedListener(new ScrollChangeListener(this));
		// The initial state treats the strip as scrolled to the far left.
		updateArrows(true, false);

	}

	@Override
	protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
		super.onLayout(isChanged, left, top, right, bottom);

		if (firstLayout) {
			// A 500 px scroll view gives 100 px tabs, so five fill it. Hidden tabs keep their
			// widths, and later size changes do not resize the tabs, since this runs once.
			int tabWidth = (scrollView.getWidth() / 5);
			int cellCount = content.getChildCount();
			for (int i = 0; i < cellCount; i++) {
				ViewGroup cell = (ViewGroup) content.getChildAt(i);
				if (cell.getVisibility() == View.VISIBLE) {
					ViewGroup.LayoutParams cl = cell.getLayoutParams();
					cl.width = tabWidth;
					cell.setLayoutParams(cl);
				}

			}
			firstLayout = false;
		}
	}
}
