/*
 * Draws a circular colour picker and turns touch positions into a colour. In MODE1 it paints a
 * sweep-gradient ring and picks the colour from the touch angle. In the other modes it paints a
 * scaled bitmap wheel and reads the pixel under the touch. The view is a fixed square of 75% of
 * the shorter screen side, and every radius is derived from that width. init must run
 * readDimensions before initPaints and initPoints, because both use the ring stroke width. Each
 * touch updates the centre and pointer colours, the pointer offset and the angle, notifies the
 * listener and redraws. wheelBitmap is loaded only in setMode, so a bitmap mode must be set
 * through it before drawing or touching.
 */
package com.calderio.colorful.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calderio.colorful.R;

public class RainbowPalette extends View {
	/**
	 * Static, so it is shared by every instance. initPaints and each touch set it, and the MODE1
	 * pointer is drawn only when it is true.
	 */
	public static boolean paintReady;
	/**
	 * setMode sends any value other than the first three to the MODE4 branch.
	 */
	public static int MODE1 = 0;
	public static int MODE2 = 1;
	public static int MODE3 = 2;
	public static int MODE4 = 3;

	private Context context;

	/**
	 * The first and last stops are equal, so the SweepGradient, with its stops evenly spaced,
	 * joins without a seam at angle 0.
	 */
	private final int[] rainbowColors = new int[]{
			0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
			0xFFFF00FF, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00
	};
	private float centerRadius;
	private float pointerRadius;
	private float ringRadius;
	private float ringStrokeWidth;
	private float arcRadius;

	private Paint sweepPaint;
	private Paint centerPaint;
	private Paint pointerPaint;
	private Paint ringPaint;
	private Paint wheelPaint;

	private int centerColor;
	private int pointerColor;
	private int paletteWidth, paletteHeight;
	private Bitmap wheelBitmap;
	private int attrResId;
	private float bitmapSize;
	private Point center, pointerPoint;
	private OnColorChangedListener colorListener;
	private double angle;
	private int mode = MODE1;

	/**
	 * Linear blend of one channel, rounded. For example, from 0 to 255 at 0.5 gives 0 +
	 * round(127.5) = 128.
	 */
	private static int lerpChannel(int from, int to, float fraction) {
		return from + Math.round(fraction * (to - from));
	}

	public RainbowPalette(Context context) {
		super(context);
		this.context = context;
		init(null);
	}

	public RainbowPalette(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	public RainbowPalette(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs);
	}

	/**
	 * Adds 0.5 as if for rounding but keeps the float, so 2 dp at density 2 gives 4.5. It returns
	 * 0 when there is no context.
	 */
	private float dpToPx(float dp) {
		return (context != null) ?
				dp * context.getResources().getDisplayMetrics().density + 0.5f : 0;
	}

	private void init(AttributeSet attrs) {
		computeSize();
		readStyle(attrs);
		readDimensions(attrs);
		initPaints();
		initPoints();
	}

	/**
	 * Compares squared lengths, so no square root is needed. The test is strict, and the exact
	 * origin also counts as outside.
	 */
	private static boolean isWithinRadius(float x, float y, float radius) {
		final double radiusInPx = radius * radius;
		final double valueInPx = x * x + y * y;
		return (valueInPx < radiusInPx) && (valueInPx > 0);
	}

	private void computeSize() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		// Based on the display, not on layout constraints. For example, 1080 × 1920 gives a side
		// of 810.
		paletteWidth = paletteHeight = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.75f);
	}

	private void readStyle(AttributeSet attrs) {

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RainbowPalette);
		try {
			// Both colours fall back to the same default when the attribute is absent.
			centerColor = a.getColor(R.styleable.RainbowPalette_palette_center_color, 0xFF00FF00);
			pointerColor = a.getColor(R.styleable.RainbowPalette_palette_pointer_color, 0xFF00FF00);
		} finally {
			a.recycle();
		}
	}

	private void initPaints() {
		SweepGradient sweepGradient = new SweepGradient(0, 0, rainbowColors, null);


		sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sweepPaint.setAntiAlias(true);
		sweepPaint.setDither(true);
		sweepPaint.setShader(sweepGradient);
		sweepPaint.setStyle(Paint.Style.STROKE);
		sweepPaint.setStrokeWidth(dpToPx(2));

		wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wheelPaint.setAntiAlias(true);
		wheelPaint.setDither(true);
		wheelPaint.setShader(sweepGradient);
		wheelPaint.setStrokeWidth(ringStrokeWidth);

		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setAntiAlias(true);
		centerPaint.setColor(centerColor);

		pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointerPaint.setAntiAlias(true);
		pointerPaint.setColor(pointerColor);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStrokeWidth(dpToPx(3));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.GRAY);
		ringPaint.setAntiAlias(true);

		paintReady = true;
	}

	private void readDimensions(AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RainbowPalette);

		try {
			// With a width of 810: innerWidth 405, ring stroke 162, and ringRadius 202.5 + 81 =
			// 283.5, so the ring spans 202.5 to 364.5. centerRadius is 121.5, bitmapSize 729
			// (radius 364.5), arcRadius 388.8 and pointerRadius 17.01.
			int innerWidth = paletteWidth / 2;
			ringStrokeWidth = innerWidth * 0.40f;
			ringRadius = (innerWidth * 0.5f) + (ringStrokeWidth * 0.5f);
			centerRadius = innerWidth * 0.3f;
			bitmapSize = paletteWidth * 0.90f;
			arcRadius = innerWidth * 0.96f;


			attrResId = a.getResourceId(R.styleable.RainbowPalette_palette_wheel, 0);

			pointerRadius = (float) (centerRadius * (0.14));
		} finally {
			a.recycle();
		}
	}


	private void initPoints() {
		center = new Point();
		center.set(paletteWidth / 2, paletteHeight / 2);

		pointerPoint = new Point();
		// The pointer starts on the positive x axis at the ring's outer edge (364.5 in the
		// example), which is angle 0.
		pointerPoint.set((int) (ringRadius + (wheelPaint.getStrokeWidth() / 2)), 0);
	}

	public final int getMode() {
		return mode;
	}

	/**
	 * Every branch resets the angle and returns the pointer to the positive x axis. The bitmap
	 * modes decode their drawable and scale it to a bitmapSize square.
	 */
	public final void setMode(int mode) {
		this.mode = mode;
		if (mode == MODE1) {
			angle = 0;
			pointerColor = centerColor = 0xFF00FF00;
		} else if (mode == MODE2) {
			wheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_big_solorwheel);
			// Scaling to bitmapSize makes bitmap pixel coordinates match the offsets onTouchEvent
			// computes from the bitmap's top-left corner.
			wheelBitmap = Bitmap.createScaledBitmap(wheelBitmap, (int) bitmapSize, (int) bitmapSize, true);
			angle = 0;
			pointerColor = -63225;
		} else if (mode == MODE3) {
			wheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.temprature_l);
			wheelBitmap = Bitmap.createScaledBitmap(wheelBitmap, (int) bitmapSize, (int) bitmapSize, true);
			angle = 0;
			pointerColor = -65798;
		} else {
			wheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black_l);
			wheelBitmap = Bitmap.createScaledBitmap(wheelBitmap, (int) bitmapSize, (int) bitmapSize, true);
			angle = 0;
			pointerColor = Color.WHITE;
		}
		pointerPoint.set((int) (ringRadius + (wheelPaint.getStrokeWidth() / 2)), 0);

		invalidate();
	}

	public final void setOnChangeListener(OnColorChangedListener colorListener) {
		this.colorListener = colorListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();

		if (mode == MODE1) {
			// Origin moved to the view centre. The SweepGradient was built around (0, 0), so the
			// gradient is centred on the ring.
			canvas.translate(center.x, center.y);

			centerPaint.setColor(centerColor);
			centerPaint.setStyle(Paint.Style.FILL);

			centerPaint.setAlpha(255);
			centerPaint.setStrokeWidth(dpToPx(1));
			// A solid disc of two-thirds of centerRadius, then 160 thin rings fill the outer third
			// with fading alpha for a soft edge. With centerRadius 121.5, the disc radius is 81
			// and the band is 40.5 wide, about 0.25 per ring.
			canvas.drawCircle(0, 0, (centerRadius / 3) * 2, centerPaint);

			int count = 160;
			centerPaint.setStyle(Paint.Style.STROKE);

			for (int i = 0; i < count; i++) {
				float w = (centerRadius / 3) / count;
				centerPaint.setStrokeWidth(w);
				// Alpha falls from 255 at i = 0 to 255 − 253 = 2 at i = 159.
				centerPaint.setAlpha(255 - (int) (255 / 160f * i));
				canvas.drawCircle(0, 0, ((centerRadius / 3) * 2) + ((centerRadius / 3) / count * i) + (((centerRadius / 3) / count) / 2), centerPaint);
			}


			wheelPaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(0, 0, ringRadius, wheelPaint);

			if (paintReady) {
				// Only the direction of the stored touch offset matters; the pointer is always
				// drawn at arcRadius, outside the ring.
				double pointerAngle = Math.atan2(pointerPoint.y, pointerPoint.x);
				pointerPaint.setColor(pointerColor);
				pointerPaint.setStyle(Paint.Style.FILL);
				pointerPaint.setStrokeWidth(dpToPx(1));

				canvas.drawCircle((float) (arcRadius * Math.cos(pointerAngle))
						, (float) (arcRadius * Math.sin(pointerAngle))
						, pointerRadius
						, pointerPaint);


				// Radians to degrees. Canvas arc angles run clockwise from the positive x axis,
				// which matches atan2 in y-down screen coordinates.
				float angle = (float) ((pointerAngle * 180) / Math.PI);
				sweepPaint.setAlpha(255);

				// Draws 160 one-degree arcs stepping back from the pointer, a trail covering 160
				// degrees in the gradient's own colours. The first arc is fully opaque, and the
				// rest fade from 238 down to 2.
				for (int i = 0; i < 160; i++) {
					canvas.drawArc(new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius), angle, -1, false, sweepPaint);
					sweepPaint.setAlpha(238 - (int) (238 / 160f * i));
					angle = angle - 1;
				}
			}

		} else if (mode == MODE2 || mode == MODE3 || mode == MODE4) {
			// Shifts to the bitmap's top-left so drawing at (0, 0) centres the bitmap. The next
			// translate brings the origin back to the centre for the outline and pointer.
			canvas.translate(center.x - bitmapSize / 2, center.y - bitmapSize / 2);

			wheelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawBitmap(wheelBitmap, 0, 0, null);

			canvas.translate(bitmapSize / 2, bitmapSize / 2);
			pointerPaint.setStyle(Paint.Style.STROKE);
			pointerPaint.setStrokeWidth(dpToPx(8));
			pointerPaint.setColor(pointerColor);

			// At 0.92 of half the width (372.6 for 810), the outline sits just outside the
			// bitmap's radius of 364.5.
			canvas.drawCircle(0, 0, (paletteWidth / 2.0f) * 0.92f, pointerPaint);

			// A pointer inside the wheel is drawn where it was touched, otherwise it is projected
			// onto the bitmap's edge along the same angle. A pointer exactly at the centre fails
			// the strict test, and atan2(0, 0) = 0 puts it at the right edge.
			if (isWithinRadius(pointerPoint.x, pointerPoint.y, bitmapSize / 2)) {
				canvas.drawCircle(pointerPoint.x,
						pointerPoint.y,
						pointerRadius,
						ringPaint);
			} else {
				double angle = Math.atan2(pointerPoint.y, pointerPoint.x);
				canvas.drawCircle((float) ((bitmapSize / 2) * Math.cos(angle)),
						(float) ((bitmapSize / 2) * Math.sin(angle)),
						pointerRadius,
						ringPaint);
			}
		}
		canvas.restore();
		Log.e("Position", "indictorPosition: X:" + pointerPoint.x + "Y:" + pointerPoint.y);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs, so the view is always the screen-derived square.
		super.onMeasure(paletteWidth, paletteHeight);
		setMeasuredDimension(paletteWidth, paletteHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Offsets from the centre. Measurement forces the view to be paletteWidth square, so this
		// is the view's own centre.
		float x = event.getX() - (paletteWidth / 2);
		float y = event.getY() - (paletteHeight / 2);

		int colors, action = event.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Stops a scrolling parent from taking the gesture while the finger is down;
				// released again on ACTION_UP.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;

			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}

		if (mode == MODE1) {
			// Only the angle matters here, not the distance. atan2 gives (−π, π], and the wrap
			// below maps it to [0, 1).
			float angle = (float) Math.atan2(y, x);
			float unit = (float) (angle / (2 * Math.PI));

			if (unit < 0) {
				unit += 1;
			}

			int[] cls = rainbowColors;
			if (unit <= 0) {
				colors = cls[0];
			} else if (unit >= 1) {
				colors = cls[cls.length - 1];
			} else {
				// The six gaps between seven stops. A touch straight below the centre gives angle
				// π/2, unit 0.25, p = 1.5, i = 1, fraction 0.5: halfway between stops 1 and 2.
				// Since unit < 1, i is at most 5 and i + 1 stays in range.
				float p = unit * (cls.length - 1);
				int i = (int) p;
				p -= i;

				// now p is just the fractional part [0...1) and i is the index
				int c0 = cls[i];
				int c1 = cls[i + 1];
				int a = lerpChannel(Color.alpha(c0), Color.alpha(c1), p);
				int r = lerpChannel(Color.red(c0), Color.red(c1), p);
				int g = lerpChannel(Color.green(c0), Color.green(c1), p);
				int b = lerpChannel(Color.blue(c0), Color.blue(c1), p);

				colors = Color.argb(a, r, g, b);
			}
		} else {
			float newX, newY;
			// Inside the wheel, the touch is turned into bitmap pixel coordinates. Outside, it is
			// projected to 6 px inside the edge. With bitmapSize 729, a touch far to the right
			// gives (723, 364.5).
			if (isWithinRadius(x, y, bitmapSize / 2)) {
				newX = event.getX() - (center.x - bitmapSize / 2);
				newY = event.getY() - (center.y - bitmapSize / 2);
			} else {
				double angle = Math.atan2(y, x);
				final float radius = bitmapSize / 2 - 6;

				newX = (float) (radius * Math.cos(angle) + (bitmapSize / 2));
				newY = (float) (radius * Math.sin(angle) + (bitmapSize / 2));
			}

			int cX = (int) newX;
			int cY = (int) newY;

			// Clamping keeps getPixel within [0, width − 1] × [0, height − 1].
			if (cX <= 0) {
				cX = 0;
			}

			if (cY <= 0) {
				cY = 0;
			}

			if (cX >= wheelBitmap.getWidth()) {
				cX = wheelBitmap.getWidth() - 1;
			}

			if (cY >= wheelBitmap.getHeight()) {
				cY = wheelBitmap.getHeight() - 1;
			}

			colors = wheelBitmap.getPixel(cX, cY);
		}

		// center color
		centerColor = colors;
		pointerColor = colors;
		// Stores the raw offset even when the colour came from a projected point; onDraw projects
		// it again for display.
		pointerPoint.set((int) x, (int) y);

		// Wrapped into [0, 2π). The listener receives this value in radians.
		angle = Math.atan2(y, x);

		if (angle < 0) {
			angle += 2 * Math.PI;
		}

		// color listener
		if (colorListener != null) {
			// Called for every action that reaches this method, including ACTION_DOWN and
			// ACTION_UP, not only moves.
			colorListener.onColorChanged(colors, pointerPoint, angle);
		}

		paintReady = true;
		invalidate();
		return true;
	}

	public interface OnColorChangedListener {
		void onColorChanged(int color, Point location, double degree);
	}
}
