// Stand-in for the GreenDroid library: its image cache. This stand-in keeps no images, so there is
// nothing to flush.
package greendroid.image;

public class ImageCache {

	public void flush() {
	}
}
