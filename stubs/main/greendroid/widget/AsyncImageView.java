// Stand-in for the GreenDroid library: AsyncImageView, an ImageView that shows a default bitmap
// and loads the image of a URL on a worker thread. Loading waits while the view is paused.
package greendroid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AsyncImageView extends ImageView {

	private static final String TAG = "AsyncImageView";

	/** The loaded image, null until the current URL has been loaded. */
	public Bitmap mBitmap;

	private Bitmap defaultBitmap;
	private String url;
	private String loadingUrl;
	private boolean paused;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageView(Context context) {
		super(context);
	}

	public void setDefaultImageBitmap(Bitmap bitmap) {
		defaultBitmap = bitmap;
		if (mBitmap == null)
			setImageBitmap(bitmap);
	}

	public void setUrl(String url) {
		if (url != null && url.equals(this.url) && (mBitmap != null || url.equals(loadingUrl)))
			return;
		this.url = url;
		mBitmap = null;
		setImageBitmap(defaultBitmap);
		if (!paused)
			load();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused && mBitmap == null)
			load();
	}

	private void load() {
		final String url = this.url;
		if (url == null || url.equals(loadingUrl))
			return;
		loadingUrl = url;
		// Each load fetches the URL again; GreenDroid's loader would first look in its image
		// cache.
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "could not load " + url, e);
				}
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (!url.equals(AsyncImageView.this.url))
							return;
						loadingUrl = null;
						if (loaded != null) {
							mBitmap = loaded;
							setImageBitmap(loaded);
						}
					}
				});
			}
		}.start();
	}
}
