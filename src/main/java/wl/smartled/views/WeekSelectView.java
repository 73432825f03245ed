/*
 * Keeps one int week mask and repaints the seven day cells from it. A tap flips that cell's bit,
 * repaints, and then hands the new mask to the listener.
 */
package wl.smartled.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Seven day cells, Monday to Sunday; bit 0 of the week is Monday. A tap toggles a day.
 */
public class WeekSelectView extends LinearLayout {
    private static final String[] DAYS = {"Mo", "Tu", "We", "Th", "Fr", "Sa", "Su"};
    private int week;
    private WeekSelectListener listener;

    public WeekSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < DAYS.length; i++) {
            TextView day = new TextView(context);
            day.setText(DAYS[i]);
            day.setGravity(Gravity.CENTER);
            // Captured per cell, so cell i always flips bit i, e.g. the third cell flips 4.
            int bit = 1 << i;
            day.setOnClickListener(view -> {
                // XOR toggles a single day, e.g. week 5 (Mo, We) tapped on Tu becomes 7.
                setWeek(week ^ bit);
                if (listener != null) {
                    listener.onWeekChanged(this, week);
                }
            });
            // Width 0 with weight 1 gives the seven cells equal shares of the row.
            addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Paints every cell as unselected, so the view starts at week 0.
        setWeek(0);
    }

    public void setWeekSelectListener(WeekSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call the listener, so changes made in code, such as TimingHandler's refresh, raise
     * no onWeekChanged. Bits above 6 are kept in week, but no cell shows them.
     */
    public void setWeek(int week) {
        this.week = week;
        for (int i = 0; i < getChildCount(); i++) {
            TextView day = (TextView) getChildAt(i);
            boolean selected = (week & (1 << i)) != 0;
            day.setBackgroundColor(selected ? Color.rgb(255, 152, 0) : Color.TRANSPARENT);
            day.setTextColor(selected ? Color.BLACK : Color.WHITE);
        }
    }
}
