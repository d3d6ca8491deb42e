// Stand-in for Android's native face detection library (libFFTEm), which the Robolectric host
// lacks: a Robolectric shadow of android.media.FaceDetector's natives. The face is the bounding
// box of the skin-toned pixels; with fewer than 1% of the pixels skin-toned no face is found.
// The Face gets the box's midpoint and an eye distance such that a box of 2.5 x 3 eye distances
// whose eyes sit 40% down from its top (FaceDetectorUtils.findFaceBox) is centred on the skin box
// and matches it in size for a face 1.2 times as high as wide.
package com.selverel.shadows;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

	private float midX, midY, eyesDist;

	/** Replaces the loading of the native library: detection is always available. */
	@Implementation
	protected static void __staticInitializer__() {
		ReflectionHelpers.setStaticField(FaceDetector.class, "sInitialized", true);
	}

	@Implementation
	protected int fft_initialize(int width, int height, int maxFaces) {
		return 0;
	}

	@Implementation
	protected int fft_detect(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int left = w, top = h, right = -1, bottom = -1, count = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (isSkin(pixels[y * w + x])) {
					count++;
					if (x < left) left = x;
					if (x > right) right = x;
					if (y < top) top = y;
					if (y > bottom) bottom = y;
				}
			}
		}
		// At most one face is found, whatever maxFaces was.
		if (count == 0 || count < w * h / 100)
			return 0;
		float boxW = right - left + 1;
		float boxH = bottom - top + 1;
		eyesDist = (boxW / 2.5f + boxH / 3f) / 2;
		midX = left + boxW / 2;
		midY = top + boxH / 2 - 0.1f * 3 * eyesDist;
		return 1;
	}

	@Implementation
	protected void fft_get_face(FaceDetector.Face face, int i) {
		// Fixed confidence for every face index; the native detector rates each face.
		ReflectionHelpers.setField(face, "mConfidence", 0.6f);
		ReflectionHelpers.setField(face, "mMidPointX", midX);
		ReflectionHelpers.setField(face, "mMidPointY", midY);
		ReflectionHelpers.setField(face, "mEyesDist", eyesDist);
	}

	@Implementation
	protected void fft_destroy() {
	}

	static boolean isSkin(int color) {
		int r = (color >> 16) & 0xff;
		int g = (color >> 8) & 0xff;
		int b = color & 0xff;
		return r > 95 && g > 40 && b > 20 && r > g && r > b
				&& r - Math.min(g, b) > 15 && Math.abs(r - g) > 15;
	}
}
