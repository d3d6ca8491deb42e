/*
 * A stateful button-highlight drawable that fades from baseColor toward toColor while pressed or
 * checked. Each draw call runs drawBegin to pick a time step, defaultDraw to paint the blended
 * rectangle, and drawEnd to move pressedAlpha and decide whether to invalidate again.
 * onStateChange and setChecked change the flags that drawEnd reads, and the self-invalidation
 * keeps frames coming until pressedAlpha settles at 0 or 1.
 */
package com.selverel.libs.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.selverel.utils.Timer;

public class ButtonDrawable extends Drawable
{
	private static final String TAG = "BarDrawable";

	protected boolean drawDefault;

	public boolean bPressed = false;

	protected boolean bChecked = false;

	public boolean animating = false;

	Timer dtTimer = new Timer();
	public double draw_dt;

	RectF boundRect = new RectF();
	Paint paint = new Paint();

	/**
	 * Highlight level from 0 (base colour only) to 1 (toColor only); it is changed by drawEnd and
	 * onStateChange.
	 */
	double pressedAlpha = 0.0f;

	public int baseColor = Color.TRANSPARENT;
	public int toColor   = 0x7094A5EB;
	/**
	 * A negative value selects the automatic radius in getBorderRadius.
	 */
	public int borderRadius = -1;

	/**
	 * Blends each of the four 8-bit channels separately, with amount out of 256 given to side2.
	 * For example, a channel of 0 in side1 and 200 in side2 with amount 64 gives (0*192 +
	 * 200*64)/256 = 50. The result keeps the byte order of the inputs.
	 */
	public static int mix(int side1, int side2, int amount)
	{
		int complement = (1 << 8) - amount;
		int r = ((side1 & 0xFF) * complement + (side2 & 0xFF) * amount) / (1 << 8);

		int g = (((side1 >>> 8) & 0xFF) * complement + ((side2 >>> 8) & 0xFF) * amount) / (1 << 8);
		int b = (((side1 >>> 16) & 0xFF) * complement + ((side2 >>> 16) & 0xFF) * amount) / (1 << 8);
		int a = (((side1 >>> 24) & 0xFF) * complement + ((side2 >>> 24) & 0xFF) * amount) / (1 << 8);

		if (r > 255) r = 255;
		if (g > 255) g = 255;
		if (b > 255) b = 255;
		if (a > 255) a = 255;
		if (a <   0) a = 0;

		return (r | (g << 8) | (b << 16) | (a << 24));
	}

	/**
	 * Compute the frame time step, call before doing any rendering
	 */
	public double drawBegin()
	{
		double fdt;

		// While animating, the step is the time measured since the previous drawBegin; otherwise a
		// fixed 60 fps step is assumed.
		if (this.animating) {
			fdt = this.dtTimer.seconds();
		} else {
			fdt = 1.0 / 60.0; // go for a 60fps
		}
		// cap the dt so a long pause doesn't jump the animation
		if (fdt > (1/24.0)) fdt = 1.0/24.0; // slowest frame step considered (24fps)
		this.draw_dt = fdt;
		this.dtTimer.start();

		return fdt;
	}

	/**
	 * Update animation state at end of view rendering
	 */
	public void drawEnd(boolean forceRepaintAlways)
	{
		boolean repaint = forceRepaintAlways;
		// handle pressed state, make it animate
		double newpr = this.pressedAlpha;
		// Pressed or checked raises the level at 8 per second, and releasing lowers it at 4 per
		// second. At the 1/60 step, it rises from 0 to 1 in 8 frames and falls back in 15 frames.
		if (this.bPressed || this.bChecked)
		{
			newpr += this.draw_dt * 8.0f;
		}
		else
		{
			newpr -= this.draw_dt * 4.0f;
		}
		if (newpr > 1.0f) newpr = 1.0f;
		if (newpr < 0.0f) newpr = 0.0f;
		// Once the level is pinned at 0 or 1 and nothing forces a repaint, animating turns off and
		// the self-invalidation loop stops.
		if (newpr != this.pressedAlpha) {
			repaint = true;
			this.pressedAlpha = newpr;
		}

		if (repaint) {
			this.animating = true;
			this.invalidateSelf();
		} else {
			this.animating = false;
		}
	}

	public int getBorderRadius()
	{
		int rad;
		// Automatic radius is a tenth of the bounds height, at least 3. A height of 48 gives 4; a
		// height of 20 gives 2, which is raised to 3.
		if (borderRadius < 0)
		{
			Rect b = getBounds();
			rad = b.height() / 10;
			if (rad < 3) rad = 3;
		}
		else
		{
			rad = borderRadius;
		}
		return rad;
	}

	public void setBorderRadius(int rad)
	{
		borderRadius = rad;
	}
	
	/**
	 * Returns the shared boundRect, so the values change on the next call.
	 */
	public RectF getBoundsF()
	{
		boundRect.set(getBounds());
		return boundRect;
	}
	
	/**
	 * Packs r in the lowest byte and a in the highest, the same order mix works in.
	 */
	public int makeRGBA(int r, int g, int b, int a)
	{
		return r | (g << 8) | (b << 16) | (a << 24);
	}

	public int getDrawColor()
	{
		int col = 0;
		final int alph = 256;
		// The same colour choice as defaultDraw. Below 0.10 the result is baseColor only when its
		// alpha byte is non-zero; otherwise it is 0.
		if (pressedAlpha >= 0.10)
		{
			// pressedAlpha 1.0 becomes 256, so the complement in mix is 0 and the colour is pure
			// toColor.
			col = mix(this.baseColor, toColor, (int)Math.round(pressedAlpha * alph));
		}
		else
		{
			if ((baseColor & 0xFF000000) != 0)
			{
				col = baseColor;
			}
		}
		return col;
	}
	
	public void defaultDraw(Canvas can)
	{
		int radius = getBorderRadius();
		Rect b = getBounds();
		boundRect.set(b);
		RectF brect = boundRect;

		// should I draw?
		if (pressedAlpha >= (0.10))
		{
			paint.setColor(mix(baseColor, toColor, (int)Math.round(pressedAlpha * 256)));
			// A radius of 0 or less, reachable only through setBorderRadius, draws square corners.
			if (radius > 0)
			{
				can.drawRoundRect(brect, radius, radius, paint);
			}
			else
			{
				can.drawRect(brect, paint);
			}
		}
		else
		{
			// handle default case
			if ((baseColor & 0xFF000000) != 0)
			{
				paint.setColor(baseColor);
				if (radius > 0)
				{
					can.drawRoundRect(brect, radius, radius, paint);
				}
				else
				{
					can.drawRect(brect, paint);
				}
			}
		}
	}

	@Override
	public void draw(Canvas can)
	{
		drawBegin();
		defaultDraw(can);
		drawEnd(false);
	}	

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha)
	{
	}

	@Override
	public void setColorFilter(ColorFilter cFilter)
	{
	}


	@Override
	public boolean isStateful()
	{
		return true;
	}


	@Override
	public boolean onStateChange(int stateSet[])
	{
		boolean pressed = false;
		for (int state: stateSet) {
			if (state == android.R.attr.state_pressed) {
				pressed = true;
			}
		}
		boolean anySelectChanged = false;
		// Only a change in the pressed flag counts, and the method returns true only then, as
		// Drawable requires for a changed appearance.
		if (pressed != this.bPressed)
		{
			// On release, the level is raised to at least 0.8, so a quick tap still shows a
			// highlight that then fades out at the release rate.
			if (this.bPressed)
			{
				if (this.pressedAlpha < 0.8)
				{
					this.pressedAlpha = 0.8;
				}
			}
			this.bPressed = pressed;
			anySelectChanged = true;
		}

		if (anySelectChanged)
		{
			this.invalidateSelf();
		}

		// we must return true only if we changed our appearance
		return anySelectChanged;
	}

	public void setChecked(boolean checked)
	{
		// The checked flag keeps the level rising in drawEnd, like pressed, until
		// setChecked(false).
		if (this.bChecked != checked)
		{
			this.bChecked = checked;
			this.invalidateSelf();
		}
	}

	public boolean getChecked()
	{
		return this.bChecked;
	}


	/**
	 * (Convenience function) layer a button drawable on top of the given drawable
	 * @param normalOrBackground - Drawable for background
	 */
	public static LayerDrawable layerOnTop(Drawable normalOrBackground)
	{
		// The button is the upper layer, so its highlight is painted over the background.
		ButtonDrawable button = new ButtonDrawable();
		Drawable[] layers = new Drawable[2];
		layers[0] = normalOrBackground;
		layers[1] = button;
		return new LayerDrawable(layers);
	}

}
