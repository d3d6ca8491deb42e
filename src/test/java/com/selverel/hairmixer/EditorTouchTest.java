/*
 * Sends raw single- and multi-pointer touch events to the editor's views after layout, and checks
 * how the face item, the accessory items and the whole picture respond. editorWithHair starts the
 * editor on a generated own photo with hair01 chosen. touch builds one MotionEvent per call and
 * idles the looper. onScreen maps an item's bitmap-space bounds through the main bitmap view's
 * inner matrix, so every position is compared in screen pixels.
 */
package com.selverel.hairmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selverel.TestSupport;
import com.selverel.widgets.BitmapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11 (items by touch) and 12 (pan and zoom) in the editor, after layout. */
@RunWith(RobolectricTestRunner.class)
public class EditorTouchTest {
	static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;
	/**
	 * These are second-pointer down and up events, with pointer index 1 packed into the action
	 * bits the way the platform encodes actions for a pointer other than the first.
	 */
	static final int DOWN2 = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	static final int UP2 = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	/** An own 240x320 photo with hair01 (480x640) picked. */
	static MainActivity editorWithHair() throws Exception {
		TestSupport.startLauncher();
		// The launcher is started first, though the editor itself is started from the plain
		// context; thumbnail 2 of row 1 then places the own face on hair01.
		MainActivity a = TestSupport.start(new Intent(TestSupport.context(), PhotoSelectActivity.nextActivityClass)
				.setData(Uri.parse(EditorTest.photo("face.jpg", EditorTest.OWN_SKIN).getAbsolutePath())));
		((ViewGroup) a.findViewById(R.id.hairstyles_row1)).getChildAt(2).performClick();
		TestSupport.idle();
		return a;
	}

	/** Sends one event with a pointer at each (x, y) pair. */
	static void touch(View v, int action, float... xy) {
		// xy holds x, y pairs, so an odd trailing value is dropped. Each pointer's id is its
		// index, which keeps ids stable across DOWN, DOWN2 and MOVE calls.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The pressure and size are 1 and the other fields are 0, and the down time and the event
		// time are the same moment.
		MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		TestSupport.idle();
	}

	static Matrix matrix(MainActivity a) {
		Matrix m = new Matrix();
		((BitmapView) a.findViewById(R.id.mainbitmap)).getInnerTransformMatrix(m);
		return m;
	}

	/** The item's bounds on screen. */
	static RectF onScreen(MainActivity a, com.selverel.libs.drawable.ItemDisplay display) {
		RectF r = display.getItem(0).getBoundingRect(null);
		matrix(a).mapRect(r);
		return r;
	}

	@Test
	public void itemsMoveScaleTurnAndCloseByTouch() throws Exception {
		MainActivity a = editorWithHair();
		View faceView = a.findViewById(R.id.faceview);
		RectF r = onScreen(a, a.faceDisplay);
		float x = r.centerX(), y = r.centerY();
		// A tap in the item's centre comes first, then a drag of 40 across and 20 down over two
		// moves, and the on-screen bounds must follow by exactly that.
		touch(faceView, DOWN, x, y);
		touch(faceView, UP, x, y);
		touch(faceView, DOWN, x, y);
		touch(faceView, MOVE, x + 20, y + 10);
		touch(faceView, MOVE, x + 40, y + 20);
		touch(faceView, UP, x + 40, y + 20);
		RectF moved = onScreen(a, a.faceDisplay);
		assertEquals(r.left + 40, moved.left, 0.5);
		assertEquals(r.top + 20, moved.top, 0.5);

		// two fingers 20 apart side by side end up 40 apart one above the other: twice the size, turned
		x = moved.centerX();
		y = moved.centerY();
		touch(faceView, DOWN, x - 10, y);
		touch(faceView, DOWN2, x - 10, y, x + 10, y);
		touch(faceView, MOVE, x, y - 20, x, y + 20);
		touch(faceView, UP2, x, y - 20, x, y + 20);
		touch(faceView, UP, x, y - 20);
		RectF turned = onScreen(a, a.faceDisplay);
		// After a quarter turn the new width equals twice the old height and the reverse, so a
		// 100x120 item would become 240x200.
		assertEquals(2 * moved.height(), turned.width(), 1);
		assertEquals(2 * moved.width(), turned.height(), 1);

		TestSupport.clickBar(a, "Next");
		((ViewGroup) a.findViewById(R.id.accessories)).getChildAt(0).performClick();
		TestSupport.idle();
		View accView = a.findViewById(R.id.accessoriesview);
		r = onScreen(a, a.accessories);
		// the scale handle sits just right of the item, midway down
		touch(accView, DOWN, r.right + 20, r.centerY());
		touch(accView, MOVE, r.right + 40, r.centerY());
		touch(accView, UP, r.right + 40, r.centerY());
		RectF bigger = onScreen(a, a.accessories);
		// Dragging the handle 20 pixels further out must widen the item by more than 20 while its
		// centre stays put, so the scale pivots on the centre.
		assertTrue(r + " " + bigger, bigger.width() > r.width() + 20);
		assertEquals(r.centerX(), bigger.centerX(), 1);

		// the close handle sits on the top-right corner
		touch(accView, DOWN, bigger.right - 5, bigger.top);
		touch(accView, UP, bigger.right - 5, bigger.top);
		// The close handle removes only the accessory, and the face item in the other layer stays.
		assertEquals(0, a.accessories.getItemCount());
		assertEquals(1, a.faceDisplay.getItemCount());
	}

	@Test
	public void dragOutsideItemsPansAndPinchZoomsAllLayers() throws Exception {
		MainActivity a = editorWithHair();
		// The parent of the main bitmap view gets the touches. The point 20,150 lies away from the
		// face item, so dragging there should pan the picture instead of moving an item.
		View picture = (View) a.findViewById(R.id.mainbitmap).getParent();
		RectF face = a.faceDisplay.getItem(0).getBoundingRect(null);
		Matrix start = matrix(a);
		touch(picture, DOWN, 20, 150);
		touch(picture, MOVE, 60, 100);
		touch(picture, UP, 60, 100);
		Matrix panned = matrix(a);
		float[] s = new float[9], p = new float[9];
		start.getValues(s);
		panned.getValues(p);
		// A drag of +40 across and -50 down must shift the matrix translation by exactly that,
		// while the item's bitmap-space bounds stay unchanged.
		assertEquals(s[Matrix.MTRANS_X] + 40, p[Matrix.MTRANS_X], 0.5);
		assertEquals(s[Matrix.MTRANS_Y] - 50, p[Matrix.MTRANS_Y], 0.5);
		assertEquals(face, a.faceDisplay.getItem(0).getBoundingRect(null));

		touch(picture, DOWN, 20, 150);
		// Two fingers 40 apart spread to 80 apart, so the scale doubles, and both item layers must
		// then hold a matrix equal to the picture's.
		touch(picture, DOWN2, 20, 150, 60, 150);
		touch(picture, MOVE, 0, 150, 80, 150);
		touch(picture, UP2, 0, 150, 80, 150);
		touch(picture, UP, 0, 150);
		Matrix zoomed = matrix(a);
		zoomed.getValues(p);
		assertEquals(2 * s[Matrix.MSCALE_X], p[Matrix.MSCALE_X], 0.01);
		assertEquals(zoomed, a.faceDisplay.matrix);
		assertEquals(zoomed, a.accessories.matrix);

		// dragged far up and left, the hair photo's lower right corner reaches the view's centre
		View top = a.findViewById(R.id.faceview);
		touch(picture, DOWN, 5, 5);
		touch(picture, MOVE, -2000, -2000);
		touch(picture, UP, -2000, -2000);
		float[] corner = {480, 640};
		// The point 480, 640 is hair01's far corner in bitmap coordinates, and mapPoints gives its
		// view position after the huge drag has been stopped by the pan limit.
		matrix(a).mapPoints(corner);
		assertEquals(top.getWidth() / 2, corner[0], 1);
		assertEquals(top.getHeight() / 2, corner[1], 1);
	}
}
