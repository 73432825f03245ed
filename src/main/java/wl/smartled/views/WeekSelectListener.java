/*
 * Receives the view whose day mask changed, and the new mask.
 */
package wl.smartled.views;

import android.view.View;

public interface WeekSelectListener {
    void onWeekChanged(View sender, int week);
}
