package com.selverel.libs.utils.events;

import android.view.MotionEvent;

import com.selverel.math.Vector2D;

/**
 * Move, scale and rotate gesture fed with TouchEvents. A gesture starts (onStarted) on
 * ACTION_DOWN, whenever the pointer count changes, and on the first event after it ended or was
 * cancelled. Every later event gives onUpdated the totals since that start: displacement of the
 * first pointer (two or more pointers: of the midpoint of the first two), scale as the ratio of
 * their distances, rotation in radians (positive turns from x toward y), and center, the start
 * point (or midpoint). Applying rotate and scale about center and then translating by
 * displacement takes the start pointers onto the current ones.
 */
public class TouchMSRGesture {

	public interface OnStartedListener {
		public void onStarted(TouchMSRGesture gesture);
	}

	public interface OnUpdatedListener {
		public void onUpdated(TouchMSRGesture gesture, Vector2D displacement,
				double scale, double rotate, Vector2D center);
	}

	OnStartedListener mOnStarted = null;
	OnUpdatedListener mOnUpdated = null;

	boolean active = false;
	boolean resetable = false;
	/**
	 * Set by cancel on a resetable gesture; only ACTION_DOWN clears it.
	 */
	boolean waitForDown = false;
	/**
	 * Pointer count at the last start. A different count restarts the gesture instead of updating
	 * it.
	 */
	int startCount = 0;

	Vector2D startMid = new Vector2D();
	float startDist = 0;
	/**
	 * Angle of the first-to-second pointer vector at the last update, used to unwrap steps.
	 */
	double lastAngle = 0;
	double rotation = 0;

	// scratch
	Vector2D p0 = new Vector2D();
	Vector2D p1 = new Vector2D();
	Vector2D mid = new Vector2D();
	Vector2D vec = new Vector2D();
	Vector2D displacement = new Vector2D();
	Vector2D center = new Vector2D();

	public void setOnStartedListener(OnStartedListener listener) {
		mOnStarted = listener;
	}

	public void setOnUpdatedListener(OnUpdatedListener listener) {
		mOnUpdated = listener;
	}

	/**
	 * A resetable gesture stays idle after cancel() until the next ACTION_DOWN. Otherwise it
	 * starts again from the next event that is not cancelled.
	 */
	public void setResetable(boolean resetable) {
		this.resetable = resetable;
	}

	/**
	 * Ends the current gesture without a further update.
	 */
	public void cancel() {
		active = false;
		if (resetable)
			waitForDown = true;
	}

	/**
	 * @return true while the event belongs to a gesture (started, updated or ended by it).
	 */
	public boolean onTouchEvent(TouchEvent event) {
		int action = event.getLastAction();
		int count = event.getPointerCount();

		// Cleared before the check below, so the down that ends a wait can itself start the
		// gesture.
		if (action == MotionEvent.ACTION_DOWN) {
			waitForDown = false;
			active = false;
		}
		if (event.getCanceled() || waitForDown || count <= 0) {
			active = false;
			return false;
		}

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			// last update with the pointers as they lift, then the next event restarts
			boolean was = active;
			// Skipped when the count differs from the start, since totals over different pointer
			// sets do not compare.
			if (active && count == startCount)
				update(event);
			active = false;
			return was;
		}
		case MotionEvent.ACTION_CANCEL: {
			boolean was = active;
			active = false;
			return was;
		}
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!active || count != startCount)
				start(event);
			else
				update(event);
			return true;
		}
		// Any other action is ignored and leaves the gesture as it is.
		return false;
	}

	void readPointers(TouchEvent event) {
		event.getPoint(0, p0);
		if (event.getPointerCount() >= 2) {
			event.getPoint(1, p1);
			mid.set((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
			vec.diff(p1, p0);
		} else {
			mid.set(p0);
			// With one pointer, start records distance 0 and atan2(0,0) = 0, and update keeps
			// scale 1 with no rotation.
			vec.zero();
		}
	}

	void start(TouchEvent event) {
		readPointers(event);
		startCount = event.getPointerCount();
		startMid.set(mid);
		startDist = vec.length();
		lastAngle = Math.atan2(vec.y, vec.x);
		rotation = 0;
		active = true;
		if (mOnStarted != null)
			mOnStarted.onStarted(this);
	}

	void update(TouchEvent event) {
		readPointers(event);
		double scale = 1;
		// Scale and rotation only apply to a start with two pointers more than EPSILON apart;
		// otherwise scale stays 1.
		if (startCount >= 2 && startDist > Vector2D.EPSILON) {
			float dist = vec.length();
			scale = dist / startDist;
			// When the pointers meet, the angle is undefined. Rotation keeps its last value while
			// scale drops toward 0.
			if (dist > Vector2D.EPSILON) {
				// summed step by step, so turns past half a circle stay continuous
				double angle = Math.atan2(vec.y, vec.x);
				double step = angle - lastAngle;
				// For example, lastAngle 3.0 and angle -3.0 give a step of -6.0, which becomes
				// about 0.28: a small turn across the ±π seam.
				while (step > Math.PI)
					step -= 2 * Math.PI;
				while (step <= -Math.PI)
					step += 2 * Math.PI;
				rotation += step;
				lastAngle = angle;
			}
		}
		displacement.diff(mid, startMid);
		// Set again on every update, so a listener that changes center or displacement does not
		// disturb the next update.
		center.set(startMid);
		if (mOnUpdated != null)
			mOnUpdated.onUpdated(this, displacement, scale, rotation, center);
	}
}
