package wl.smartled.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Settles the picker after a drag: each message moves the offset a small step back toward 0, and
 * once it is there the scroll task stops and the selected item is reported.
 */
class PickerHandler extends Handler {
	private static final float STEP = 2f;
	private final PickerScrollView view;

	PickerHandler(PickerScrollView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Within one step of 0 the offset snaps to 0 instead of overshooting, so 5 goes to 3, then
		// 1, then 0.
		if (Math.abs(view.scrollOffset) <= STEP) {
			view.scrollOffset = 0;
			// Only a running task triggers the report, so messages that arrive after the cancel do
			// not report again.
			if (view.scrollTask != null) {
				view.scrollTask.cancel();
				view.scrollTask = null;
				view.notifySelected();
			}
		} else {
			view.scrollOffset -= Math.signum(view.scrollOffset) * STEP;
		}
		view.invalidate();
	}
}
