package wl.smartled.views;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Each run asks the picker's handler for one more settling step.
 */
class PickerScrollTask extends TimerTask {
	private final PickerScrollView view;
	private final Handler handler;

	PickerScrollTask(PickerScrollView view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	@Override
	public void run() {
		// A TimerTask runs on the timer's own thread, and the handler moves each step onto the
		// main thread.
		handler.sendMessage(handler.obtainMessage(0, view));
	}
}
