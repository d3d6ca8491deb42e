package com.selverel.libs.utils.events;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.selverel.math.Vector2D;

/**
 * The pointers of the last touch event taken in, either from a MotionEvent or copied from another
 * TouchEvent, mapped through an optional matrix (e.g. from view space into content space).
 * Pointers are kept as the MotionEvent lists them, so an ACTION_UP or ACTION_POINTER_UP still
 * counts the pointer that is lifting.
 */
public class TouchEvent {
	int lastAction = MotionEvent.ACTION_CANCEL;
	int pointerCount = 0;
	/**
	 * Grows when needed and never shrinks. Entries past pointerCount are old and are never read.
	 */
	Vector2D[] points = new Vector2D[0];
	Matrix matrix = null;
	boolean canceled = false;
	boolean resetable = false;

	/**
	 * Touches are mapped through a copy of this matrix from then on. Null means no mapping.
	 */
	public void setMatrix(Matrix m) {
		if (m == null) {
			matrix = null;
		} else {
			if (matrix == null)
				matrix = new Matrix();
			// Copies the values, so later changes to m by the caller do not move the mapping.
			matrix.set(m);
		}
	}

	/**
	 * A resetable TouchEvent keeps a cancel until the next touch begins (ACTION_DOWN). Otherwise
	 * a cancel lasts until the next event is taken in.
	 */
	public void setResetable(boolean resetable) {
		this.resetable = resetable;
	}

	/**
	 * Marks the current event (for a resetable one, the rest of the touch) as cancelled.
	 */
	public void cancel() {
		canceled = true;
	}

	public boolean getCanceled() {
		return canceled;
	}

	/**
	 * The masked action (MotionEvent.ACTION_DOWN, ACTION_MOVE, ACTION_POINTER_DOWN, ...).
	 */
	public int getLastAction() {
		return lastAction;
	}

	public int getPointerCount() {
		return pointerCount;
	}

	/**
	 * Copies pointer i (already mapped) into out and returns out. Pointers not held give (0,0).
	 */
	public Vector2D getPoint(int i, Vector2D out) {
		if (i >= 0 && i < pointerCount)
			out.set(points[i]);
		else
			out.zero();
		return out;
	}

	public void onTouchEvent(MotionEvent event) {
		begin(event.getActionMasked(), event.getPointerCount());
		for (int i = 0; i < pointerCount; i++) {
			// Indexed by pointer index, not id, so after a pointer lifts the later ones shift
			// down.
			points[i].set(event.getX(i), event.getY(i));
			mapPoint(matrix, points[i]);
		}
	}

	/**
	 * Takes in a copy of another TouchEvent, its cancel included, and maps its (already mapped)
	 * points through this one's matrix.
	 */
	public void onTouchEvent(TouchEvent other) {
		begin(other.lastAction, other.pointerCount);
		// Carried over after begin, so begin's reset cannot clear the other's cancel.
		if (other.canceled)
			canceled = true;
		for (int i = 0; i < pointerCount; i++) {
			points[i].set(other.points[i]);
			mapPoint(matrix, points[i]);
		}
	}

	void begin(int action, int count) {
		// a new touch always starts clean; a plain TouchEvent also forgets a cancel on each event
		if (action == MotionEvent.ACTION_DOWN || !resetable)
			canceled = false;
		lastAction = action;
		if (points.length < count) {
			// Old slots keep their objects and only the new slots are allocated. For example, 2
			// held and 3 needed gives the two old objects plus one new one.
			Vector2D[] grown = new Vector2D[count];
			for (int i = 0; i < count; i++)
				grown[i] = i < points.length ? points[i] : new Vector2D();
			points = grown;
		}
		pointerCount = count;
	}

	/**
	 * Maps pos through matrix in place. A null matrix leaves it as it is.
	 */
	public static void mapPoint(Matrix matrix, Vector2D pos) {
		if (matrix == null)
			return;
		// mapPoints works on a float array, so x and y go through a two-element copy.
		float[] pt = new float[] {pos.x, pos.y};
		matrix.mapPoints(pt);
		pos.x = pt[0];
		pos.y = pt[1];
	}
}
