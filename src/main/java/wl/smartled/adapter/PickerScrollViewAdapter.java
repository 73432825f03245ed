/*
 * A picker view that loads its items from the modes string array when it is built, through either
 * constructor.
 */
package wl.smartled.adapter;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import wl.smartled.beans.ModeItem;
import wl.smartled.views.PickerScrollView;
import com.calderio.colorful.R;

/**
 * mode
 */

public class PickerScrollViewAdapter extends PickerScrollView {

    public PickerScrollViewAdapter(Context context) {
        super(context);
        setModeItems();
    }

    public PickerScrollViewAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setModeItems();
    }


    private void setModeItems() {
        String[] modeStrings = getResources().getStringArray(R.array.modes);
        List<ModeItem> modeItems = new ArrayList<>();
        for (int i = 0; i < modeStrings.length; i++) {
            // The value is the entry's index as a string, so the third mode gets "2", which
            // ModeFragment parses back into the mode number it sends.
            modeItems.add(new ModeItem(modeStrings[i], String.valueOf(i)));
        }
        setItems(modeItems);
    }

}
