/*
 * A Drawable whose bitmap is decoded lazily on one shared background HandlerThread and can be
 * recycled and decoded again later. draw sets okToLoad and, with no bitmap, calls startLoading.
 * That posts the LoadRunner, which decodes through the BitmapLoader, stores the result and posts
 * invalidateRunnable to the main thread so the next draw shows the bitmap. The flags updating,
 * okToLoad and willInvalidate, and the bitmap, are guarded by synchronized(this) and shared
 * between the UI and worker threads. Every instance is listed weakly in loadedList for bulk
 * unloading, and the static helpers unload drawables whose views lie outside a
 * HorizontalScrollView's visible area.
 */
package com.selverel.libs.drawable;

import android.annotation.TargetApi;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.selverel.utils.BitmapUtils;
import com.selverel.utils.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class ReloadableBitmapDrawable extends Drawable
{
	private static final String TAG = "ReloadableBitmapDrawable";

	/**
	 * The thread and both handlers are created by the first constructor call and shared by every
	 * instance afterwards.
	 */
	static HandlerThread thread;
	static Handler mainHandler;
	static Handler handler;

	static ArrayList<WeakReference<ReloadableBitmapDrawable>> loadedList = new ArrayList<WeakReference<ReloadableBitmapDrawable>>();

	public interface OnLoadListener
	{
		void onLoad(ReloadableBitmapDrawable reloadBDrawable);
	}


	public interface ExtractReloadable
	{
		/**
		 * Take a view, return a reloadable bitmap
		 * @param v view to search
		 * @return null or valid Reloadable Bitmap Drawable
		 */
		ReloadableBitmapDrawable extractReloadable(View v);
	}

	static Random randomGen = new Random();

	/**
	 * Tried in order by getFromView; the first non-null result wins. The list is filled by
	 * initBasicExtractions when the first drawable is constructed, so it is empty before then.
	 */
	static ArrayList<ExtractReloadable> extractFunctions = new ArrayList<ExtractReloadable>();

	static int loadCount = 0;

	/**
	 * Returns null when no extraction function recognises the view.
	 */
	public static ReloadableBitmapDrawable getFromView(View v)
	{
		final int N = extractFunctions.size();
		for (int i = 0; i < N; ++i)
		{
			ExtractReloadable function = extractFunctions.get(i);
			ReloadableBitmapDrawable drawable = function.extractReloadable(v);
			if (drawable != null)
			{
				return drawable;
			}
		}
		return null;
	}

	public static void initBasicExtractions()
	{
		// Finds a drawable set directly on an ImageView.
		extractFunctions.add(new ExtractReloadable() {

			@Override
			public ReloadableBitmapDrawable extractReloadable(View v) {
				ReloadableBitmapDrawable drawable = null;
				if (v instanceof ImageView)
				{
					ImageView iv = (ImageView)v;
					Drawable dr = iv.getDrawable();
					if (dr instanceof ReloadableBitmapDrawable)
					{
						drawable = (ReloadableBitmapDrawable)dr;
					}
				}
				return drawable;
			}
		});
		// Finds the first reloadable layer inside an ImageView's LayerDrawable.
		extractFunctions.add(new ExtractReloadable() {

			@Override
			public ReloadableBitmapDrawable extractReloadable(View v) {
				ReloadableBitmapDrawable drawable = null;
				if (v instanceof ImageView)
				{
					ImageView iv = (ImageView)v;
					Drawable dr = iv.getDrawable();
					if (dr instanceof LayerDrawable)
					{
						LayerDrawable layer = (LayerDrawable)dr;
						for (int i = 0; i < layer.getNumberOfLayers(); ++i) {
							dr = layer.getDrawable(i);
							if (dr instanceof ReloadableBitmapDrawable)
							{
								return (ReloadableBitmapDrawable)dr;
							}
						}
					}
				}
				return drawable;
			}
		});
	}

	/**
	 * Holds the drawable only weakly, so a queued load does not keep it alive; run does nothing
	 * once the drawable has been collected.
	 */
	static class LoadRunner implements Runnable
	{
		WeakReference<ReloadableBitmapDrawable> drawableRef;

		public void setRef(ReloadableBitmapDrawable dr)
		{
			this.drawableRef = new WeakReference<ReloadableBitmapDrawable>(dr);
		}
		@Override
		public void run() {
			ReloadableBitmapDrawable drawable = this.drawableRef.get();
			if (drawable == null)
			{
				// drawable released, stop
			}
			else
			{
				load();
			}
		}

		ReloadableBitmapDrawable getRef()
		{
			return this.drawableRef.get();
		}
		public void load() {

			ReloadableBitmapDrawable drawable = getRef();
			if (drawable == null)
			{
				return;
			}
			int decodeMaxSize;
			synchronized (drawable)
			{
				// updating false means the request was already settled, and okToLoad false means
				// unload ran or the drawable was never drawn. Either case ends the load without
				// decoding.
				if (!drawable.updating)
				{
					return;
				}
				if (!drawable.okToLoad)
				{
					drawable.updating = false;
					return;
				}
				if (drawable.bitmap != null)
				{
					drawable.updating = false;
					return;
				}
				// The size limit is copied under the lock so the decode can run outside it without
				// blocking draw on the UI thread.
				decodeMaxSize = drawable.maxSize;
			}

			try {
				++loadCount;
				Log.d(TAG, "load count = " + loadCount);

				Bitmap bmp = drawable.bmpLoader.load(decodeMaxSize);

				drawable = getRef();
				if (drawable == null)
				{
					// drawable was released under me
					bmp = null;
				}
				if (bmp != null)
				{
					boolean invalidate = true;
					synchronized (drawable)
					{
						// forceWidth sets sizeForced, which keeps the forced dimensions from being
						// overwritten by the decoded size.
						if (!drawable.sizeForced)
						{
							drawable.width = bmp.getWidth();
							drawable.height = bmp.getHeight();
						}

						// unload clears okToLoad, so a bitmap decoded after an unload is thrown
						// away instead of stored.
						if (drawable.okToLoad)
						{
							drawable.bitmap = bmp;
						}
						else
						{
							// someone called unload meanwhile, cleanup the loaded bitmap.
							bmp.recycle();
							invalidate = false;
						}
						// Cleared after every store, so the next draw must set it again before
						// another decode is allowed.
						drawable.okToLoad = false;
					}
					// update the view here
					if (invalidate)
					{
						synchronized (drawable)
						{
							// While willInvalidate is set, draw paints nothing, so the first frame
							// that shows the bitmap comes from the posted invalidate; the delay is
							// 1 to 50 ms.
							drawable.willInvalidate = true;
							// invalidate on the main thread after a short random delay
							mainHandler.postDelayed(drawable.invalidateRunnable, 
									randomGen.nextInt(50)+1);
							drawable.updating = false;
						}
					}
					else
					{
						synchronized (drawable)
						{
							drawable.updating = false;
						}
					}
				}
				else if (drawable != null)
				{
					// nothing was loaded, so a later draw may try again
					synchronized (drawable)
					{
						drawable.updating = false;
					}
				}
			}
			catch (IOException e)
			{
				// A failed decode clears updating so that a later draw can start another attempt.
				drawable = getRef();
				if (drawable != null)
				{
					synchronized (drawable)
					{
						drawable.bitmap = null;
						drawable.updating = false;
					}
				}
			}
			catch (OutOfMemoryError e)
			{

				drawable = getRef();
				if (drawable != null)
				{
					synchronized (drawable)
					{
						drawable.bitmap = null; // as the extracted bitmap was not assigned
						drawable.updating = false;
					}
				}
			}
		}
	};

	/**
	 * Size limit handed to the loader for each decode.
	 */
	public int maxSize = 400;

	static Rect testRect = new Rect();

	/**
	 * Defaults kept when no loader is set; setLoader replaces them with -1 so decodeSize asks the
	 * loader.
	 */
	int width  = 32;
	int height = 32;

	boolean updating = false;

	boolean willInvalidate = false;

	boolean okToLoad = false;

	OnLoadListener mOnLoad = null;

	Paint paint = new Paint();

	/**
	 * Base loader: load returns null and both sizes return 0, so a drawable using it never
	 * receives a bitmap.
	 */
	public static class BitmapLoader
	{
		/**
		 * Load the bitmap
		 * @param maxSize
		 * @return
		 * @throws IOException
		 */
		public Bitmap load(int maxSize) throws IOException
		{
			return null;
		}
		
		public int getOriginalWidth()
		{
			return 0;
		}
		public int getOriginalHeight()
		{
			return 0;
		}
	}
	
	public static class ReopenableBitmapLoader extends BitmapLoader
	{
		
		BitmapUtils.ReopenableStream rstream;
		public ReopenableBitmapLoader(BitmapUtils.ReopenableStream rstream)
		{
			if (rstream == null) throw new NullPointerException("rstream is null");
			this.rstream = rstream;
		}
		
		@Override
		public Bitmap load(int maxSizeWithDensity) throws IOException
		{
			return BitmapUtils.decode(rstream, config, maxSizeWithDensity);
		}

		BitmapFactory.Options options = null;
		Bitmap.Config config = null;
		
		/**
		 * Reads the image bounds once and caches them, so both size getters share a single bounds
		 * decode.
		 */
		public void decodeBounds()
		{
			if (this.options == null)
			{
				this.options = BitmapUtils.decodeBounds(this.rstream);
			}
		}
		@Override
		public int getOriginalWidth()
		{
			decodeBounds();
			return options.outWidth;
		}
		@Override
		public int getOriginalHeight()
		{
			decodeBounds();
			return options.outHeight;
		}
	}
	
	public ReloadableBitmapDrawable()
	{
		// create helper handler thread
		if (thread == null) {
			thread = new HandlerThread("bitmapreloadable");
			thread.start();
			handler = new Handler(thread.getLooper());
			mainHandler = new Handler(Looper.getMainLooper());
			initBasicExtractions();
		}

		// If unload recycled the bitmap before this runs, the invalidate is skipped.
		this.invalidateRunnable = new Runnable() {
			@Override
			public void run() {
				synchronized (ReloadableBitmapDrawable.this)
				{
					willInvalidate = false;
				}
				if (bitmap != null)
				{
					invalidateSelf();

				}
			}
		};

		this.loadRunnable = new LoadRunner();
		this.loadRunnable.setRef(this);
		// Collected entries are purged on each construction, so the list does not grow with dead
		// references.
		cleanList(); // purge collected refs
		synchronized (loadedList) {
			loadedList.add(new WeakReference<ReloadableBitmapDrawable>(this));
		}
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	public static void cleanList()
	{
		synchronized (loadedList) {
			for (int i = 0; i < loadedList.size(); ++i)
			{
				WeakReference<ReloadableBitmapDrawable> ref = loadedList.get(i);
				if (ref.get() == null)
				{
					// release collected ref
					loadedList.remove(i); --i;
				}
			}
		}
	}

	public static void unloadAll() {
		synchronized (loadedList) {
			for (int i = 0; i < loadedList.size(); ++i)
			{
				WeakReference<ReloadableBitmapDrawable> ref = loadedList.get(i);
				ReloadableBitmapDrawable item = ref.get();
				if (item != null)
				{
					item.unload();
				}
			}
		}
	}
	/**
	 * Every drawable starts in section 0, so unloadSection(0) unloads all drawables that were not
	 * given another section.
	 */
	int sectionId = 0;
	public static void unloadSection(int sectionId)
	{
		synchronized (loadedList) {
			for (int i = 0; i < loadedList.size(); ++i)
			{
				WeakReference<ReloadableBitmapDrawable> ref = loadedList.get(i);
				ReloadableBitmapDrawable item = ref.get();
				if (item != null)
				{
					if (item.sectionId == sectionId)
					{
						item.unload();
					}
				}
			}
		}
	}
	public ReloadableBitmapDrawable(Bitmap bmp)
	{
		this();
		// With no loader, unload never recycles this bitmap, and width and height keep their 32
		// defaults.
		this.bitmap = bmp;
		this.bmpLoader = null;
	}

	public ReloadableBitmapDrawable(BitmapUtils.ReopenableStream openable)
	{
		this();
		setReopenable(openable);
	}

	public ReloadableBitmapDrawable(AssetManager am, String fname)
	{
		this();
		BitmapUtils.AssetReopenableStream reopenable = new BitmapUtils.AssetReopenableStream(am, fname); 
		setReopenable(reopenable);
	}

	public ReloadableBitmapDrawable(File f)
	{
		this();
		BitmapUtils.FileReopenableStream rstream = new BitmapUtils.FileReopenableStream(f);
		setReopenable(rstream);
	}

	/**
	 * The copy shares the loader but not the bitmap, so it decodes its own copy when first drawn.
	 * A drawable with no loader cannot decode one, so its copy shares the bitmap.
	 */
	public ReloadableBitmapDrawable(ReloadableBitmapDrawable other)
	{
		this();
		setLoader(other.bmpLoader);
		if (other.bmpLoader == null)
			this.bitmap = other.bitmap;
	}

	public ReloadableBitmapDrawable duplicate()
	{
		return new ReloadableBitmapDrawable(this);
	}

	BitmapLoader bmpLoader;
	public void callOnLoad()
	{
		if (this.mOnLoad != null)
		{
			this.mOnLoad.onLoad(this);
		}
	}
	public void setOnLoadListener(OnLoadListener listener)
	{
		this.mOnLoad = listener;
	}
	


	boolean sizeForced;
	public void setLoader(BitmapLoader loader)
	{
		this.bmpLoader = loader;
		if (this.bmpLoader != null) {
			// must clear out the width / height info when setting a loader
			this.height = -1;
			this.width = -1;
		}
	}

	/**
	 * Only asks the loader when a size is still unset, such as the -1 written by setLoader.
	 */
	void decodeSize()
	{
		if (this.width <= 0 || this.height <= 0)
		{
			this.width = this.bmpLoader.getOriginalWidth();
			this.height = this.bmpLoader.getOriginalHeight();
		}
	}

	public void setReopenable(BitmapUtils.ReopenableStream stream)
	{
		if (stream == null)
		{
			setLoader(null);
		}
		else
		{
			ReopenableBitmapLoader loader = new ReopenableBitmapLoader(stream);
			setLoader(loader);
		}
	}

	/**
	 * Keeps the aspect ratio: 300x200 forced to 150 gives a ratio of 1.5 and a height of 100. A
	 * height of 2 or less, including the -1 before sizes are known, makes the result square.
	 */
	public void forceWidth(int _width)
	{
		if (height <= 2)
		{
			width = _width;
			height = _width;
			sizeForced = true;
		}
		else
		{
			float ratio = (float) width / height;

			width = _width;
			height = Math.round((width / ratio));
			sizeForced = true;
		}
		if (height <= 2) height = _width;
	}

	public void startLoading()
	{
		// The updating flag allows only one queued load per drawable. The listener is called here,
		// when the load is requested, and not when it finishes.
		synchronized (this) {
			if (!this.updating)
			{
				this.updating = true;
				callOnLoad();
				handler.postDelayed(loadRunnable, 1);
			}
		}
	}
	public void unload() {

		synchronized (this) {
			// Clearing okToLoad makes a queued load exit and an in-flight decode discard its
			// result.
			this.okToLoad = false;
			if (this.bitmap != null)
			{
				if (this.bmpLoader != null)
				{
					// recycle only those, that can be reloaded later
					this.bitmap.recycle();
					this.bitmap = null;
				}
				else
				{
					// don't recycle bitmaps loaded by pure bitmap constructor
				}
			}
			// A pending invalidate is cancelled along with willInvalidate, so draw does not keep
			// waiting for it.
			mainHandler.removeCallbacks(this.invalidateRunnable);
			this.willInvalidate = false;
		}
	}
	Runnable invalidateRunnable;
	LoadRunner loadRunnable;

	@Override
	public void draw(Canvas canvas)
	{
		Rect bounds = getBounds();
		
		synchronized (this) {
			// Each draw marks the drawable as wanted, which is what allows a load to store its
			// bitmap.
			this.okToLoad = true;
			// While a load or its delayed invalidate is pending, nothing is drawn for this frame.
			if (this.bitmap != null && !this.updating  && !this.willInvalidate)
			{
				// draw loaded bitmap
				canvas.drawBitmap(this.bitmap, null, bounds, this.paint);
			}
			else
			{
				if (this.bitmap == null)
				{
					startLoading();
				}
			}
		}
	}
	
	Bitmap bitmap;

	public synchronized Bitmap getBitmap()
	{
		return this.bitmap;
	}

	@Override
	public int getOpacity() {
		return android.graphics.PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
		this.paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.paint.setColorFilter(cf);
	}

	@Override
	public int getIntrinsicWidth() {
		decodeSize();
		return this.width;
	}

	@Override
	public int getIntrinsicHeight() {
		decodeSize();
		return this.height;
	}
	/**
	 * Unloads the reloadable drawable of each direct child of layout whose view has no visible
	 * part; when the scroll view itself is not shown, all of them are unloaded. Returns the count.
	 */
	static public int unloadUnseen(HorizontalScrollView scroll, ViewGroup layout) {
		final boolean isShown = scroll.isShown();
		int unloaded = 0;
		for (int i = 0; i < layout.getChildCount(); ++i)
		{
			View v = layout.getChildAt(i);
			ReloadableBitmapDrawable rdraw = ReloadableBitmapDrawable.getFromView(v);
			if (rdraw != null)
			{
				// test if it's visible
				scroll.getHitRect(testRect);
				if (isShown && v.getLocalVisibleRect(testRect))
				{

				}
				else
				{
					rdraw.unload();
					++unloaded;
				}
			}
		}
		return unloaded;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void unloadUnseen(ViewGroup group) {
		HorizontalScrollView scroll = null;
		if (group instanceof HorizontalScrollView)
		{
			scroll  = (HorizontalScrollView)group;
		}
		else
		{
			// The group may be either the scroll view or its direct child; both lookups end at the
			// scroll view's first child.
			ViewGroup parent = (ViewGroup)group.getParent();
			if (parent instanceof HorizontalScrollView)
			{
				scroll = (HorizontalScrollView)parent;
			}
		}
		if (scroll != null)
		{
			ViewGroup child = (ViewGroup)scroll.getChildAt(0);
			int totalUn = unloadUnseen(scroll, child);
			// Goes one level deeper, but only into the first five children that are view groups.
			for (int i = 0; i < 5 && i < child.getChildCount(); ++i)
			{
				View sub = child.getChildAt(i);
				if (sub instanceof ViewGroup)
				{
					totalUn += unloadUnseen(scroll, (ViewGroup)sub);
				}
			}
		}
	}
	public static void makeScrollReloadable(ViewGroup group)
	{
		makeScrollReloadable(group, false);
	}
	/**
	 * Appends only the direct children; callers walk deeper themselves.
	 */
	public static void addChildrenToList(ArrayList<View> list, ViewGroup group)
	{
		for (int i = 0; i < group.getChildCount(); ++i)
		{
			list.add(group.getChildAt(i));
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void makeScrollReloadable(ViewGroup group, boolean softwareScroll) {
		HorizontalScrollView scroll = null;
		if (group instanceof HorizontalScrollView)
		{
			scroll  = (HorizontalScrollView)group;
		}
		else
		{
			ViewGroup parent = (ViewGroup)group.getParent();
			if (parent instanceof HorizontalScrollView)
			{
				scroll = (HorizontalScrollView)parent;
			}
		}
		if (scroll != null)
		{
			ViewGroup child = (ViewGroup)scroll.getChildAt(0);
			final HorizontalScrollView view = scroll;
			// Each time any listed drawable requests a load, the whole scroll content is checked.
			// A drawable that requests a load while off-screen is therefore unloaded at once, and
			// its queued load exits without decoding.
			OnLoadListener onLoad = new OnLoadListener() {
				@Override
				public void onLoad(ReloadableBitmapDrawable reloadBDrawable) {
					unloadUnseen(view);
				}
			};
			if (DeviceInfo.getAPILevel() >= Build.VERSION_CODES.HONEYCOMB)
			{
				// select the layer type used while scrolling
				if (softwareScroll)
				{
					// at the cost of memory, allow using software rendering of layers
					scroll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				else
				{
					scroll.setLayerType(View.LAYER_TYPE_NONE, null);
				}
				child.setLayerType(View.LAYER_TYPE_NONE, null);
				for (int i = 0; i < child.getChildCount(); ++i)
				{
					View item = child.getChildAt(i);
					item.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			}
			// disable system drawing caches
			scroll.setDrawingCacheEnabled(false);
			child.setDrawingCacheEnabled(false);
			ArrayList<View> views = new ArrayList<View>();
			addChildrenToList(views, child);
			// Walks the whole content subtree with the list as a stack, turning off drawing caches
			// and attaching the listener to each reloadable drawable it finds.
			while (views.size() > 0)
			{
				View item = views.remove(views.size()-1);
				item.setDrawingCacheEnabled(false);
				if (item instanceof ViewGroup)
				{
					addChildrenToList(views, (ViewGroup)item);
				}
				ReloadableBitmapDrawable drawable = getFromView(item);
				if (drawable != null)
				{
					drawable.setOnLoadListener(onLoad);
				}
			}
		}
	}
}
