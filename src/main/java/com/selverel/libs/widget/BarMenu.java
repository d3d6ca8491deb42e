/*
 * Lays out BarButtons in table rows that stretch all columns, giving each button the same width.
 * addItem calls fill the current row, which is created on demand, and rowReady sizes all buttons
 * added so far and adds the row to the table; after that the next addItem starts a fresh row. A
 * single click listener forwards each press, with the button and its id, to the delegate.
 * onMeasure records the width limit from the parent and resizes the buttons when it changes.
 */
package com.selverel.libs.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.selverel.utils.DeviceInfo;

import java.util.ArrayList;

public class BarMenu extends TableLayout {

	private static final String TAG = "BarMenu";
	TableRow currentRow = null;
	int textColor = Color.WHITE;
	/**
	 * Holds every button from every row, so resizing and text colour changes reach all of them.
	 */
	ArrayList<BarButton> buttons = new ArrayList<BarButton>();
	int maxTotalWidth = -1;
	public BarMenuClicked delegate = null;

	View.OnClickListener buttonclick = null;
	int height = -1;
	boolean needsSizeUpdate = false;

	public BarMenu(Context ctx) {
		super(ctx);
		this.init();
	}

	public BarMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public void initRow() {
		if (currentRow == null) {
			currentRow = new TableRow(getContext());
			currentRow.setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void init() {
		setStretchAllColumns(true);
	}

	public void addItem(BarButton item) {
		initRow();
		item.setTextColor(this.textColor);
		int padding = DeviceInfo.dpToPixels(10);
		// Each item gets 10 dp above and below, and bottom gravity lines up buttons of differing
		// heights along the row's bottom.
		item.setPadding(0, padding, 0, padding);
		TableRow.LayoutParams param = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		currentRow.setGravity(Gravity.BOTTOM);
		param.gravity = Gravity.BOTTOM;

		item.setLayoutParams(param);
		currentRow.addView(item);
		buttons.add(item);
	}

	public void addItem(int resid, String text) {
		// Buttons added without an id report Integer 0 to the delegate.
		addItem(resid, text, Integer.valueOf(0));
	}

	public void addItem(int resid, String text, Object id) {

		if (buttonclick == null)
			buttonclick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BarButton bar = (BarButton) v;
					if (delegate != null)
						delegate.barPressed(BarMenu.this, bar, bar.id);
				}
			};

		BarButton barbtn = new BarButton(getContext());
		barbtn.setImageResource(resid);
		barbtn.setText(text);
		barbtn.id = id;
		barbtn.setOnClickListener(buttonclick);
		addItem(barbtn);
	}

	public void setHeight(int size) {
		// Stored only; it takes effect at the next updateSizes, from rowReady or a measure pass
		// with a new width limit.
		this.height = size;
	}

	public void setTextColor(int color) {
		if (textColor != color) {
			textColor = color;
			updateTextColor();
		}
	}

	void updateTextColor() {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setTextColor(this.textColor);
		}
	}

	void setMaxTotalWidth(int size) {
		if (maxTotalWidth != size) {
			maxTotalWidth = size;
			needsSizeUpdate = true;
		}
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		int wType = MeasureSpec.getMode(widthSpec);
		int size = MeasureSpec.getSize(widthSpec);
		// UNSPECIFIED gives no limit, so the last known limit is kept.
		if ((wType == MeasureSpec.AT_MOST)
				|| (wType == MeasureSpec.EXACTLY)) {
			setMaxTotalWidth(size);
		}

		if (needsSizeUpdate)
			updateSizes();
		super.onMeasure(widthSpec, heightSpec);
	}

	/**
	 * Derives one width for all buttons from the largest image sizes. For example, images 48x48
	 * and 64x32 give 64 by 48, aspect 1.33; a height of 60 gives width 80; with five buttons and a
	 * limit of 300, 400 is too wide, so width becomes 60 and height round(60 / 1.33) = 45.
	 */
	void updateSizes() {
		int maxHeight = 0, maxWidth = 0;
		float maxAspect = 0.f;
		for (int i = 0; i < buttons.size(); i++) {
			BarButton button = buttons.get(i);
			if (button.getImageHeight() > maxHeight)
				maxHeight = button.getImageHeight();
			if (button.getImageWidth() > maxWidth)
				maxWidth = button.getImageWidth();
			float aspect = (float) button.getImageWidth()
					/ button.getImageHeight();
			if (aspect > maxAspect) {
				maxAspect = aspect;
			}
		}
		Log.d(TAG, "max image Height for bar = " + maxHeight);

		// Falls back to the layout height, once there is one; WRAP_CONTENT or FILL_PARENT are
		// negative and leave the intrinsic sizes.
		if (height <= 0 && getLayoutParams() != null)
			height = getLayoutParams().height;

		double aspect = (double) maxWidth / maxHeight;

		if (height > 0) {
			maxHeight = height;
			maxWidth = (int) Math.round(height * aspect);
		}
		Log.d(TAG, "maxtotalwidth = " + maxTotalWidth);
		if (maxTotalWidth > 0 && buttons.size() * maxWidth > maxTotalWidth) {
			maxWidth = maxTotalWidth / buttons.size();
			maxHeight = (int) Math.round(maxWidth / aspect);
		}

		for (int i = 0; i < buttons.size(); i++) {
			BarButton button = buttons.get(i);
		TableRow.LayoutParams param = (TableRow.LayoutParams) button.getLayoutParams();
		
		// Only the width reaches the layout params; the stretched columns then share the row.
		param.width = maxWidth;
		button.setLayoutParams(param);
		
		button.setImageSize(maxWidth, maxHeight);
		}
		needsSizeUpdate = false;
	}

	/**
	 * At least one item must have been added since the last call, since currentRow is only created
	 * by addItem.
	 */
	public void rowReady() {
		updateSizes();
		addView(currentRow);
		currentRow = null;
	}

	public interface BarMenuClicked {
		public void barPressed(BarMenu bar, BarButton button, Object id);
	}

}
