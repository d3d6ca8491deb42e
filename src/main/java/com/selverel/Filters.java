/*
 * Java side of a native image-filter library. Loading the class calls init(), which loads the
 * native library and runs nativeInit at most once, because the initialized flag is checked first.
 * doFilter forwards to the native filter chosen by index. FilteredBitmapLoader wraps a source
 * bitmap so that a reloadable drawable can rebuild its filtered copy when it needs one.
 */
package com.selverel;

import android.graphics.Bitmap;

import com.selverel.libs.drawable.ReloadableBitmapDrawable;

public class Filters {
	
	static {
		init();
	}
	
	// Set by the static block's call, so later calls skip the setup; an initializer here would
	// run after that block and reset it.
	static boolean initialized;

	public static void init() {
		if (initialized) return;
		initialized = true;
		System.loadLibrary("HairMixerFree");
		nativeInit();
	}
	
	/**
	 * Passes 0 as the padding percentage to the native overload.
	 */
	public static void outwardBlend(Bitmap b) {
		outwardBlend(b, 0);
	}
	
	public static native void nativeInit();
	public static native void doFilterNative(Bitmap input, Bitmap output, int which);
	public static native int getFiltersCount();
	
	public static void doFilter(Bitmap input, Bitmap output, int which) {
		doFilterNative(input, output, which);
	}
	
	public static native void recolorFace(Bitmap io, Bitmap skin, 
			int background, int overlay, int desat, int lighting);
	public static native void outwardBlend(Bitmap io, float fPercentPad);

	public static class FilteredBitmapLoader extends ReloadableBitmapDrawable.BitmapLoader {
		Bitmap original;
		int filter = 0;
		
		public FilteredBitmapLoader(Bitmap in, int which) {
			original = in;
			filter = which;
		}
		@Override
		public Bitmap load(int w) {
			// The requested width w is ignored; the output always matches the original's size.
			Bitmap out = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
			
			// Locking on the source and checking isRecycled inside the lock means the bitmap is
			// not filtered once it is recycled; in that case the method returns null.
			synchronized (original) {
				if (!original.isRecycled()) {
					Filters.doFilter(original, out, filter);
				}
				else {
					out = null;
				}
			
			}
			return out;
		}
		@Override
		public int getOriginalHeight() {
			return original.isRecycled() ? 0 : original.getHeight();
		}
		@Override
		public int getOriginalWidth() {
			return original.isRecycled() ? 0 : original.getWidth();
		}
		
	}
}
