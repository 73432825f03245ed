package com.calderio.colorful.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb: green with the thumb on the right
 * when on, grey with the thumb on the left when off. A tap toggles it and tells the listener.
 */
public class SwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;
    private OnSwitchListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a tap tells the listener. openButton and closeButton change the state without
        // calling it.
        setOnClickListener(view -> {
            opened = !opened;
            invalidate();
            if (listener != null) {
                listener.onSwitchChange(this, opened);
            }
        });
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public void openButton() {
        opened = true;
        invalidate();
    }

    public void closeButton() {
        opened = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        track.set(0, 0, getWidth(), height);
        paint.setColor(opened ? Color.rgb(76, 175, 80) : Color.GRAY);
        // A corner radius of half the height makes both ends of the track full semicircles.
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        paint.setColor(Color.WHITE);
        float centerX = opened ? getWidth() - height / 2 : height / 2;
        // The thumb's radius is 4 px less than half the track height, which leaves a rim of track
        // showing around it.
        canvas.drawCircle(centerX, height / 2, height / 2 - 4, paint);
    }

    public interface OnSwitchListener {
        void onSwitchChange(View view, boolean isOpened);
    }
}
