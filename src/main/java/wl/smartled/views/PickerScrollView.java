/*
 * Draws a vertical wheel picker of mode names, with the centre entry highlighted and other entries
 * shrinking and fading with distance. A drag does not move selectedIndex. It rotates the list
 * itself: once the offset passes half a row spacing, the last item moves to the front or the first
 * to the back, so the list wraps around a fixed centre index. On release, a PickerScrollTask built
 * with this view and its handler is scheduled on the Timer. scrollOffset, handler and
 * notifySelected are package-visible for that. Row spacing and text sizes come from the measured
 * height, and drawing waits for the first measure.
 */
package wl.smartled.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import wl.smartled.beans.ModeItem;
import com.calderio.colorful.R;

@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
public class PickerScrollView extends View {
	private List<ModeItem> items;
	private OnModeSelectedListener listener;
	private Context context;
	private int selectedIndex;
	private float maxAlpha = 255.0f;

	public PickerScrollView(Context context) {
		super(context);
		init(context);
	}

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private Timer timer;
	private float maxTextSize = 16f;
	private float minTextSize = 8f;
	private float minAlpha = 100.0f;
	private int viewWidth;
	private int viewHeight;
	private float lastTouchY;
	float scrollOffset = 0.0f;
	private Paint paint;
	PickerScrollTask scrollTask;
	private boolean measured = false;
	Handler handler = new PickerHandler(this);

	// Parabolic falloff clamped at 0. With halfHeight 100, an offset of 50 gives 0.75, and any
	// offset of 100 or more gives 0.
	private static float computeScale(float halfHeight, float offset) {

		float scale = (float) (1.0f - Math.pow(offset / halfHeight, 2));
		return (scale < 0) ? 0 : scale;
	}

	private void init(Context context) {
		timer = new Timer();
		this.context = context;
		items = new ArrayList<>();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(ContextCompat.getColor(context, R.color.colorTextNormal));
	}

	private void drawItem(Canvas canvas, int step, int direction) {
		// Row spacing is minTextSize × 2.8. With a height of 448, maxTextSize is 40, minTextSize
		// about 18.18 and the spacing about 50.9.
		final float offsetByStep = minTextSize * 2.8f * step;

		// For rows above, the offset is spacing × step − scrollOffset, and y subtracts it. For
		// rows below, both add. Either way every row ends up shifted down by scrollOffset, while
		// the offset also serves as the distance used for scaling.
		float offset = offsetByStep + direction * scrollOffset;
		float scale = computeScale(viewHeight / 4.0f, offset);
		float textSize = minTextSize + (maxTextSize - minTextSize) * scale;
		paint.setTextSize(textSize);
		paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

		float y = (float) (viewHeight / 2.0 + offset * direction);
		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		// top is negative, so subtracting the midpoint of top and bottom centres the glyphs
		// vertically on y.
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
		int index = selectedIndex + direction * step;
		ModeItem item = items.get(index);
		canvas.drawText(item.getName(), (float) (viewWidth / 2.0), baseline, paint);
	}

	void notifySelected() {
		if (listener != null) {
			listener.onModeSelected(items.get(selectedIndex));
		}
	}

	private void moveFirstToEnd() {
		ModeItem first = items.get(0);
		items.remove(0);
		items.add(first);
	}

	private void moveLastToStart() {
		ModeItem last = items.get(items.size() - 1);
		items.remove(items.size() - 1);
		items.add(0, last);
	}

	// Rotates the list right by size/2 so the first item ends in the middle. With 5 items, the
	// last two move to the front, selectedIndex becomes 2 and the former first item sits there.
	// The listener is then told.
	public final void recenter() {
		selectedIndex = 0;
		int steps = items.size() / 2 - selectedIndex;

		if (steps < 0) {
			for (int i = 0; i < -steps; i++) {
				moveFirstToEnd();
				selectedIndex--;
			}
		} else if (steps > 0) {
			for (int i = 0; i < steps; i++) {
				moveLastToStart();
				selectedIndex++;
			}
		}
		invalidate();
		notifySelected();
	}

	public final void setItems(List<ModeItem> items) {
		// Keeps the caller's list, which drags and recenter reorder in place. The centre is
		// size/2, so 4 items select index 2.
		this.items = items;
		this.selectedIndex = items.size() / 2;
		invalidate();
	}

	public final void setOnModeSelectedListener(OnModeSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!measured || items == null || items.size() <= 0) {
			return;
		}
		final float scale = computeScale(viewHeight / 4.0f, scrollOffset);
		float textSize = minTextSize + (maxTextSize - minTextSize) * scale;
		paint.setTextSize(textSize);
		paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

		float x = (float) (viewWidth / 2.0);
		float y = (float) (viewHeight / 2.0 + scrollOffset);
		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

		int index = selectedIndex;
		ModeItem item = items.get(index);
		String text = item.getName();
		// The centre entry gets a highlight colour, and the paint is reset afterwards for the
		// neighbouring rows.
		paint.setColor(ContextCompat.getColor(context, android.R.color.holo_orange_dark));
		canvas.drawText(text, x, baseline, paint);
		paint.setColor(ContextCompat.getColor(context, R.color.colorTextNormal));

		// Every entry is drawn, even ones off-screen, which drop to minTextSize at an alpha of
		// 100.
		for (int step = 1; selectedIndex - step >= 0; step++) {
			drawItem(canvas, step, -1);
		}

		for (int step = 1; selectedIndex + step < items.size(); step++) {
			drawItem(canvas, step, 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		// Both sizes scale with height, so the row spacing always follows the view's height.
		maxTextSize = viewHeight / 11.2f;
		minTextSize = maxTextSize / 2.2f;
		measured = true;
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view attached again after a detach needs a new timer, as a cancelled one takes no task.
		if (timer == null) {
			timer = new Timer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends the timer's thread with the view.
		timer.cancel();
		timer = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items == null || items.size() <= 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any running scroll task so the finger takes over.
				if (scrollTask != null) {
					scrollTask.cancel();
					scrollTask = null;
				}
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float currentY = event.getY();
				scrollOffset += currentY - lastTouchY;
				// Crossing half a spacing rotates one item and shifts the offset back by a full
				// spacing. With a spacing of 50.9, an offset of 26 becomes about −24.9, so the
				// rows appear to move continuously. Only one rotation happens per move event.
				if (scrollOffset > minTextSize * 2.8f / 2.0f) {
					moveLastToStart();
					scrollOffset -= minTextSize * 2.8f;
				} else if (scrollOffset < minTextSize * (-2.8f) / 2.0f) {
					moveFirstToEnd();
					scrollOffset += minTextSize * 2.8f;
				}
				lastTouchY = currentY;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// A release with essentially no offset needs no task.
				if (Math.abs(scrollOffset) < 0.0001) {
					scrollOffset = 0.0f;
					break;
				}
				if (scrollTask != null) {
					scrollTask.cancel();
					scrollTask = null;
				}
				scrollTask = new PickerScrollTask(this, handler);
				// Runs immediately and then every (int)(1000 / 33) = 30 ms.
				timer.schedule(scrollTask, 0, (int) (1000.0f / 33.0f));
				break;
		}
		return true;
	}
}
