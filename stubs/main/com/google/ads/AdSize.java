// Stand-in for the Google AdMob SDK: banner sizes. Only the smart banner (full width, 50dp high)
// is used.
package com.google.ads;

public class AdSize {

	/**
	 * Fixed at 50dp; AdMob's smart banner height follows the screen height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
