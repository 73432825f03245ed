package com.calderio.colorful.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calderio.colorful.R;
import com.calderio.colorful.SmartLedApplication;
import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.views.ColorSelector;

/**
 * Colour selector that holds either the fixed default palette (type 1) or a user palette with
 * stored angles and points (type 2).
 */
public class ColorSelectorAdapter extends ColorSelector {
    public static final int COLOR_CUSTOMIZED = 2;
    public static final int COLOR_DEFAULT = 1;
    private static final int COLOR_SELECTOR_NUMBER = 6;
    public static final int COLOR_TEMPERATURE_INDEX = 4;
    public static final int SINGLE_COLOR_INDEX = 5;

    /**
     * Only the last slot starts at 6.28, about a full turn in radians; the others start at zero.
     */
    private static final double[] CustomizedDegree = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 6.28D };

    private static final int[] CustomizedColor = new int[] { -10305169, -1179403, -11228943, -8894211, -644, -3289651 };

    private static final Point[] CustomizedPoint;

    private static final int DefaultColor[] = new int[] { -256, -1, -16711681, -65536, -16711936, -16776961 };

    /**
     * Static, so every selector shares which palette type is active.
     */
    private static int selectColorType = 2;

    static {
        CustomizedPoint = new Point[6];
    }

    private static ColorSelectorAdapter selectorAdapter;

    private int colorType = 1;

    public ColorSelectorAdapter(Context context) {
        super(context);
    }

    public ColorSelectorAdapter(Context param1Context, AttributeSet param1AttributeSet) {
        super(param1Context, param1AttributeSet);
        // The literals differ, so slot 4 keeps its usual default colour.
        if (TextUtils.equals("winunite", "astronautLamp")) {
            CustomizedColor[4] = -15766235;
        } else {
            CustomizedColor[4] = -644;
        }
        TypedArray typedArray = param1Context.obtainStyledAttributes(param1AttributeSet, R.styleable.color_selector);
        // The type comes from the layout attribute, defaulting to the fixed palette.
        this.colorType = typedArray.getInteger(0, 1);
        typedArray.recycle();
        if (this.colorType == 2) {
            // A customizable selector registers itself as the active one when it is built.
            selectorAdapter = this;
            selectColorType = 2;
            // Reads the stored angles into the shared array, so the first save keeps them.
            getCustomizedDegree(0);
            showSelectHint();
            String str;
            if (TextUtils.equals("winunite", "astronautLamp")) {
                str = "LASER";
            } else {
                str = "CCT";
            } 
            int i;
            if (TextUtils.equals("winunite", "astronautLamp")) {
                i = android.R.color.holo_green_dark;
            } else {
                i = android.R.color.holo_orange_dark;
            } 
            String str1;
            if (TextUtils.equals("winunite", "astronautLamp")) {
                str1 = "M";
            } else {
                str1 = "W";
            } 
            // Slot 4 and slot 5 carry text labels, matching COLOR_TEMPERATURE_INDEX and
            // SINGLE_COLOR_INDEX.
            showTextHint(4, str, i);
            showTextHint(5, str1, android.R.color.white);
        } 
    }

    public static int getColor(int paramInt1, int paramInt2) {
        if (paramInt1 == 1)
            return DefaultColor[paramInt2];
        if (paramInt1 == 2)
            return CurrentModeBean.getCustomColors(SmartLedApplication.getContextObject(), CustomizedColor)[paramInt2];
        // Any type other than 1 or 2 gives colour 0.
        return 0;
    }

    public static int getSelectColorType() {
        return selectColorType;
    }

    private void saveDegree() {
        CurrentModeBean.saveCustomDegree(SmartLedApplication.getContextObject(), CustomizedDegree);
    }

    @Override
    protected boolean getColor(int[] param1ArrayOfint) {
        // Fills the whole array; an array longer than the six entry palette would overflow the
        // index.
        for (int i = 0;; i++) {
            if (i >= param1ArrayOfint.length)
                return true;
            int j = this.colorType;
            if (j == 1) {
                param1ArrayOfint[i] = DefaultColor[i];
            } else if (j == 2) {
                param1ArrayOfint[i] = CurrentModeBean.getCustomColors(SmartLedApplication.getContextObject(), CustomizedColor)[i];
            } 
        } 
    }

    public int getColorType() {
        return this.colorType;
    }

    public double getCustomizedDegree(int paramInt) {
        double[] customDegree = CurrentModeBean.getCustomDegree(SmartLedApplication.getContextObject());
        double[] arrayOfDouble = CustomizedDegree;
        // Stored angles overwrite the shared static array before the read, so later saves keep
        // them.
        System.arraycopy(customDegree, 0, arrayOfDouble, 0, customDegree.length);
        return arrayOfDouble[paramInt];
    }

    public Point getCustomizedPoint(int paramInt) {
        return CustomizedPoint[paramInt];
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the active selector when this view leaves the window.
        selectorAdapter = null;
    }

    @Override
    protected void onSelect(View paramView, int paramInt) {
        int i = this.colorType;
        // Switching palette type hides the hint on the previous selector, if one is still active.
        if (i != selectColorType) {
            if (selectorAdapter != null)
                selectorAdapter.hideSelectHint();
            selectorAdapter = this;
            selectColorType = i;
        }
    }

    public void setColor(int paramInt1, int paramInt2, double paramDouble, Point paramPoint) {
        // Only the customizable palette can be changed; calls on the default palette are ignored.
        if (this.colorType == 2) {
            super.setColor(paramInt1, paramInt2);
            CustomizedDegree[paramInt1] = paramDouble;
            CustomizedPoint[paramInt1] = paramPoint;
            // The angles are saved on each change, while the points stay only in memory.
            saveDegree();
        } 
    }

    public void setSelectColor(int paramInt) {
        int i = getSelect();
        // Keeps the stored angle and point of the current slot and changes only the colour.
        setColor(i, paramInt, CustomizedDegree[i], CustomizedPoint[i]);
    }

    public void setSelectColor(int paramInt, double paramDouble, Point paramPoint) {
        setColor(getSelect(), paramInt, paramDouble, paramPoint);
    }
}
