package com.selverel.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.selverel.math.MFRect;

public class FaceDetectorUtils {

	/**
	 * Finds one face in the bitmap and returns its box in the bitmap's pixels, or null when no
	 * face is found. The detector needs an RGB_565 bitmap of even width, so a copy is made (an odd
	 * last column is left out). The box is 2.5 eye distances wide and 3 high, centred on the
	 * midpoint between the eyes horizontally, with the eyes 40% down from its top.
	 */
	public static MFRect findFaceBox(Bitmap bitmap) {
		// For example, width 201 becomes 200, and a width of 1 becomes 0 and gives null.
		int width = bitmap.getWidth() & ~1;
		int height = bitmap.getHeight();
		if (width == 0 || height == 0)
			return null;

		Bitmap source = bitmap;
		if (width != bitmap.getWidth())
			source = Bitmap.createBitmap(bitmap, 0, 0, width, height);
		Bitmap copy = source.copy(Bitmap.Config.RGB_565, false);
		// Only the cropped temporary is recycled; the caller's bitmap is never recycled.
		if (source != bitmap)
			source.recycle();
		if (copy == null)
			return null;

		FaceDetector.Face[] faces = new FaceDetector.Face[1];
		// Asks for at most one face.
		int found = new FaceDetector(width, height, 1).findFaces(copy, faces);
		copy.recycle();
		if (found < 1 || faces[0] == null)
			return null;

		PointF mid = new PointF();
		faces[0].getMidPoint(mid);
		float eyesDist = faces[0].eyesDistance();

		MFRect rect = new MFRect();
		rect.width = eyesDist * 2.5f;
		rect.height = eyesDist * 3f;
		// For example, eyes 24 apart with their midpoint at (100,80) give a 60 by 72 box at (70,
		// 51.2).
		rect.x = mid.x - rect.width / 2;
		rect.y = mid.y - rect.height * 0.4f;
		return rect;
	}
}
