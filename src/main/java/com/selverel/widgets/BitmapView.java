package com.selverel.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * ScrollZoomView that draws one drawable (or a bitmap) in content space through the view's
 * matrix, and redraws whenever that drawable invalidates itself.
 */
public class BitmapView extends ScrollZoomView {

	Drawable drawable = null;
	Bitmap bitmap = null;
	Matrix drawMatrix = new Matrix();

	public BitmapView(Context context) {
		super(context);
	}

	public BitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows bmp at content (0,0) and makes the content size the bitmap's size. Null clears.
	 */
	public void setBitmap(Bitmap bmp) {
		BitmapDrawable d = null;
		if (bmp != null) {
			d = new BitmapDrawable(getResources(), bmp);
			d.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
		}
		// setDrawable clears bitmap, so bitmap must be set after it.
		setDrawable(d);
		bitmap = bmp;
		// A null bitmap leaves the content size as it was.
		if (bmp != null)
			setContentSize(bmp.getWidth(), bmp.getHeight());
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Shows d in content space; the content size is left as it is. Replaces any bitmap.
	 */
	public void setDrawable(Drawable d) {
		// Detaches the old drawable so its invalidations stop reaching this view. Setting the same
		// drawable again keeps its callback.
		if (drawable != null && drawable != d)
			drawable.setCallback(null);
		drawable = d;
		bitmap = null;
		if (d != null) {
			d.setCallback(this);
			// A drawable without bounds gets its intrinsic size. One without an intrinsic size
			// keeps empty bounds.
			if (d.getBounds().isEmpty() && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0)
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
		invalidate();
	}

	/**
	 * New content is fitted again once the view has a size.
	 */
	@Override
	public void onContentSizeChanged(int width, int height) {
		fitContents();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable == null)
			return;
		// Read at every draw, so scroll and zoom show without resetting the drawable.
		getInnerTransformMatrix(drawMatrix);
		int save = canvas.save();
		canvas.concat(drawMatrix);
		drawable.draw(canvas);
		canvas.restoreToCount(save);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == drawable || super.verifyDrawable(who);
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		// the drawable's dirty bounds are in content space, so the whole view is redrawn
		if (who == drawable)
			invalidate();
		else
			super.invalidateDrawable(who);
	}
}
