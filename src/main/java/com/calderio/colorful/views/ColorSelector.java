/*
 * Shows a single row of six tappable swatch cells. Each cell's GradientDrawable background is
 * tinted from a colour map that is filled on the first layout from the subclass's getColor. A tap
 * runs the subclass's onSelect hook and then the external listener. The selection marker, an
 * ImageView inside each cell, moves on a tap only when a listener is set, while setSelect moves it
 * from code without that check. setColor does nothing until that first layout has filled the map.
 */
package com.calderio.colorful.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;

import com.calderio.colorful.R;

/**
 * A single row of six tappable swatch cells, keyed 0 to 5 in both maps; subclasses supply the
 * colours through getColor and run hooks in onSelect.
 */
public abstract class ColorSelector extends TableLayout implements View.OnClickListener {


	/**
	 * Maps cell index to ARGB colour. It stays empty until the first onLayout copies in the values
	 * from getColor.
	 */
	private HashMap<Integer, Integer> colors = new HashMap<Integer, Integer>();
	/**
	 * Maps cell index to its inflated cell. buildRows fills it during construction, so every
	 * lookup for 0 to 5 finds a cell.
	 */
	private HashMap<Integer, RelativeLayout> cells = new HashMap<Integer, RelativeLayout>();

	private OnSelectListener listener;
	/**
	 * Cleared once the first layout pass has found the row and resized its cells, so the sizing
	 * runs only once.
	 */
	private boolean needsSizing = true;

	/**
	 * Starts at 0 as an int default, so the marker of cell 0 is the one hidden by the first
	 * setSelect or tap.
	 */
	private int selectedIndex;
	private Context context;

	public ColorSelector(Context context) {
		super(context);
		buildRows(context);
		this.context = context;
	}

	public ColorSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildRows(context);
		this.context = context;
	}

	/**
	 * An index outside 0 to 5 finds no cell in the map.
	 */
	private ImageView getSelectImage(int index) {
		return (ImageView) cells.get(index).findViewById(R.id.id_select_color);
	}

	private void buildRows(Context context) {
		TableRow row = new TableRow(context);
		row.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < 6; i++) {
			// Inflating with attachToRoot false gives the cell TableRow layout params, and the
			// cell is then added by hand; the tag holds the index that onClick reads back.
			RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.color_row, row, false);
			view.setTag(i);
			view.setOnClickListener(this);
			row.addView(view);
			cells.put(i, view);
		}
		addView(row);
	}

	protected abstract void onSelect(View view, int index);

	/**
	 * Ignores indices outside 0 to 5 and any call made before the first layout. Otherwise it
	 * stores the colour and re-tints all six backgrounds from the map.
	 */
	protected final void setColor(int index, int color) {
		if (index < 0 || index >= 6) {
			return;
		}
		if (colors.size() == 0) {
			return;
		}
		colors.put(index, color);

		for (int i = 0; i < 6; i++) {
			// The cast requires each cell background to be a GradientDrawable; a cell without a
			// background is skipped.
			GradientDrawable gd = (GradientDrawable) cells.get(i).getBackground();
			if (gd != null) {
				gd.setColor(colors.get(i));
			}
		}

	}

	public final void showTextHint(int index, String text, int color) {
		TextView textView = (TextView) cells.get(index).findViewById(R.id.id_hint_text);
		textView.setText(text);
		// The color argument is a colour resource id resolved here, not an ARGB value.
		textView.setTextColor(getResources().getColor(color));
		textView.setVisibility(View.VISIBLE);
	}

	public final void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	protected abstract boolean getColor(int[] colors);

	/**
	 * Runs the onSelect hook and moves the marker without consulting the listener. When index
	 * equals the current one, the same marker is hidden and then shown again, so it ends visible.
	 */
	public final void setSelect(int index) {
		onSelect(this, index);
		int previousIndex = selectedIndex;
		ImageView previous = getSelectImage(previousIndex);
		selectedIndex = index;
		previous.setVisibility(View.INVISIBLE);
		ImageView next = (index != previousIndex) ? getSelectImage(index) : previous;
		next.setVisibility(View.VISIBLE);
	}

	public final int getSelectColor() {
		int index = selectedIndex;
		// Before the first layout the map has no entry for the index, and unboxing the null lookup
		// throws.
		return colors.get(index);
	}

	/**
	 * Moves the index without touching the markers, so hideSelectHint or showSelectHint must be used
	 * to match the screen.
	 */
	public final void setSelectWithoutHint(int index) {
		selectedIndex = index;
	}

	public final int getSelect() {
		return selectedIndex;
	}

	public final void hideSelectHint() {
		int index = selectedIndex;
		ImageView current = getSelectImage(index);
		current.setVisibility(View.INVISIBLE);
	}

	public final void showSelectHint() {
		int index = selectedIndex;
		ImageView current = getSelectImage(index);
		current.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		int index = (int) view.getTag();
		// The hook runs even when the selection is later rolled back for lack of a listener.
		onSelect(view, index);
		int previousIndex = selectedIndex;
		ImageView previous = getSelectImage(previousIndex);
		// Set before the listener call, so getSelect already returns the tapped index inside the
		// callback; the listener's boolean result is not read.
		selectedIndex = index;

		// selection only sticks when a listener is present
		if (listener != null) {
			listener.onSelect(this, index);
		} else {
			// Without a listener the old index is restored and neither marker changes.
			selectedIndex = previousIndex;
			return;
		}
		previous.setVisibility(View.INVISIBLE);
		ImageView next = (index != previousIndex) ? getSelectImage(index) : previous;
		next.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
		super.onLayout(isChanged, left, top, right, bottom);


		// Each cell is a ninth of the table width wide and high, with a right margin of half that.
		// For a width of 900, cells are 100 with a margin of 50, and the six cells take 6 × 150 =
		// 900, filling the row exactly.
		if (needsSizing) {
			int width = getWidth();
			int divider = width / 9;
			int borderWidth = divider / 2;

			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View rowView = getChildAt(i);
				if (rowView instanceof TableRow) {
					TableRow row = (TableRow) rowView;
					int cellCount = row.getChildCount();
					for (int j = 0; j < cellCount; j++) {
						View cellView = row.getChildAt(j);
						if (cellView instanceof RelativeLayout) {
							RelativeLayout cell = (RelativeLayout) cellView;
							ViewGroup.MarginLayoutParams vl = (ViewGroup.MarginLayoutParams) cell.getLayoutParams();
							vl.rightMargin = borderWidth;
							vl.width = divider;
							vl.height = divider;
							cell.setLayoutParams(vl);
						}
					}
					needsSizing = false;
				}
			}
		}

		if (colors.size() == 0) {
			// The array starts as zeros and getColor may overwrite it in place before it is
			// copied into the map.
			int[] defaultColors = new int[]{0, 0, 0, 0, 0, 0};
			// getColor's boolean result is not used.
			getColor(defaultColors);
			for (int i = 0; i < 6; i++) {
				colors.put(i, defaultColors[i]);
			}
		}


		// Re-tinted on every layout pass so the backgrounds always match the map.
		for (int i = 0; i < 6; i++) {
			GradientDrawable gd = (GradientDrawable) cells.get(i).getBackground();
			if (gd != null) {
				gd.setColor(colors.get(i));
			}
		}
	}

	public interface OnSelectListener {
		boolean onSelect(View view, int index);
	}
}
