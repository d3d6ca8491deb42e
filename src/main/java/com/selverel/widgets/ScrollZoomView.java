package com.selverel.widgets;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selverel.libs.utils.events.TouchEvent;
import com.selverel.libs.utils.events.TouchMSRGesture;
import com.selverel.math.Vector2D;

public class ScrollZoomView extends View
implements TouchMSRGesture.OnUpdatedListener, TouchMSRGesture.OnStartedListener{
	private static final String TAG = "ScrollZoomView";

	private Matrix matrix = new Matrix();

    // We can be in one of these 3 states
    protected static final int NONE = 0;
    protected static final int DRAG = 1;
    protected static final int ZOOM = 2;
    protected int mode = NONE;

    boolean needsInvalidate = false;

    protected float scaleFactor;
    private float totX = 0;
    private float totY = 0;
    float totScale=1;

    boolean hasMultiTouch = true;

    boolean touchEventEnabled=true;
    float maxZoom = 4f;

    public static final int AUTO_FIT_WIDTH = 1;
    public static final int AUTO_FIT_HEIGHT = 2;
    public static final int AUTO_FIT_ALL = 3;
    public static final int AUTO_FIT_FILL = 4;
    public static final int AUTO_FIT_TOP = 5;
    public int autoFitMethod = AUTO_FIT_FILL;
    public boolean alwaysAutoFited = false;

    public interface OnMatrixChangedListener{
    	public void onMatrixChanged(ScrollZoomView v, Matrix m);
    }
    OnMatrixChangedListener mOnMatrixChangedListener = null;
    public void setOnMatrixChangedListener(OnMatrixChangedListener listen){
    	this.mOnMatrixChangedListener = listen;
    }

    public ScrollZoomView(Context context) {
        super(context);
        init();
    }

    public ScrollZoomView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    void init(){
    	// The layout editor has no package manager or gesture support, so setup is skipped there.
    	if( isInEditMode() )
    		return;
    	hasMultiTouch=
    		getContext().getPackageManager().
    			hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
    	Log.d(TAG,"multitouch = " + hasMultiTouch);
    	touchGesture.setOnStartedListener(this);
    	touchGesture.setOnUpdatedListener(this);
    	// Both helpers are marked resetable so that each new touch sequence starts clean.
    	touchGesture.setResetable(true);
    	touchEvent.setResetable(true);

    }



    int original_bmpW;
    int original_bmpH;
    public void setContentSize(int width, int height) {
    	// The hook fires only on an actual change, so repeating the same size does nothing.
    	if( width!=original_bmpW ||
    		height!=original_bmpH ){
    		original_bmpW = width;
    		original_bmpH = height;
    		onContentSizeChanged(width,height);
    	}
    }

    public int getContentWidth() { return original_bmpW; }
    public int getContentHeight() { return original_bmpH; }

    public void onContentSizeChanged(int width, int height) {}


    private void makeTotVariablesMoreAccurate(){
    	matrix.getValues(matrixValues);
    	totScale = matrixValues[Matrix.MSCALE_X];
    	totX = matrixValues[Matrix.MTRANS_X];
    	totY = matrixValues[Matrix.MTRANS_Y];
    }

    /**
     * This buffer is shared by all instances and is not synchronised, so getMatrixScale is meant
     * for a single thread.
     */
    static float[] matrixValues_static = new float[9];
    public static float getMatrixScale(Matrix mat){
    	mat.getValues(matrixValues_static);
    	return matrixValues_static[Matrix.MSCALE_X];
    }

    protected void countTouches( MotionEvent event ){
        // The masked action is used so that POINTER_DOWN and POINTER_UP are recognised for any
        // pointer index. The count is floored at zero so that unbalanced up events cannot drive it
        // negative.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        // Down or pointer down, increase # of touches
	    	case MotionEvent.ACTION_DOWN:
	        case MotionEvent.ACTION_POINTER_DOWN: {
	        	Log.d(TAG,"ACTION DOWN");
	        	numberOfTouches++;
	        	break;
	        }
	        // up or pointer up. decrease # of touches
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_POINTER_UP: {
	        	Log.d(TAG,"ACTION UP");
	        	numberOfTouches--;
	        	if(numberOfTouches<=0) numberOfTouches=0;
	        	break;
	        }
	        case MotionEvent.ACTION_MOVE:
	        	break;
        }
    }

    public String eventName(int action) {
        String name = "?";
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            name = "ACTION_DOWN";
            break;
        case MotionEvent.ACTION_UP:
            name = "ACTION_UP";
            break;
        case MotionEvent.ACTION_POINTER_UP:
            name = "ACTION_POINTER_UP";
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            name = "ACTION_POINTER_DOWN";
            break;
        case MotionEvent.ACTION_MOVE:
            name = "ACTION_MOVE";
            break;
        default:
        	name="ACTION="+action+"?";
        }
        return name;
    }


    public void enableTouchEvent(boolean canTouch) {
    	touchEventEnabled = canTouch;
    }

    int minTouches=-1;
    public void setMinTouches(int n) { minTouches = n; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

    	// Touches are ignored, and not consumed, while auto-fit is locked, while touch is
    	// disabled, or while fewer than minTouches pointers are down. The default of -1 never
    	// blocks.
    	if( alwaysAutoFited ||
    			!touchEventEnabled ||
    			event.getPointerCount()<minTouches ) return false;

    	touchEvent.onTouchEvent(event);
    	return touchGesture.onTouchEvent(touchEvent);
    }

    public void setMaxZoom(float max) {
    	maxZoom = max;
    }

    public void onMatrixChanged(Matrix matrix){
    	if( mOnMatrixChangedListener!=null )
    		mOnMatrixChangedListener.onMatrixChanged(this,matrix);
    }

    /**
     * Moves the bitmap so we wont be beyond it's borders
     * @return true, if the bounds were fixed.
     */
    public boolean fixBounds(){
    	boolean didFix=false;

    	// totX, totY and totScale are reread from the matrix first, because earlier postTranslate
    	// calls leave them stale.
    	makeTotVariablesMoreAccurate();

    	// totScale is read from MSCALE_X only, which assumes the matrix holds uniform scale and no
    	// rotation.
    	int bmpW = (int)(original_bmpW*totScale);
    	int bmpH = (int)(original_bmpH*totScale);
        float nTotX = -totX;

    	// Each axis is clamped so the content always covers at least the view's centre. Panning
    	// can leave up to half a view of empty space, but no more.
    	if(totX>(dispW/2)){ // left edge of bmp right of the view's centre
    		// move img left so left edge = view centre
    		matrix.postTranslate(-totX+dispW/2,0);
    		totX=dispW/2;
    		didFix=true;
    	}
    	if(nTotX+dispW/2>bmpW){ // right edge of bmp left of the view's centre
    		// move img right so right edge = view centre
    		matrix.postTranslate(nTotX+dispW/2-bmpW,0);
    		totX=dispW/2+bmpW;
    		didFix=true;
    	}

    	// nTotX is reused here for the vertical axis and now holds -totY.
    	nTotX = -totY;
    	if(nTotX+dispH/2>bmpH){ // bottom edge of bmp above the view's centre
    		// move img down so bottom edge = view centre
    		matrix.postTranslate(0,nTotX+dispH/2-bmpH);
    		totY=-(bmpH-dispH/2);
    		didFix=true;
    	}
    	if(totY>(dispH/2)){ // top edge of bmp below the view's centre
    		// move img up so top edge = view centre
    		matrix.postTranslate(0,-totY+dispH/2);
    		totY=dispH/2;
    		didFix=true;
    	}

    	return didFix;
    }

    /**
     * Makes sure this transformation point (assuming it is getting
     * placed in the 1/1 content size) ends up in the viewport.
     * @param vec
     */
    public void ensurePointInView(Vector2D vec) {
    	ensurePointInView(vec.x,vec.y);
    }
    public void ensurePointInView(float x, float y){
    	float[] arr = new float[]{x,y};
    	boolean changed = false;
		// The point is first taken from content coordinates to view coordinates. It is then
		// shifted by the least amount that brings it inside the view on each axis.
		matrix.mapPoints(arr);
		final float px = arr[0], py=arr[1];
		final float viewportLeftx = 0, viewportTopy = 0;
    	final float viewportRightx = dispW + viewportLeftx;
    	final float viewportBottomy = dispH + viewportTopy;
    	Log.d(TAG, "viewport: "+viewportLeftx+", "+viewportTopy+
    			", "+viewportRightx+", "+viewportBottomy + "     "+
    			px +", "+py);
		if( px < viewportLeftx ){
			matrix.postTranslate( viewportLeftx - px, 0 );
			changed=true;
			Log.d(TAG, "viewport ensure in view: x < topLeftX");
		}
		else if( px > viewportRightx ){
			matrix.postTranslate( viewportRightx - px, 0 );
			changed=true;
			Log.d(TAG, "viewport ensure in view: x > bottomRightX");
		}
		if( py < viewportTopy ){
			matrix.postTranslate( 0, viewportTopy - py );
			changed=true;
			Log.d(TAG, "viewport ensure in view: y < topLeftY");
		}
		else if( py > viewportBottomy ){
			matrix.postTranslate( 0, viewportBottomy - py );
			changed=true;
			Log.d(TAG, "viewport ensure in view: y > bottomRightY");
		}
		// Listeners are notified only when the matrix actually moved.
		if( changed ){
			onMatrixChanged(matrix);
		}
    }

    /**
     * This is with respect to the original image (or starting content size).
     * @return
     */
    public float getZoom() {
    	return totScale;
    }

    /**
     * Fits the contents to the view according to autoFitMethod
     */
    public void fitContents(){
    	fitContents(extraScale);
    }

    float extraScale=1;
    public void setExtraScale(float extra) {
    	extraScale=extra;
    }


    /**
     * Fits the contents to the view according to autoFitMethod
     */
    public void fitContents(float extraScale){
    	// Only runs once the view and its content have a real size, since the ratios below divide
    	// by them.
    	if(dispW<=0 || dispH<=0 || original_bmpW<=0 || original_bmpH<=0){
    		return;
    	}
    	float scaleFactorW = original_bmpW / (float)dispW;
    	float scaleFactorH = original_bmpH / (float)dispH;
    	// FILL takes the smaller ratio, so the content covers the whole view and one side
    	// overflows. ALL takes the larger ratio, so all of the content fits. TOP scales by width
    	// like WIDTH but is not centred.
    	if( autoFitMethod==AUTO_FIT_FILL )
    		scaleFactor=Math.min(scaleFactorW, scaleFactorH);
    	else if( autoFitMethod==AUTO_FIT_ALL )
    		scaleFactor=Math.max(scaleFactorW, scaleFactorH);
    	else if( autoFitMethod==AUTO_FIT_WIDTH)
    		scaleFactor = scaleFactorW;
    	else if( autoFitMethod==AUTO_FIT_HEIGHT)
    		scaleFactor = scaleFactorH;
    	else if( autoFitMethod==AUTO_FIT_TOP)
    		scaleFactor = scaleFactorW;
    	Log.d(TAG, "setUpScale scaleFactorW = "+scaleFactorW);
    	Log.d(TAG, "setUpScale scaleFactorH = "+scaleFactorH);
    	Log.d(TAG, "setUpScale scaleFactor = "+scaleFactor);
    	matrix.reset();
    	// scaleFactor is content-per-view pixels, so the matrix scale is its inverse.
    	matrix.postScale(1f/scaleFactor, 1f/scaleFactor);
        // Center the image
    	if( autoFitMethod==AUTO_FIT_TOP )
    		matrix.postTranslate( 0, 0);
    	else
	        matrix.postTranslate(
	           (dispW - original_bmpW/scaleFactor)/2,
	           (dispH - original_bmpH/scaleFactor)/2);
    	// From here on scaleFactor limits how far the user can zoom out
    	scaleFactor = Math.max(scaleFactorW,scaleFactorH);
    	// After fitting, scaleFactor stops being the fit divisor and becomes the zoom-out limit.
    	// Here it is the larger of the two ratios times (1.05 + extraScale). With ratios 2 and 3
    	// and extraScale 1, that is 3 * 2.05 = 6.15, so the user can zoom out to scale 1/6.15.
    	scaleFactor = (float)(scaleFactor*(1.05+extraScale));

	        fixBounds();
        needsInvalidate=false;
        onMatrixChanged(matrix);
        invalidate();
    }

	boolean isFit=false;
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	if( isInEditMode() )
    		return;
		super.onSizeChanged(w, h, oldw, oldh);
		dispW=w; dispH=h;
		if( dispW<=0 || dispH<=0 ) return;
		// The content is fitted only the first time the view gets a size with content to fit.
		// After that, resizes keep the user's pan and zoom, unless alwaysAutoFited is set.
		if( !isFit || alwaysAutoFited ){
			isFit = original_bmpW>0 && original_bmpH>0;
			fitContents();
		}
    }

	/**
	 * Size of the view.
	 */
	int dispW, dispH;

    float[] matrixValues = new float[9];

    public void getInnerTransformMatrix(Matrix mat){
    	mat.set(matrix);
    }

    public void setInnerTransformMatrix(Matrix mat){
    	// Setting an identical matrix is a no-op. This stops two synced views from calling each
    	// other endlessly.
    	if( !matrix.equals(mat) ){
    		matrix.set(mat);
    		onMatrixChanged(matrix);
    		invalidate();
    	}
    }

	@Override
	public void onStarted(TouchMSRGesture gesture) {
		// The matrix is snapshotted at the start of the gesture as the base for onUpdated.
		// Listeners are notified only if it differs from the previous snapshot.
		if( !initialMatrix.equals(matrix) ){
			initialMatrix.set(matrix);
			onMatrixChanged(matrix);
		}
	}

	Matrix initialMatrix = new Matrix();
	TouchMSRGesture touchGesture = new TouchMSRGesture();
	TouchEvent touchEvent = new TouchEvent();
	@Override
	public void onUpdated(TouchMSRGesture gesture,
			Vector2D displacement, double scale, double rotate, Vector2D center) {
    	// Every update starts again from the matrix captured when the gesture began, because
    	// displacement and scale are totals since the start, not per-event deltas. Applying them
    	// to the current matrix would compound them.
    	matrix.set(initialMatrix);

    	makeTotVariablesMoreAccurate();

    	float dScale = (float) scale;
    	double scaleTimesCurScale = scale*totScale;
    	// the max zoom limit wins over the min zoom limit
    	if( scaleTimesCurScale > (maxZoom) ){
    		dScale = (maxZoom) / (totScale);
    	}
    	else if( scaleTimesCurScale < (1.0/scaleFactor)){
    		dScale = (float) (1.0/(scaleFactor*totScale));
    	}
    	matrix.postScale(dScale, dScale, center.x, center.y);
    	matrix.postTranslate( displacement.x, displacement.y);
    	fixBounds();
	    onMatrixChanged(matrix);
    	invalidate();
  	}

	Vector2D centerTouch = new Vector2D();
	boolean resetTouches = false;
	int numberOfTouches=0;
	Vector2D newMid_touchEvent = new Vector2D();
	Vector2D start_reuse = new Vector2D();
}
