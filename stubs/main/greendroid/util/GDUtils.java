// Stand-in for the GreenDroid library: GDUtils, giving the application's one image cache.
package greendroid.util;

import android.content.Context;

import greendroid.image.ImageCache;

public class GDUtils {

	private static final ImageCache imageCache = new ImageCache();

	/**
	 * The context is ignored; GreenDroid takes the cache from its GDApplication.
	 */
	public static ImageCache getImageCache(Context context) {
		return imageCache;
	}
}
