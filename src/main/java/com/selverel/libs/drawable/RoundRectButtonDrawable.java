package com.selverel.libs.drawable;

/** A button background: a rounded rectangle in a solid colour that tints while pressed. */
public class RoundRectButtonDrawable extends ButtonDrawable {
	public RoundRectButtonDrawable() {
		// Both colours are fully opaque; toColor is the lighter one.
		baseColor = 0xFF3B5B8C;
		toColor = 0xFF7094C8;
	}
}
