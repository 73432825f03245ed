/*
 * Draws a sine line across the full width around the vertical middle; setVolume stores the level
 * and redraws.
 */
package com.calderio.colorful.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wave line across the view whose swing follows the volume, 0 giving a flat line.
 */
public class VoiceLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(0, 188, 212));
    }

    public void setVolume(int volume) {
        this.volume = volume;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        // The volume is capped at 100, where the swing reaches half the height; a 200 px tall view
        // at volume 50 swings 50 px, between y 50 and 150.
        float swing = middle * Math.min(volume, 100) / 100f;
        path.reset();
        path.moveTo(0, middle);
        // Points every 4 px; at 0.05 radians a pixel one wave spans about 126 px.
        for (int x = 0; x <= getWidth(); x += 4) {
            path.lineTo(x, (float) (middle + swing * Math.sin(x * 0.05)));
        }
        canvas.drawPath(path, paint);
    }
}
