/*
 * A ColorSelector with six colour slots that supplies either a fixed default palette or a
 * customized one stored through CurrentModeBean. The customized colours, each slot's angle and
 * each slot's point live in static arrays shared by all instances. The static selectorAdapter and
 * selectColorType record which selector type is active, so selecting in one hides the hint on the
 * other. setColor on a customized instance updates a slot and saves all six angles. The static
 * getColor lets other code read either palette without an instance.
 */
package com.calderio.colorful.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calderio.colorful.R;
import com.calderio.colorful.SmartLedApplication;
import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.constants.Global;
import com.calderio.colorful.views.ColorSelector;

public class ColorSelectorAdapter extends ColorSelector {
    /**
     * The color_type attribute carries one of these two values; 1 is the default palette and 2 the
     * customized one.
     */
    public static final int COLOR_CUSTOMIZED = 2;
    public static final int COLOR_DEFAULT = 1;
    private static final int COLOR_SELECTOR_NUMBER = 6;
    public static final int COLOR_TEMPERATURE_INDEX = 4;
    public static final int SINGLE_COLOR_INDEX = 5;

    /**
     * Angles shared across instances; getCustomizedDegree overwrites them from storage, and
     * saveDegree writes all six back.
     */
    private static final double[] CustomizedDegree = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 6.28D };

    /**
     * Fallback colours given to getCustomColors; the constructor sets slot 4 again.
     */
    private static final int[] CustomizedColor = new int[] { -10305169, -1179403, -11228943, -8894211, -644, -3289651 };

    /**
     * Points shared across instances; each stays null until setColor stores one, and they are kept
     * only in memory.
     */
    private static final Point[] CustomizedPoint = new Point[COLOR_SELECTOR_NUMBER];

    private static final int DefaultColor[] = new int[] { Color.YELLOW, Color.WHITE, Color.CYAN, Color.RED, Color.GREEN, Color.BLUE };

    /**
     * Tracks which palette type was selected last and starts as customized.
     */
    private static int selectColorType = COLOR_CUSTOMIZED;

    /**
     * The active selector; onDetachedFromWindow clears it.
     */
    private static ColorSelectorAdapter selectorAdapter;

    private int colorType = COLOR_DEFAULT;

    public ColorSelectorAdapter(Context context) {
        super(context);
    }

    public ColorSelectorAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The channels differ, so slot 4 keeps its usual default colour.
        if (TextUtils.equals(Global.WINUNITE, Global.STAR_LIGHT_CHANNEL)) {
            CustomizedColor[COLOR_TEMPERATURE_INDEX] = -15766235;
        } else {
            CustomizedColor[COLOR_TEMPERATURE_INDEX] = -644;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.color_selector);
        // A missing attribute falls back to the default palette.
        this.colorType = typedArray.getInteger(R.styleable.color_selector_color_type, COLOR_DEFAULT);
        // The TypedArray must be recycled after its values are read.
        typedArray.recycle();
        if (this.colorType == COLOR_CUSTOMIZED) {
            // A customized selector registers itself as active and shows its selection hint.
            selectorAdapter = this;
            selectColorType = COLOR_CUSTOMIZED;
            // Reads the stored angles into the shared array, so the first save keeps them.
            getCustomizedDegree(0);
            showSelectHint();
            String temperatureHint;
            // For this channel the slot 4 label is "CCT" in dark orange and the slot 5 label is
            // "W" in white.
            if (TextUtils.equals(Global.WINUNITE, Global.STAR_LIGHT_CHANNEL)) {
                temperatureHint = "LASER";
            } else {
                temperatureHint = "CCT";
            } 
            int temperatureHintColor;
            if (TextUtils.equals(Global.WINUNITE, Global.STAR_LIGHT_CHANNEL)) {
                temperatureHintColor = android.R.color.holo_green_dark;
            } else {
                temperatureHintColor = android.R.color.holo_orange_dark;
            } 
            String singleColorHint;
            if (TextUtils.equals(Global.WINUNITE, Global.STAR_LIGHT_CHANNEL)) {
                singleColorHint = "M";
            } else {
                singleColorHint = "W";
            } 
            // The temperature and single colour slots carry text labels.
            showTextHint(COLOR_TEMPERATURE_INDEX, temperatureHint, temperatureHintColor);
            showTextHint(SINGLE_COLOR_INDEX, singleColorHint, android.R.color.white);
        } 
    }

    /**
     * The index must be 0 to 5. The customized palette is read from storage on every call.
     */
    public static int getColor(int colorType, int index) {
        if (colorType == COLOR_DEFAULT)
            return DefaultColor[index];
        if (colorType == COLOR_CUSTOMIZED)
            return CurrentModeBean.getCustomColors(SmartLedApplication.getContextObject(), CustomizedColor)[index];
        // Any other type gives colour 0.
        return 0;
    }

    public static int getSelectColorType() {
        return selectColorType;
    }

    private void saveDegree() {
        CurrentModeBean.saveCustomDegree(SmartLedApplication.getContextObject(), CustomizedDegree);
    }

    @Override
    protected boolean getColor(int[] colors) {
        // The caller's array must be no longer than six. The method reports success in every case.
        for (int i = 0; i < colors.length; i++) {
            if (this.colorType == COLOR_DEFAULT) {
                colors[i] = DefaultColor[i];
            } else if (this.colorType == COLOR_CUSTOMIZED) {
                colors[i] = CurrentModeBean.getCustomColors(SmartLedApplication.getContextObject(), CustomizedColor)[i];
            } 
        } 
        return true;
    }

    public int getColorType() {
        return this.colorType;
    }

    /**
     * Refreshes the whole shared angle array from storage and then returns one entry, so the
     * stored array must be no longer than six.
     */
    public double getCustomizedDegree(int index) {
        double[] customDegree = CurrentModeBean.getCustomDegree(SmartLedApplication.getContextObject());
        System.arraycopy(customDegree, 0, CustomizedDegree, 0, customDegree.length);
        return CustomizedDegree[index];
    }

    /**
     * Returns null for any slot setColor has not yet given a point.
     */
    public Point getCustomizedPoint(int index) {
        return CustomizedPoint[index];
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any instance that detaches clears the shared reference, so a later onSelect skips hiding
        // a hint.
        selectorAdapter = null;
    }

    @Override
    protected void onSelect(View view, int index) {
        // Switching palette type hides the hint on the previous selector, if one is still active.
        if (this.colorType != selectColorType) {
            if (selectorAdapter != null)
                selectorAdapter.hideSelectHint();
            // Selecting again within the same palette type skips this block.
            selectorAdapter = this;
            selectColorType = this.colorType;
        }
    }

    /**
     * Default-palette instances ignore the call. Only the angles are saved, not the points.
     */
    public void setColor(int index, int color, double degree, Point location) {
        if (this.colorType == COLOR_CUSTOMIZED) {
            super.setColor(index, color);
            CustomizedDegree[index] = degree;
            CustomizedPoint[index] = location;
            saveDegree();
        } 
    }

    /**
     * Keeps the slot's current angle and point. For example, with slot 2 selected this calls
     * setColor(2, color, CustomizedDegree[2], CustomizedPoint[2]).
     */
    public void setSelectColor(int color) {
        int index = getSelect();
        setColor(index, color, CustomizedDegree[index], CustomizedPoint[index]);
    }

    /**
     * Replaces the selected slot's colour, angle and point together.
     */
    public void setSelectColor(int color, double degree, Point location) {
        setColor(getSelect(), color, degree, location);
    }
}
