/*
 * Image view split into rectangular sections. Each section is defined in normalized 0..1
 * coordinates and scaled to the view's pixel size on every size change. A touch down focuses the
 * first section that contains the point. Moving out of it or a cancel drops the focus. Lifting
 * inside it calls onSecClick and then the listener with that section's id.
 */
package com.selverel.hairmixer;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selverel.libs.widget.BannerImage;
import com.selverel.math.Vector2D;

import java.util.ArrayList;

public class SecImageButton extends BannerImage {
	public interface OnSecClickListener {
		public void onSecClick(SecImageButton button, int index);
	}
	
	OnSecClickListener mSecClick;
	public void setOnSecClickListener(OnSecClickListener l) { mSecClick = l; }
	
	/**
	 * Keeps the normalized rectangle and its last scaled copy; setRect reuses the last size, so a
	 * new rectangle is scaled at once.
	 */
	static class ButtonSections {
		static final int STATE_IDLE = 0;
		static final int STATE_TOUCHED = 1;
		public int id;
		public ButtonSections() {
		}
		public RectF normalizedRect = new RectF();
		public RectF rect = new RectF();
		float width = 1.f;
		float height = 1.f;
		
		/**
		 * Scales each edge by the size: normalized (0.5, 0, 1, 0.25) on a 200x400 view becomes
		 * (100, 0, 200, 100).
		 */
		public void updateRect(float w, float h) {
			width = w; height = h;
			rect.set(normalizedRect);
			rect.left *= w; rect.right *= w;
			rect.bottom *= h; rect.top *= h;
		}
		
		public void setRect(RectF r) {
			normalizedRect.set(r);
			updateRect(width, height);
		}
		
		int state = STATE_IDLE;
		
		public boolean contains(Vector2D vec) {
			return rect.contains(vec.x, vec.y);
		}
	}
	
	ArrayList<ButtonSections> sections = new ArrayList<SecImageButton.ButtonSections>();
	
	public SecImageButton(Context context) {
		super(context, null, 0);
	}
	public SecImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}
	public SecImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void addButton(RectF rect, int id) {
		ButtonSections section = new ButtonSections();
		section.setRect(rect);
		section.id = id;
		// Before layout, getWidth and getHeight return 0, so the rectangle stays empty until
		// onSizeChanged rescales it.
		section.updateRect(getWidth(), getHeight());
		sections.add(section);
	}

	ButtonSections focused = null;
	int focused_index = -1;
	
	void updateAll(int w, int h) {
		for (int i = 0; i < sections.size(); i++) {
			sections.get(i).updateRect(w,h);
		}
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateAll(w,h);
	}
	
	Vector2D touchStart = new Vector2D();
	Vector2D touchCur = new Vector2D();
	
	protected void onSecClick(int id) {
		
	}
	
	void callSecClick() {
		if (focused != null) {
			onSecClick(focused.id);
			if (mSecClick != null) {
				mSecClick.onSecClick(this, focused.id);
			}
		}
	}
	
	void removeFocused() {
		if (focused != null) {
			focused.state = ButtonSections.STATE_IDLE;
			focused = null;
			focused_index = -1;
		}
	}
	
	/**
	 * The first matching section in list order wins; later sections are set idle even if they
	 * overlap the point. Returns whether any section was hit.
	 */
	boolean touchDown(Vector2D point) {
		boolean keepGoing = false;
		for (int i = 0; i < sections.size(); i++) {
			ButtonSections section = sections.get(i);

			if (keepGoing) {
				section.state = ButtonSections.STATE_IDLE;
				continue;
			}
			
			if (section.contains(point)) {
				section.state = ButtonSections.STATE_TOUCHED;
				focused = section;
				focused_index = i;
				keepGoing=true;
			}
			else {
				if (section.state != ButtonSections.STATE_IDLE) {
					section.state = ButtonSections.STATE_IDLE;
				}
			}
		}	
		return keepGoing;
	}
	
	boolean touchMoved(Vector2D point) {
		if (focused != null) {
			if (!focused.contains(point)) {
				//no longer
				removeFocused();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clears the focus in both cases, and returns true only when a click was fired.
	 */
	boolean touchUp(Vector2D point) {
		if (focused != null) {
			if (focused.contains(point)) {
				callSecClick();
				removeFocused();
				return true;
			}
			else {
				removeFocused();
			}
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchStart.set(event.getX(), event.getY());
			touchCur.set(event.getX(), event.getY());
			touchDown(touchStart);
			break;
		case MotionEvent.ACTION_UP:
			touchCur.set(event.getX(), event.getY());
			touchUp(touchCur);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture, so the pressed section is released without a click.
			removeFocused();
			break;
		case MotionEvent.ACTION_MOVE:
			touchCur.set(event.getX(), event.getY());
			if (focused != null) {
				if (!focused.contains(touchCur)) {
					removeFocused();
				}
			}
			break;
		}
		// Always consumes the event so that MOVE and UP keep arriving after DOWN.
		return true;
	}
}
