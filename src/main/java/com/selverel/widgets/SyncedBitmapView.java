/*
 * Mirrors this view's pan and zoom onto one partner view: each matrix change, and the moment a
 * partner is set, copies the current transform across, but only while a drawable is present.
 */
package com.selverel.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

public class SyncedBitmapView extends BitmapView {
	public SyncedBitmapView(Context context) {
		super(context);
	}

	public SyncedBitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	SyncedBitmapView syncWith;
	/**
	 * Scratch matrix that setSync fills with the current transform before passing it on.
	 */
	Matrix matrix = new Matrix();
	@Override
	public void onMatrixChanged(Matrix matrix) {
		super.onMatrixChanged(matrix);
		if( syncWith!=null && drawable!=null ){
			// This is the parameter, not the field of the same name.
			syncWith.setInnerTransformMatrix(matrix);
		}
	}

	public void setSync(SyncedBitmapView which) {
		this.syncWith = which;
		if( syncWith!=null && drawable!=null ){
			getInnerTransformMatrix(matrix);
			syncWith.setInnerTransformMatrix(matrix);
		}
	}
}
