package com.selverel.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Draws a single Drawable scaled to fit the padded view area, centred and keeping its aspect
 * ratio; when not forced to an exact size it derives one dimension from the drawable's aspect.
 */
public class BannerImage extends View {
	private static final String TAG = "BannerImage";
	
	public BannerImage(Context ctx){
		super(ctx);
	}
	
	public BannerImage(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
	public BannerImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setImageResource(int id){
		Drawable dr = getResources().getDrawable(id);
		setImageDrawable(dr);
	}
	
	public void setImageBitmap(Bitmap bmp){
		Drawable dr = new BitmapDrawable(bmp);
		setImageDrawable(dr);
	}
	
	public Drawable getDrawable(){
		return logo;
	}
	
	private Drawable logo = null;
	Matrix mDrawableMatrix = new Matrix();
	RectF tmpSrc = new RectF(),tmpDst = new RectF();
	int mDrawWidth = -1, mDrawHeight = -1; 
	int mMaxHeight = Integer.MAX_VALUE;
	int mMaxWidth = Integer.MAX_VALUE;
	/**
	 * A drawable must be set before the view is measured, laid out or drawn; onMeasure,
	 * updateMatrix and onDraw dereference it without a null check. The old drawable is detached
	 * first so it stops invalidating this view, and the new one is fitted and shown at once.
	 */
	public void setImageDrawable(Drawable dr){
		if(logo != null){
			unscheduleDrawable(logo);
			logo.setCallback(null);
		}
		logo = dr;
		dr.setCallback(this);
		// Cached intrinsic size; a drawable without one reports -1, which then becomes its bounds
		// and the source rectangle of the matrix.
		mDrawWidth = dr.getIntrinsicWidth();
		mDrawHeight = dr.getIntrinsicHeight();
		updateMatrix();
		requestLayout();
		invalidate();
	}
	
	public void setMaxWidth(int width) {
		this.mMaxWidth = width;
	}

	public void setMaxHeight(int height) {
		this.mMaxHeight = height;
	}

	@Override
	public void invalidateDrawable(Drawable dr) {
		/*
		 * Drawable.Callback invalidation routine that invalidates this view
		 * if the given Drawable is the one associated with this BannerImage.
		 * 
		 * @param dr
		 *            The Drawable to compare
		 */

		if (dr == logo)
			invalidate();
		else
			super.invalidateDrawable(dr);
	}
	
	/**
	 * Runs from onSizeChanged and for each new drawable.
	 */
	void updateMatrix(){
		/*
		 * Recomputes the transformation from {@code drawable} space to {@code
		 * view} space used to draw the {@code Drawable} in the {@View}.
		 */
		// use drawable bounding rect as if the drawable were untransformed
		logo.setBounds(0, 0, mDrawWidth, mDrawHeight);

		// reset the matrix
		mDrawableMatrix.reset();

		// get the rectangle for the unntransformed
		tmpSrc.set(0, 0, mDrawWidth, mDrawHeight);
		
		Log.d(TAG, "padding = "+getPaddingLeft()+" "+getPaddingTop()+" "+getPaddingRight()+" "+getPaddingBottom());
		// get the rectangle for the view space
		tmpDst.set(getPaddingLeft(), getPaddingTop(), getWidth()
				- getPaddingRight(), getHeight() - getPaddingBottom());

		// create a transformation to map the untransformed rectangle to the
		// view rectangle
		mDrawableMatrix.setRectToRect(tmpSrc, tmpDst, Matrix.ScaleToFit.CENTER);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh){
		updateMatrix();
	}
	
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// Restoring to the count read before save() undoes the matrix concat even if draw() saved
		// more layers of its own.
		int saveCount = canvas.getSaveCount();
		canvas.save();
		canvas.concat(mDrawableMatrix);
		logo.draw(canvas);
		canvas.restoreToCount(saveCount);
		 
	}
    
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean resizeWidth = false;
		boolean resizeHeight = false;

		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		
		// Height over width; a drawable whose intrinsic width is 0 or -1 gives an infinite or
		// negative aspect.
		final float desiredAspect = (float)logo.getIntrinsicHeight() / logo.getIntrinsicWidth();
		int width = widthSpecSize;
		int vWidth = width - getPaddingLeft() - getPaddingRight();

		final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		
		
		int height;

		if (widthSpecMode == MeasureSpec.EXACTLY) {
			resizeWidth = false;
			
		} else {
			// Parent says we can be as big as we want. Just don't be larger
			// than max size imposed on ourselves.
			resizeWidth = true;
			
		}

		if(heightSpecMode == MeasureSpec.EXACTLY) {
			resizeHeight = false;
		} else {
			resizeHeight = true;
			
		}
		// Parent doesn't say anything about height;
		if (heightSpecMode == MeasureSpec.UNSPECIFIED)
			heightSpecSize = Integer.MAX_VALUE;
		// UNSPECIFIED leaves only mMaxWidth/mMaxHeight as limits; its spec size is not meaningful.
		if(widthSpecMode == MeasureSpec.UNSPECIFIED){
			widthSpecSize = Integer.MAX_VALUE;
		}
		

		if( resizeHeight ){
			// Height follows the padded width, e.g. 200 px inner width with aspect 0.5 gives 100
			// px plus top and bottom padding.
			height = Math.round( vWidth * desiredAspect) + getPaddingTop() + getPaddingBottom(); // we assuming resizeWidth
		}
		else{
			height = MeasureSpec.getSize(heightMeasureSpec);
		}

		int maxWidth = Math.min(widthSpecSize, mMaxWidth);
		int maxHeight = Math.min(heightSpecSize, mMaxHeight);

		if (resizeWidth||resizeHeight) {
			// Clamping height first and then width keeps the aspect whenever both sides are free;
			// if both limits apply the width pass wins and may recompute height.
			if( resizeHeight && height > maxHeight ){
				height = maxHeight;
				if( resizeWidth ){
					width = Math.round( (height - getPaddingTop() - getPaddingBottom()) / desiredAspect
							+ getPaddingLeft() + getPaddingRight() );
					
				}
			}
			
			if( resizeWidth && width > maxWidth ){
				width = maxWidth;
				if( resizeHeight ){
					height = Math.round((width - getPaddingLeft() - getPaddingRight()) * desiredAspect + getPaddingTop() + getPaddingBottom());
				}
			}

			
		}

		setMeasuredDimension(width, height);
	}

}
