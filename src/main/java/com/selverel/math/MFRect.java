package com.selverel.math;

/** A float rectangle kept as origin and size. */
public class MFRect {
	/**
	 * Nothing is checked: width and height may be negative, and then right() lies left of x.
	 */
	public float x, y, width, height;

	public float right() {
		return x + width;
	}

	public float bottom() {
		return y + height;
	}
}
