package com.selverel.utils;

/** Measures the seconds passed since the last start(). */
public class Timer {
	/**
	 * Set at construction, so seconds() works before any start().
	 */
	long startNanos = System.nanoTime();

	public void start() {
		startNanos = System.nanoTime();
	}

	public double seconds() {
		return (System.nanoTime() - startNanos) / 1e9;
	}
}
