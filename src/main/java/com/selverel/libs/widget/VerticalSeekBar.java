package com.selverel.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn and dragged upright: the bottom is 0, the top is getMax(). The SeekBar itself
 * is laid out sideways (width and height swapped) and drawn on a canvas turned by -90 degrees.
 */
public class VerticalSeekBar extends SeekBar {

	OnSeekBarChangeListener mListener = null;
	boolean tracking = false;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The listener hears onProgressChanged with fromUser true while a drag is going on.
	 */
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
		if (l == null) {
			super.setOnSeekBarChangeListener(null);
			return;
		}
		// Wrapped so that changes during a drag report fromUser true, since setProgress called
		// from code reports false.
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mListener != null)
					mListener.onProgressChanged(seekBar, progress, fromUser || tracking);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (mListener != null)
					mListener.onStartTrackingTouch(seekBar);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mListener != null)
					mListener.onStopTrackingTouch(seekBar);
			}
		});
	}

	/**
	 * Progress as a fraction of getMax(), 0 to 1.
	 */
	public void setPercentOfMax(double percent) {
		// For example, 0.25 of max 200 is 50. Fractions outside 0 to 1 are clamped.
		setProgressUpright((int) Math.round(percent * getMax()));
	}

	public double getPercentOfMax() {
		int max = getMax();
		// Avoids 0/0, which would give NaN.
		return max == 0 ? 0 : (double) getProgress() / max;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The SeekBar is given the swapped size, so it lays its track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// Measured sideways, then swapped back so the parent sees an upright view.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// the sideways bar's x runs from the bottom of the view to its top
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			tracking = true;
			setPressed(true);
			// Keeps scrolling parents from taking over the drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			if (mListener != null)
				mListener.onStartTrackingTouch(this);
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking)
				trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			if (tracking)
				trackTouch(event);
			stopTracking();
			break;
		case MotionEvent.ACTION_CANCEL:
			stopTracking();
			break;
		}
		// Takes every event while enabled, so the whole gesture comes to this view.
		return true;
	}

	void stopTracking() {
		// An end is reported only once, even when CANCEL follows UP.
		if (!tracking)
			return;
		tracking = false;
		setPressed(false);
		if (mListener != null)
			mListener.onStopTrackingTouch(this);
	}

	void trackTouch(MotionEvent event) {
		int height = getHeight();
		if (height <= 0)
			return;
		int max = getMax();
		// y runs down while progress runs up. For example, max 100, height 400 and y 100 give 100
		// - 25 = 75. A y outside the view is clamped below.
		setProgressUpright(max - (int) (max * event.getY() / height));
	}

	void setProgressUpright(int progress) {
		setProgress(Math.max(0, Math.min(getMax(), progress)));
		// SeekBar places the thumb by the view's own width; place it again along the height
		if (getWidth() > 0 && getHeight() > 0)
			onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
