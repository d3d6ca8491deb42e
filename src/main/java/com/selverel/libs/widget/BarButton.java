/*
 * Builds a clickable vertical button with a BannerImage above a TextView, backed by a BarDrawable
 * that fades a highlight in while pressed and out after release. The image and text setters
 * forward to the two child views, and the public id travels with the button so a click handler can
 * tell buttons apart. BarDrawable keeps its own pressed state and fade level between draws,
 * redrawing itself until the fade settles.
 */
package com.selverel.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.utils.DeviceInfo;
import com.selverel.utils.Timer;

//button with an icon on top and text underneath
public class BarButton extends LinearLayout {

	
	/**
	 * Opaque tag of any type; BarMenu hands it to its delegate when this button is clicked.
	 */
	public Object id;
	
	BannerImage imageView;
	TextView textView;

	private void init(){
		Context context = getContext();
		
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// BannerImage requires a drawable before it is measured, so one of the image setters must
		// run before this button is laid out.
		imageView = new BannerImage(context);
		textView = new TextView(context);

		LinearLayout.LayoutParams imgparam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the image whatever vertical space the text leaves over, and bottom
		// gravity keeps it sitting just above the label.
		imgparam.weight = 1;
		imgparam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		imageView.setLayoutParams(imgparam);

		LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(txtParam);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		int scaledPadding = (int) Math.round(DeviceInfo.ppc() * 0.06);
		// the scaled padding is computed but the image is laid out without horizontal padding
		int padding = 0;
		if (padding < 0)
			padding = 0;
		imageView.setPadding(padding, 0, padding, 0);

		addView(imageView);
		addView(textView);
		
		// The drawable only changes look through state changes, which it gets because it reports
		// itself as stateful.
		this.setBackgroundDrawable(new BarDrawable() );
        this.setClickable(true);
	}
	
	
	public BarButton(Context context) {
		super(context);
		init();
	}

	/**
	 * Copies the current drawable and text of an existing icon and label into this button.
	 */
	public void useDetails(ImageView icon, TextView text) {
		Drawable dr = icon.getDrawable();
		setImageDrawable(dr);
		setText(text.getText());
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setImageDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setImageResource(int id) {
		imageView.setImageResource(id);
	}

	/**
	 * Intrinsic size of the current drawable; a drawable must already be set.
	 */
	public int getImageHeight() {
		return imageView.getDrawable().getIntrinsicHeight();
	}

	public int getImageWidth() {
		return imageView.getDrawable().getIntrinsicWidth();
	}

	/**
	 * Overrides only the height of the image's layout params and leaves the width and weight as
	 * they are.
	 */
	void setImageHeight(int height) {
		ViewGroup.LayoutParams param = imageView.getLayoutParams();
		param.height = height;
		imageView.setLayoutParams(param);
	}
	
	public void setImageSize(int w, int h){
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public static class BarDrawable extends Drawable {
		private static final String TAG = "BarDrawable";
		public boolean bPressed = false;
		public boolean animating = false;
		Timer dtTimer = new Timer();
		RectF boundRect = new RectF();
		Paint paint = new Paint();
		/**
		 * Highlight level from 0 to 1; it is advanced in draw and jumped up in onStateChange.
		 */
		double pressedAlpha = 0;
		public int baseColor = Color.TRANSPARENT;
		public int toColor = 0x7094A5EB;
		/**
		 * A negative value lets draw derive the corner radius from the bounds height.
		 */
		public int borderRadius = -1;
		
		
		/*
		 * mix two argb colors
		 */
		int mix(int from, int to, int amount) {
			// Blends each byte of the two colours by amount out of 256, so 0 gives from, 256 gives
			// to and 128 averages each channel, for example 0x00 and 0xFF give 0x7F.
			int iamount = 256 - amount;
			int r = ((from & 0xFF) * iamount + (to & 0xFF) * amount) / 256;
			int g = ((from >>> 8 & 0xFF) * iamount + (to >>> 8 & 0xFF) * amount) / 256;
			int b = ((from >>> 16 & 0xFF) * iamount + (to >>> 16 & 0xFF)
					* amount)
					/ 256;
			int a = ((from >>> 24 & 0xFF) * iamount + (to >>> 24 & 0xFF)
					* amount)
					/ 256;
			if (r > 255)
				r = 255;
			if (g > 255)
				g = 255;
			if (b > 255)
				b = 255;
			if (a > 255)
				a = 255;
			if (a < 0)
				a = 0;

			return (a << 24) | (b << 16) | (g << 8) | (r);
		}
		

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			boolean needsUpdate = false;
			
			double dt;
			// While animating, the step comes from dtTimer, which is restarted on every draw;
			// otherwise a fixed 1/60 s stands in.
			if( animating ){
				dt = dtTimer.seconds();
			}
			else{
				// assume a single frame at 60 fps
				dt = 1./60;
			}
			dtTimer.start();
		
			int radius;
			if( borderRadius < 0 ){
				// For example, 48 px high gives radius 4, and 20 px gives 2, raised to the minimum
				// of 3.
				radius = bounds.height()/10;
				if( radius < 3 )radius = 3;
			}
			else{
				radius = borderRadius;
			}
			
			boundRect.set(bounds);

			// Below 0.1 the highlight is skipped; only an opaque or partly opaque base colour is
			// filled, so the default transparent base draws nothing.
			if( pressedAlpha >= 0.1 )
			{

				paint.setColor(mix(baseColor, toColor, (int) Math.round((pressedAlpha*256.0))));
				if( radius > 0 )
					canvas.drawRoundRect(boundRect, radius, radius, paint);
				else
					canvas.drawRect(boundRect, paint);
			}
			else if((baseColor & 0xFF000000) != 0){
				paint.setColor(baseColor);
				if( radius > 0 )
					canvas.drawRoundRect(boundRect, radius, radius, paint);
				else
					canvas.drawRect(boundRect, paint);
			}

			double newPressedAlpha = pressedAlpha;
			// Pressing ramps the level up at 8 per second, reaching 1 in 0.125 s; releasing fades
			// at 4 per second, so 0.8 takes 0.2 s to reach 0.
			if( bPressed ){
				newPressedAlpha += 8 * dt;
			}
			else{
				newPressedAlpha -= 4 * dt;
			}
			
			if( newPressedAlpha > 1.0 ) newPressedAlpha = 1.0;
			if( newPressedAlpha < 0.0 ) newPressedAlpha = 0.0;
			
			if( newPressedAlpha != pressedAlpha ){
				needsUpdate = true;
				pressedAlpha = newPressedAlpha;
			}
			
			
			
			// Each draw that changes the level schedules another one, so the fade runs frame by
			// frame until it clamps at 0 or 1.
			if( needsUpdate ){
				animating = true;
				invalidateSelf();
			}
			else{
				animating = false;
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}
		
		
		
		@Override
		public boolean isStateful(){
			// Returning true makes the view forward its drawable state, which is how onStateChange
			// learns of presses.
			return true;
		}

		@Override
		public boolean onStateChange(int[] newstate) {
			Log.d(TAG, "state changed");
			boolean pressed = false;
			// Pressed is true only if the state set contains state_pressed.
			for (int n : newstate) {
				if (n == android.R.attr.state_pressed)
					pressed = true;
			}
			boolean invalidate = false;
			if (pressed != this.bPressed) {
				// on release, make sure the highlight is visible before it fades out
				if(bPressed && pressedAlpha < 0.8)
					pressedAlpha = 0.8;
				
				bPressed = pressed;
				invalidate = true;
				
			}

			if (invalidate)
				this.invalidateSelf();

			// True tells the caller the look changed and a redraw is needed.
			return invalidate;
		}
		

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}

}
