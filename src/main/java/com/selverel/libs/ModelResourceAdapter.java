/*
 * Supplies the model picker with bitmaps decoded from an array of raw resource ids. setResources
 * and setImages must be called before getCount or any getBitmap call, because both read those
 * fields directly. setContext remembers the context only when it is an Activity, so decoding can
 * be skipped while that activity is finishing. Scaled and unscaled decodes turn an
 * OutOfMemoryError into a null result instead of throwing.
 */
package com.selverel.libs;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.selverel.libs.activities.ModelPickerActivity;

import java.io.IOException;
import java.io.InputStream;

public class ModelResourceAdapter extends ModelPickerActivity.ModelPickerAdapter {
	private static final String TAG = "ModelResourceAdapter";
	Resources resources; 
	Activity activity = null;
	
	public int [] imageIDs = null;

	@Override
	public void setContext(Context c) {
		super.setContext(c);
		// Any non-Activity context clears the field, which turns off the finishing check below.
		if (c instanceof Activity) {
			activity = (Activity) c;
			
		} else activity = null;
	}

	public void setResources(Resources resources) {
		this.resources = resources;
	}

	public void setImages(int[] startingImageIDs) {
		this.imageIDs = startingImageIDs;
	}

	@Override
	public int getCount() {
		return imageIDs.length;
	}

	@Override
	public Bitmap getBitmap( int index ) {
		 // Default subsample of 4 quarters each side, so a 2000×1600 image decodes to 500×400.
		 return getBitmap(index, 4 );
	}

	public Bitmap getBitmap( int index, int scale ) {
		
		Bitmap w = null;

		// Without an Activity context nothing is finishing, and the check further down logs it.
		if (activity == null || !activity.isFinishing()) { 
			// Accepted scale range is 1 to 4,194,304; anything else throws an unchecked exception
			// to the caller.
			if (scale<=0) throw new RuntimeException("Scale is invalid = "+scale);		
			if (scale>1024*1024*4) throw new RuntimeException("scale is unreasonably big = "+scale);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A null config lets the decoder choose the pixel format, and inScaled off keeps the
			// density scaling from resizing the result.
			opt.inPreferredConfig = null;
			opt.inSampleSize = scale;
			opt.inScaled = false;
			System.gc();
			try {
				int id = imageIDs[index];
				if ( activity==null ) Log.wtf(TAG, "Activity should not be null");
				if (resources==null) {
					Log.wtf(TAG, "resources not set");
				}
				InputStream raw = resources.openRawResource(id);
				// The decoder may return null for unreadable data; that null is passed straight
				// back.
				w = BitmapFactory.decodeStream(raw, null, opt);
				raw.close();
			} catch (OutOfMemoryError e) {
			} catch (IOException e) {
			} 
		}
		return w; 
	}
	@Override
	public Bitmap getBitmapUnscaled( int index ) {

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Full size at four bytes per pixel, the most memory-hungry decode here.
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inSampleSize = 1;
			opt.inScaled = false;
			System.gc();
			Bitmap w=null;
			try {
				w = BitmapFactory.decodeResource(resources, imageIDs[index], opt);
			} catch (OutOfMemoryError e) {		} 
			
			return w;
	}

	@Override
	public void deleteModel(final int toDelete) {
	}
	
}
