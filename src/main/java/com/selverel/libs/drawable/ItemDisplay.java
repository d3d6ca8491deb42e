/*
 * Keeps a stack of bitmap items, each placed by its own matrix, draws them with one shared alpha,
 * and lets touches move, scale, rotate, scale-by-handle and delete the focused item. Touches enter
 * through onTouch. They go first to the two handles, a ScaleItem and a DeleteItem that both track
 * the focused item, and then to the items from topmost down. Every item matrix change runs
 * Item.onMatrixChanged, which refreshes that item's inverse and asks the display to reposition any
 * handle aimed at it. setMatrix must supply the view transform before touches and addItem are
 * used, because both rely on its inverse.
 */
package com.selverel.libs.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selverel.libs.utils.events.TouchEvent;
import com.selverel.libs.utils.events.TouchMSRGesture;
import com.selverel.libs.widget.R;
import com.selverel.math.Vector2D;
import com.selverel.widgets.ScrollZoomView;

import java.util.ArrayList;

/**
 * Drawable and touch listener in one, so the same object renders the items and receives the view's
 * touches.
 */
public class ItemDisplay extends Drawable implements View.OnTouchListener{
	
	private static final String TAG = "ItemDisplay";
	
	/**
	 * View transform set by setMatrix; inv is always kept as its inverse.
	 */
	public Matrix matrix = new Matrix();
	public Matrix inv = new Matrix();
	
	/**
	 * Draw order: later items are painted over earlier ones and are offered touches first.
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	boolean isMoving = false;
	float MINDECREASEFACTOR = 5;
	float MAXINCREASEFACTOR = 2;
	float scaleFactor = 1;
	Paint paint = new Paint();
	Resources resources;
	/**
	 * Size of the area that addItem centres new bitmaps in, given by setSuperDimensions before its
	 * inverse mapping.
	 */
	int superWidth = 0;
	int superHeight = 0;
	
	ScaleItem scaleObject;
	DeleteItem deleteObject;
	public boolean showItemControls = true;
	public boolean canCloseItem = true;
	boolean allowmovement;
	
	/**
	 * Static, so it counts constructions across every instance and is logged on each one.
	 */
	static int INIT_COUNT = 0;
	
	int globalAlpha = 255;
	
	Bitmap closeBtnBmp = null;
	
	/**
	 * The handles are built before any item exists, because items created with a position call
	 * forceReadjust, which reads scaleObject and deleteObject.
	 */
	public ItemDisplay(Resources resources) {
		this.resources = resources;
		closeBtnBmp = BitmapFactory.decodeResource(resources, R.drawable.closeicon);
		Bitmap adjust = BitmapFactory.decodeResource(resources, R.drawable.adjustgoodie);
		
		scaleObject = new ScaleItem(this, adjust);
		deleteObject = new DeleteItem(this, closeBtnBmp);
		
		INIT_COUNT ++;
		Log.d(TAG, "init count = "+INIT_COUNT);
		
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setAntiAlias(true);
	}

	/**
	 * Reported as intrinsic and minimum size; it does not limit where items may be placed.
	 */
	public void setContentSize(int width, int height)
	{
		this.contentWidth = width;
		this.contentHeight = height;
		invalidateSelf();
		
	}
	
	int contentWidth;
	int contentHeight;
	
	float left;
	float top;
	
	/**
	 * Returns one independent Matrix copy per item, in draw order, so callers may change them
	 * freely.
	 */
	public Matrix[] getItemMatricies() {
		Matrix[] mats = new Matrix[items.size()];
		for (int i = 0; i < items.size(); i++) {
			mats[i] = new Matrix(items.get(i).matrix);
		}
		return mats;
	}
	
	/**
	 * Fills only the first min(mats.length, item count) entries; mats must already hold non-null
	 * matrices.
	 */
	public void getItemMatricies(Matrix[] mats) {
		for (int i = 0; i < mats.length && i < this.items.size(); i++) {
			mats[i].set(items.get(i).matrix);
		}
	}
	
	/**
	 * Goes through Item.setMatrix so each inverse and any handle aimed at the item are updated
	 * too.
	 */
	public void setItemMatricies(Matrix[] mats) {
		for (int i = 0; i < mats.length && i < this.items.size(); i++) {
			items.get(i).setMatrix(mats[i]);
		}
	}
	
	/**
	 * Same item pass as draw but never paints the handles or test rectangle.
	 */
	public void drawFinal(Canvas canvas) {
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			paint.setColor(Color.WHITE);
			paint.setAlpha(this.globalAlpha);
			canvas.drawBitmap(item.bitmap, item.matrix, paint);
		}
	}

	RectF testRect; 

	/**
	 * Paints items with the shared alpha, then the handles on top, so the controls are never
	 * hidden by an item.
	 */
	@Override
	public void draw(Canvas canvas) {
				
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			paint.setColor(Color.WHITE);
			paint.setAlpha(this.globalAlpha);
			canvas.drawBitmap(item.bitmap, item.matrix, paint);
		}
		
		// Handles appear only when movement is allowed and there is at least one item; each also
		// needs a target and a bitmap.
		if (this.allowmovement) {
			if (showItemControls && items.size() > 0) {
				
				if (scaleObject.targetItem != null && scaleObject.bitmap != null)
					canvas.drawBitmap(scaleObject.bitmap, scaleObject.getDrawMatrix(), null);
				if (canCloseItem && deleteObject.targetItem != null && deleteObject.bitmap != null)
					canvas.drawBitmap(deleteObject.bitmap, deleteObject.getDrawMatrix(), null);
			}
		}
		
		//for testing - draw a green rectangle!
		if (testRect != null) {
			Paint paint = new Paint();
			paint.setColor(Color.GREEN);
			canvas.drawRect(testRect, paint);
		}
		
	}

	/**
	 * Centres the bitmap inside the super dimensions, maps that rectangle through inv, and focuses
	 * the new item, which retargets both handles.
	 */
	public void addItem(Bitmap itemBmp)
	{
		getBounds();
		
		//compute the offset
		float rectHeight = contentHeight;
		float rectWidth = contentWidth;
		
		float itemHeight = itemBmp.getHeight();
		float itemWidth = itemBmp.getWidth();
		
		// Example: super width 1080 and bitmap width 200 give left 440; if inv halves sizes, the
		// item gets scale 0.5 and keeps 200 units of width before the view matrix.
		left = (superWidth - itemWidth)/2;
		top = (superHeight - itemHeight)/2;
		
		RectF r = new RectF(left, top, left + itemWidth, top + itemHeight);
		inv.mapRect(r);
		Log.d(TAG, "rect left = "+r.left + " rect right = "+r.right
				+" rect top = "+r.top + " rect bottom = "+r.bottom);
		// Item derives its scale from r.width() divided by the bitmap width, so only the width of
		// the mapped rectangle sets its size.
		Item newItem = new Item(this, itemBmp, r);
		items.add(newItem);
		
		invalidateSelf();
		
		setEditable(items.size() - 1);
	}
	
	public Item getItem(int i){
		return items.get(i);
	}
	
	public int getItemCount(){
		return items.size();
	}
	
	/**
	 * Unfocuses every other item; an index of -1 clears all focus without retargeting the handles.
	 */
	public void setEditable(int which)
	{
		for (int i = 0; i < items.size(); i++) {
			if (i != which)
				items.get(i).focused = false;
		}
		
		// Retargeting is skipped when the item is already focused, so repeated taps on it leave
		// the handles alone.
		if (which >= 0 && !items.get(which).focused) {
			items.get(which).focused = true;
			scaleObject.setTarget(items.get(which));
			deleteObject.setTarget(items.get(which));
		}
	}
	
	public interface OnChangedListener
	{
		public void OnChanged(ItemDisplay container);
	}
	
	OnChangedListener mOnChanged = null;
	public void setOnChangedListener(OnChangedListener onChanged)
	{
		mOnChanged = onChanged;
	}
	/**
	 * Called after every handled touch, whether or not anything moved.
	 */
	void changed()
	{
		if (mOnChanged != null)
			mOnChanged.OnChanged(this);
	}
	
	/**
	 * ArrayList.get throws for an out-of-range index.
	 */
	public boolean removeItem(int which)
	{
		return removeItem(items.get(which));
	}
	/**
	 * Matches by reference, drops the handles' target if it was this item, and does not call
	 * changed().
	 */
	public boolean removeItem(Item which)
	{
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) == which) {
				items.remove(i);
				
				if (scaleObject.targetItem == which)
					scaleObject.targetItem = null;
				if (deleteObject.targetItem == which)
					deleteObject.targetItem = null;
				
				invalidateSelf();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only the handles currently aimed at item are repositioned, and a redraw is requested only if
	 * one was.
	 */
	public void forceReadjust(Item item)
	{
		boolean invalidate = false;
		if (scaleObject.targetItem == item) {
			scaleObject.readjust();
			invalidate = true;
		}
		if (deleteObject.targetItem == item) {
			deleteObject.readjust();
			invalidate = true;
		}
		if (invalidate)
			invalidateSelf();
	}

	/**
	 * Returns true only when a handle or item consumed the event and the gesture was not
	 * cancelled.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			Log.d(TAG, "pointer up in itemdisplay");
		}
		
		float[] coords = new float[] {event.getX(), event.getY()};
		// The shared touch state is updated before the early returns, so it stays in step even for
		// events that are ignored.
		curTouchState.onTouchEvent(event);
		
		boolean rc = false;
		
		if (items.size() == 0)
			return false;
		
		if (!allowmovement)
			return false;
		
		// Three or more pointers cancel the gesture; the cancelled check near the end then snaps
		// the handles back and returns false.
		if (event.getPointerCount() >= 3)
			curTouchState.cancel(); 
				
		int action = curTouchState.getLastAction();
		curTouchState.getPoint(0, touchPoint);
		
		for (;;) 
		{ //ghetto goto 

			// Handles get the event first, the scale handle before the delete handle, and a
			// claimed event skips the items entirely.
			if (showItemControls) {
				if (!rc)
					rc = scaleObject.onTouchEvent(curTouchState);
				if (!rc && canCloseItem)
					rc = deleteObject.onTouchEvent(curTouchState);
				
				if (rc) {
					scaleObject.readjust();
					deleteObject.readjust();
					break;
				}
			}
			
			// Walks from the topmost item down. Only a focused item can drag. On ACTION_DOWN the
			// first item under the point is focused and stops the walk.
			for (int i = items.size() - 1; i >= 0; i--)	{
				rc = items.get(i).onTouchEvent(curTouchState);
				if (curTouchState.getLastAction() == MotionEvent.ACTION_DOWN) { //only do the select/deselect on mousedown! 
					//deselect all but this item!
					if (items.get(i).hitTest(touchPoint)) {
						setEditable(i);
						rc = true;
					}
				}
				if (rc) 
					break;
			}
			
			// The loop never repeats; its breaks let the handle branch jump past the item pass.
			break;
		}
		
		//always update controls when done moving/touching stuff :/
		if (rc) {
			scaleObject.readjust();
			deleteObject.readjust();
		}
					
		changed();
		
		invalidateSelf();
		
		// On cancel the handles are repositioned around their target so no half-finished drag
		// leaves them displaced.
		if (curTouchState.getCanceled()) {
			scaleObject.readjust();
			deleteObject.readjust();
			return false;
		}
		
		return rc;
		
	}
	
	public RectF translate(RectF rect, float x, float y)
	{
		rect.left += x;
		rect.right += x;
		rect.top += y;
		rect.bottom += y;
		
		return rect;
	}
	
	/**
	 * Moves the item at pos to the end, so it is drawn on top and offered touches first; [A,B,C,D]
	 * with pos 1 becomes [A,C,D,B].
	 */
	public void shiftPositions(int pos)
	{
		Item it = items.get(pos);
		for (int i = pos; i < items.size() - 1; i++)
			items.set(i, items.get(i+1));
		items.set(items.size() - 1, it);
	}
	
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}


	/**
	 * Used by both draw passes for every item; it does not request a redraw itself.
	 */
	@Override
	public void setAlpha(int alpha) {
		this.globalAlpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}
	
	@Override
    public int getIntrinsicHeight() {
        return contentHeight;
    }
	
	 @Override
    public int getIntrinsicWidth() {
        return contentWidth;
    }
	 
    public int getMinHeight() {
        return contentHeight;
    }
	 
    public int getMinWidth() {
        return contentWidth;
    }
	 
	 /**
	  * Redraws only when the value actually changes, because the handles' visibility depends on
	  * it.
	  */
	 public void setAllowMovement(boolean allow) {
		 if (allowmovement != allow) {
			 allowmovement = allow;
			 invalidateSelf();
		 }
	 }

	/**
	 * Single touch tracker reused for every event; its matrix is set by setMatrix.
	 */
	TouchEvent curTouchState = new TouchEvent();
	Vector2D touchPoint = new Vector2D();
	
	/**
	 * The inverse goes to the touch tracker, and the scale ScrollZoomView reports for it becomes
	 * the handles' size multiplier. The handles are then repositioned at that size.
	 */
	public void setMatrix(Matrix m) {
		this.matrix.set(m);
		m.invert(this.inv);
		curTouchState.setMatrix(inv);
		
		float scale = ScrollZoomView.getMatrixScale(inv);
		scaleObject.setScaleSize(scale);
		deleteObject.setScaleSize(scale);
		
		scaleObject.readjust();
		deleteObject.readjust();
	}

	public void setSuperDimensions(int width, int height) {
		superWidth = width;
		superHeight = height;
	}
	
	/**
	 * Handles with a null target are neither drawn nor react to touches.
	 */
	public void clear() {
		items.clear();
		scaleObject.setTarget(null);
		deleteObject.setTarget(null);
		invalidateSelf();
	}

	/**
	 * One bitmap placed by matrix, which maps bitmap pixels into the display's drawing space. It
	 * owns its own move, scale and rotate gesture.
	 */
	public static class Item implements TouchMSRGesture.OnUpdatedListener, TouchMSRGesture.OnStartedListener
	{
		/**
		 * One static scratch array shared by every Item for mapPoint, so nothing is allocated per
		 * call.
		 */
		static float[] pointMap = new float[2];
		
		/**
		 * inverse mirrors matrix after each onMatrixChanged; initialMatrix is the snapshot taken
		 * when a gesture starts.
		 */
		Matrix matrix = new Matrix();
		Matrix inverse = new Matrix();
		Matrix initialMatrix = new Matrix();

		Bitmap bitmap = null;
		boolean selected = false;
		boolean focused = false;
		TouchMSRGesture touchMove = new TouchMSRGesture();
		TouchEvent touchEvent = new TouchEvent();
		boolean touchable = true;
		boolean alwaysHit = false;
		
		ItemDisplay itemDisplay = null;
		
		//scratch var
		Vector2D hitTestPoint = new Vector2D();
		Vector2D touchPoint = new Vector2D();
		
		/**
		 * Maps pos in place through matrix.
		 */
		public static void mapPoint(Matrix matrix, Vector2D pos) {
			pointMap[0] = pos.x;
			pointMap[1] = pos.y;
			matrix.mapPoints(pointMap);
			pos.x = pointMap[0];
			pos.y = pointMap[1];
		}
		
		/**
		 * With a null position the matrix stays identity and onMatrixChanged is not run, so the
		 * inverse is not computed.
		 */
		public Item(ItemDisplay itemDisplay, Bitmap bitmap, RectF position) {
			this.itemDisplay = itemDisplay;
			this.bitmap = bitmap; 
			if (position != null) {
				// Uniform scale taken from widths only; position's height is ignored.
				float scale = position.width() / bitmap.getWidth();
				matrix.preTranslate(position.left, position.top);
				matrix.preScale(scale, scale);
				onMatrixChanged();
			}
			
			this.touchMove.setOnUpdatedListener(this);
			this.touchMove.setOnStartedListener(this);
		}
		
		public void setBitmap(Bitmap bmp) {
			this.bitmap = bmp;
			//re-compute the handles
			this.itemDisplay.forceReadjust(this);
		}
		
		/**
		 * Maps the bitmap's centre pixel through the matrix; a null bitmap gives the mapped
		 * origin.
		 */
		public void getCenter(Vector2D vect) {
			vect.zero();
			vect.x = 0.5f * getWidth();
			vect.y = 0.5f * getHeight();
			mapPoint(this.matrix, vect);
		}
		
		public void setMatrix(Matrix matrix) {
			this.matrix.set(matrix);
			onMatrixChanged();
		}
		
		/**
		 * After dividing by the bitmap width, the item is width units wide, centered on position.
		 * E.g. bitmap width 200 and width 100 give a factor of 0.5.
		 */
		public void setMatrix(float width, Vector2D position) {
			matrix.reset();
			matrix.preTranslate(position.x, position.y);
			matrix.preScale(width, width);
			matrix.preScale(1.0f / this.getWidth(), 1.0f / this.getWidth());
			matrix.preTranslate(-getWidth() / 2.0f, -getHeight() / 2.0f);
			onMatrixChanged();
		}
		/**
		 * Top-left lands at (x, y) and the item becomes scale units wide, divided by the bitmap
		 * width as in the overload above.
		 */
		public void setMatrix(float x, float y, float scale) {
			matrix.reset();
			matrix.preTranslate(x, y);
			matrix.preScale(scale, scale);
			matrix.preScale(1.0f / this.getWidth(), 1.0f / this.getWidth());
			onMatrixChanged();
		}
		/**
		 * Every matrix change must pass through here, or hitTest uses a stale inverse and the
		 * handles stay where they were.
		 */
		public void onMatrixChanged()
		{
			matrix.invert(inverse);
			this.itemDisplay.forceReadjust(this);
		}
		public void setTouchable(boolean touchable) {
			this.touchable = touchable;
		}
		public void setAlwaysHit(boolean val) {
			this.alwaysHit = val;
		}
		public void getBounds(RectF outBounds) {
			outBounds.left  = 0;
			outBounds.right  = getWidth();
			outBounds.top  = 0;
			outBounds.bottom  = getHeight();
			
			matrix.mapRect(outBounds);
		}
		
		/**
		 * Untouchable items never hit, and alwaysHit items hit anywhere. Otherwise the point is
		 * mapped back into bitmap pixels and checked against [0, width) x [0, height).
		 */
		public boolean hitTest(Vector2D point) {
			if (!touchable)
				return false;
			
			if (alwaysHit) 
				return true;
			
			hitTestPoint.set(point);
			TouchEvent.mapPoint(this.inverse, hitTestPoint);
			if (hitTestPoint.x >= 0 && hitTestPoint.y >= 0 && hitTestPoint.x < getWidth() && hitTestPoint.y < getHeight())
				return true;
			
			return false;
		}
		boolean acceptTouches = true;
		/**
		 * Only a focused item moves. The hit test on ACTION_DOWN decides whether the rest of that
		 * touch sequence is accepted.
		 */
		public boolean onTouchEvent(TouchEvent touchState) {
			
			boolean rc = false;	
			
			// Cancelling here makes sure an item that loses focus mid-drag drops its gesture.
			if (!focused) {
				this.touchMove.cancel();
				this.touchEvent.cancel();
			} else {
				touchState.getPoint(0, touchPoint);
				
				if ((touchState.getLastAction()) == MotionEvent.ACTION_DOWN) {
					if (!hitTest(touchPoint)) {
						this.acceptTouches = false;
						return false;
					} else
						this.acceptTouches = true;
				}
				
				// A press that started off the item keeps it still until the next ACTION_DOWN.
				if (!acceptTouches) {
					touchEvent.cancel();
					touchMove.cancel();
				} else {
					touchEvent.onTouchEvent(touchState);
					rc = touchMove.onTouchEvent(touchEvent);
				}
			}
			
			return rc;
		}
		
		/**
		 * Takes the min and max of the four mapped corners, giving the axis-aligned bounds under
		 * rotation; a new RectF is allocated when rect is null.
		 */
		public RectF getBoundingRect(RectF rect) {
			
			if (rect == null)
				rect = new RectF();
			
			hitTestPoint.set(0,0);
			TouchEvent.mapPoint(matrix, hitTestPoint);
			
			rect.left = hitTestPoint.x;
			rect.top = hitTestPoint.y;
			rect.bottom = hitTestPoint.y;
			rect.right = hitTestPoint.x;
			
			hitTestPoint.set(this.getWidth(), this.getHeight());
			TouchEvent.mapPoint(this.matrix, hitTestPoint);
			if (hitTestPoint.x < rect.left)
				rect.left = hitTestPoint.x;
			if (hitTestPoint.x > rect.right)
				rect.right = hitTestPoint.x;
			if (hitTestPoint.y < rect.top)
				rect.top = hitTestPoint.y;
			if (hitTestPoint.y > rect.bottom)
				rect.bottom = hitTestPoint.y;
			
			hitTestPoint.set(this.getWidth(), 0);
			TouchEvent.mapPoint(this.matrix, hitTestPoint);
			if (hitTestPoint.x < rect.left)
				rect.left = hitTestPoint.x;
			if (hitTestPoint.x > rect.right)
				rect.right = hitTestPoint.x;
			if (hitTestPoint.y < rect.top)
				rect.top = hitTestPoint.y;
			if (hitTestPoint.y > rect.bottom)
				rect.bottom = hitTestPoint.y;
			
			hitTestPoint.set(0, this.getHeight());
			TouchEvent.mapPoint(this.matrix, hitTestPoint);
			if (hitTestPoint.x < rect.left)
				rect.left = hitTestPoint.x;
			if (hitTestPoint.x > rect.right)
				rect.right = hitTestPoint.x;
			if (hitTestPoint.y < rect.top)
				rect.top = hitTestPoint.y;
			if (hitTestPoint.y > rect.bottom)
				rect.bottom = hitTestPoint.y;
			
			return rect;
		}
		
		public float getWidth()
		{
			return bitmap == null ? 0 : bitmap.getWidth();
		}
		public float getHeight()
		{
			return bitmap == null? 0 : bitmap.getHeight();
		}
		
		/**
		 * Snapshot that onUpdated rebuilds from, so updates are absolute from the gesture start
		 * rather than cumulative.
		 */
		public void onStarted(TouchMSRGesture source) {
			initialMatrix.set(matrix);
			Log.d(TAG, "started touchmovegesture");
		}
		
		/**
		 * Rotates by rotate radians converted to degrees, for example pi/2 to 90, then scales
		 * about center, both after the start snapshot. The displacement is applied last.
		 */
		public void onUpdated(TouchMSRGesture source, Vector2D displacement,
				double scale, double rotate, Vector2D center) { 
			
			matrix.set(initialMatrix);
			float rotateF = (float) (180 * rotate / Math.PI);
			Log.d(TAG, "rotate = "+rotateF);
			matrix.postRotate(rotateF, center.x, center.y);
			matrix.postScale((float) scale, (float) scale, center.x, center.y);
			matrix.postTranslate(displacement.x, displacement.y);
			
			onMatrixChanged();
		}
	}
	
	float origDist;
	Vector2D origPos;
	
	/**
	 * Base for the on-screen controls. Its size is the bitmap size times scaleSize, so display
	 * zoom can resize the handles.
	 */
	static class HandleItem extends Item  
	{
		float scaleSize = 1;
		Matrix drawMatrix = new Matrix();
		
		public HandleItem(ItemDisplay itemDisplay, Bitmap bitmap,
				RectF position) {
			super(itemDisplay, bitmap, position);
		}
		
		@Override
		public float getWidth() {
			return super.getWidth() * scaleSize;
		}
		@Override
		public float getHeight() {
			return super.getHeight() * scaleSize;
		}
		
		public void setScaleSize(float size) {
			this.scaleSize = size;
		}
		
		/**
		 * The scale is pre-applied, so the bitmap is drawn at getWidth() by getHeight(), the same
		 * size hitTest checks in unscaled local space.
		 */
		public Matrix getDrawMatrix() {
			drawMatrix.set(matrix);
			drawMatrix.preScale(scaleSize, scaleSize);
			return drawMatrix;
		}
	}
	
	RectF origRect;
	
	/**
	 * Non-static so that removeItem reaches the enclosing display.
	 */
	class DeleteItem extends HandleItem
	{
		public Item targetItem;
		boolean bPressed = false;
		RectF itemRect = new RectF();
		RectF targetRect = new RectF();
		Vector2D center = new Vector2D();
		
		int pointerId = -1;
		
		Vector2D secondPoint = new Vector2D();
		Vector2D touchPoint = new Vector2D();
		
		public DeleteItem(ItemDisplay itemDisplay, Bitmap bitmap)
		{
			super(itemDisplay, bitmap, null);
		}
		
		public void setTarget(Item target) {
			this.targetItem = target;
			if (targetItem != null)
				readjust();
		}
		
		public float getDefaultDistanceAway() {
			float hypotonuse = targetItem.getWidth() * 0.5f;
			return hypotonuse + this.getWidth() * 0.5f;
		}
		
		/**
		 * Puts the handle's centre on the top-right corner of the target's axis-aligned bounds, by
		 * placing its top-left half a handle up and left of that corner.
		 */
		public void readjust() {
			this.getBounds(itemRect);
			
			if (targetItem == null)
				return;
			
			targetItem.getBounds(targetRect);
			
			matrix.reset();
			
			center.set(targetRect.right - getWidth() / 2 , targetRect.top - getHeight() / 2);
			
			matrix.preTranslate(center.x, center.y);
			
			onMatrixChanged();
		}
		
		/**
		 * Reacts only to a single pointer. It is armed by ACTION_DOWN on the handle and disarmed
		 * by a miss, extra pointers or cancel. The target is removed on ACTION_UP while still
		 * armed.
		 */
		public boolean onTouchEvent(TouchEvent touchState)
		{
			boolean rc = false;	
			
			if (targetItem == null || !targetItem.focused) 
				return false;
			
			getBounds(itemRect);
			
			boolean hit = false;
			
			if (touchState.getPointerCount() == 1) {
				touchState.getPoint(0, touchPoint);
				hit = hitTest(touchPoint);
			} else {
				bPressed = false;
			}
			
			if (!hit)
				bPressed = false;
				
			if (hit)
				if (touchState.getLastAction() == MotionEvent.ACTION_DOWN) {
					bPressed = true;
				}
			
			if (touchState.getCanceled())
				bPressed = false;
				
			// While armed every event is consumed, so the item below never starts a drag.
			if (bPressed) {
				if (touchState.getLastAction() == MotionEvent.ACTION_UP)
				{
					removeItem(targetItem);
				}
				
				rc = true;
			}
		
			
			return rc;
		}
	}
	/**
	 * Handle beside the target's right edge; dragging it rescales and rotates the target about the
	 * target's centre.
	 */
	static class ScaleItem extends HandleItem
	{
		public Item targetItem;
		boolean bPressed = false;
		RectF itemRect = new RectF();
		RectF targetRect = new RectF();
		Vector2D center = new Vector2D();
		TouchEvent initialTouchState = new TouchEvent();
		TouchEvent curTouchState = new TouchEvent();
		
		int pointerId = -1;
		
		Vector2D displacement = new Vector2D();
		
		Matrix initialMatrix = new Matrix();
		Vector2D width_vector = new Vector2D();
		Vector2D width_center = new Vector2D();
		
		Vector2D secondPoint = new Vector2D();
		Vector2D targetCenter = new Vector2D();
		Vector2D itemCenter = new Vector2D();
		
		public float getWidth(Matrix matrix, float widthf, float height)
		{
			//twice the mapped distance from the center to the middle of the right edge
			
			width_vector.x = widthf;
			width_vector.y = height * 0.5f;
			
			width_center.x = widthf * 0.5f;
			width_center.y = height * 0.5f;
			
			Item.mapPoint(matrix, width_center);
			Item.mapPoint(matrix, width_vector);
			
			width_vector.sub(width_center);
			
			return width_vector.length() * 2.0f;
		}
		public float getHeight(Matrix matrix, float width, float heightf)
		{
			//twice the mapped distance from the center to the middle of the bottom edge
			
			width_vector.x = width * 0.5f;
			width_vector.y = heightf;
			
			width_center.x = width * 0.5f;
			width_center.y = heightf * 0.5f;
			
			Item.mapPoint(matrix, width_center);
			Item.mapPoint(matrix, width_vector);
			
			width_vector.sub(width_center);
			
			return width_vector.length() * 2.0f;
		}
		
		public ScaleItem(ItemDisplay itemDisplay, Bitmap bitmap) {
			super(itemDisplay, bitmap, null);
		}
		
		public void setTarget(Item target) {
			this.targetItem = target;
			if (targetItem != null)
				readjust();
		}
		
		public float getDefaultDistanceAway() {
			float hypotonuse = targetItem.getWidth() * 0.5f;
			return hypotonuse + this.getWidth() * 0.5f;
		}

		public static double getAngle(Vector2D vector2d) {
			return getAngle(vector2d.x, vector2d.y);
		}
		/**
		 * A zero vector gives 0/0, so acos returns NaN. Example: (0, -1) gives acos(0) = pi/2,
		 * negated to -pi/2.
		 */
		public static double getAngle(double x, double y) {
			//angle of (x, y) from the positive x axis in radians, negative when y < 0
			
			double mag = Math.sqrt(x * x + y * y); 
			double angle = Math.acos(x / mag);
			
			if (y < 0)
				angle = -angle;

			return angle;
		}
		/**
		 * The matrix is reset first, so widthW and heightW below equal getWidth() and getHeight().
		 */
		public void readjust() {
			
			if (bitmap == null)
				return;
			
			this.getBounds(itemRect);
			
			matrix.reset();
			
			if (targetItem == null)
				return;
			
			// Example: target 200x100 at identity, handle 40 wide. The target-space point is (200,
			// 50), the middle of the right edge, and the second point is (220, 50), giving an
			// angle of 0.
			float widthW = getWidth(matrix, getWidth(), getHeight());
			float heightW = getHeight(matrix, getWidth(), getHeight());
			
			//point beside the right edge of the target, in target space
			center.set( getDefaultDistanceAway() + targetItem.getWidth() * 0.5f - widthW * 0.5f, targetItem.getHeight() * 0.5f);
			
			//a point further out along the same axis
			secondPoint.set(getDefaultDistanceAway() + targetItem.getWidth() * 0.5f , targetItem.getHeight() * 0.5f);
			
			//map both into screen space
			Item.mapPoint(targetItem.matrix, center);
			Item.mapPoint(targetItem.matrix, secondPoint);
			
			//direction pointing away from the target, to rotate the handle by
			secondPoint.sub(center);
			
			double angle = getAngle(secondPoint);
			
			// The handle's centre sits half a handle width outward from that edge point, turned to
			// the edge direction; in the example it covers 200..240 by 30..70.
			matrix.preTranslate(center.x + (float)Math.cos(angle) * widthW / 2.0f, center.y + (float)Math.sin(angle) * widthW / 2.0f);
			matrix.preRotate((float) (180 * angle / Math.PI));
			matrix.preTranslate(-widthW / 2.0f, -heightW / 2.0f);
			
			onMatrixChanged();
		}
		
		/**
		 * Focus is forced on so the inherited Item gesture drags the handle itself, and the target
		 * is then rebuilt from where the handle ended up.
		 */
		public boolean onTouchEvent(TouchEvent touchState)
		{
			boolean rc = false;	
			
			if (targetItem == null || !targetItem.focused) 
				return false;
			
			getBounds(itemRect);
			
			focused = true;
			rc = super.onTouchEvent(touchState);
			// On cancel the handle is put back at its rest spot, and rebuilding from there keeps
			// the target's current scale and angle.
			if (touchState.getCanceled()) {
				this.readjust();
				this.scaleTarget();
			}
			if (rc) {
				this.scaleTarget();
			}
			
			return rc;
		}
		
		
		/**
		 * Keeps the target centre fixed and sets its scale from the handle's distance and its
		 * angle from the handle's direction.
		 */
		void scaleTarget()
		{
			if (targetItem == null || bitmap == null)
				return;
			
			targetItem.getBounds(targetRect);
			
			targetCenter.x = targetItem.getWidth() * 0.5f;
			targetCenter.y = targetItem.getHeight() * 0.5f;
			
			Item.mapPoint(targetItem.matrix, targetCenter);
			
			float cx =targetCenter.x;
			float cy=targetCenter.y;
			
			this.getBounds(itemRect);
			
			itemCenter.x = getWidth() * 0.5f;
			itemCenter.y = getHeight() * 0.5f;
			
			Item.mapPoint(this.matrix, itemCenter);
			
			float dx = itemCenter.x - cx;
			float dy = itemCenter.y - cy;
									
			float widthW = getWidth(matrix, getWidth(), getHeight());
			// Equals half the target's unscaled width, the rest distance at scale 1.
			float def = getDefaultDistanceAway() - getWidth() * 0.5f;
			float newDist = (float) Math.sqrt(dx * dx + dy * dy) - widthW * 0.5f;
			
			// Example: target 200 wide centred at (100, 50), handle 40 wide dragged to centre
			// (320, 50). newDist = 220 - 20 = 200, def = 100, so ratio is 2 and the angle is 0.
			float ratio = (newDist) / (def);
			float angle = (float) (180 * getAngle(dx, dy) / Math.PI); 

			// Target matrix: move its centre to the origin, rotate, scale, then translate to (cx,
			// cy); onMatrixChanged then moves this handle to its new rest spot.
			targetItem.matrix.reset();
			this.targetItem.matrix.preTranslate(cx, cy);
			this.targetItem.matrix.preScale(ratio, ratio);
			this.targetItem.matrix.preRotate(angle);
			this.targetItem.matrix.preTranslate(-targetItem.getWidth() * 0.5f, -targetItem.getHeight() * 0.5f);
			
			targetItem.onMatrixChanged();
		}
	}

}
