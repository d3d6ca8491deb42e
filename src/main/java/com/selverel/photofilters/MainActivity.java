/*
 * Takes one picture through three steps: picking a filter, laying a cover image over it, then
 * saving or sharing the result. onCreate loads the picture, places it as item 0 of an ItemDisplay
 * on a 768x1024 content canvas, and builds the filter scroller, the cover scroller and two bar
 * menus; gotoState shows the controls for the current step. Each filter request starts a
 * FilterThread; the threads share original, processed, filterLock and filterRequests, and only the
 * newest request updates the picture. Sharing renders the display to a bitmap, saves it, keeps
 * that file in savedTo until the display changes, then hands the file to the chosen share method.
 */
package com.selverel.photofilters;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.selverel.Filters;
import com.selverel.JNIHelper;
import com.selverel.hairmixer.Application;
import com.selverel.hairmixer.R;
import com.selverel.libs.PhoneCameraHelper;
import com.selverel.libs.ShareUtils;
import com.selverel.libs.drawable.ItemDisplay;
import com.selverel.libs.drawable.ReloadableBitmapDrawable;
import com.selverel.libs.facebook.FacebookAuthPostListener;
import com.selverel.libs.facebook.FacebookHelper;
import com.selverel.libs.widget.BarButton;
import com.selverel.libs.widget.BarMenu;
import com.selverel.utils.ActivityPasser;
import com.selverel.utils.AdmobUtils;
import com.selverel.utils.BitmapUtils;
import com.selverel.utils.DeviceInfo;
import com.selverel.utils.DialogUtils;
import com.selverel.utils.Flurry;
import com.selverel.widgets.BitmapView;
import com.selverel.widgets.ScrollZoomView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends Flurry.Activity
implements BarMenu.BarMenuClicked, ItemDisplay.OnChangedListener{
	public static final int RESULT_RESTART = 16;
	private final static String TAG = null;


	/**
	 * original is the unfiltered picture, processed receives filter output and is allocated at
	 * original's size by setBitmap, and originalThumb is a copy of original scaled to 100 pixels
	 * tall.
	 */
	Bitmap original;
	Bitmap processed;
	Bitmap originalThumb;

	enum ScreenState { ApplyFilters, ApplyCover, Share }
	/**
	 * Back and next move only between adjacent states, and gotoState keeps this field in step with
	 * what is shown.
	 */
	ScreenState state;

	enum ShareButton { Facebook, Twitter, Save, Email }
	enum BarButtonEnum{ Restart , Prev, Next }

	Handler handler;

	/**
	 * Holds the last saved composite; it is cleared when the display changes or Share is entered,
	 * so the next share action saves again.
	 */
	File savedTo;
	ShareButton shareMethod;

	ItemDisplay itemDisplay;
	BitmapView displayView;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		JNIHelper.init(this);
		handler = new Handler();
		Bitmap bmp = null;
		// The intent's data is tried first, but a bitmap passed through ActivityPasser under
		// "image" overrides it. Decode errors are swallowed and leave bmp null, which leads to the
		// toast and finish below.
		String file = getIntent().getDataString();
		if(file != null){
			try {
				bmp = PhoneCameraHelper.decodeFileForIP(file);
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		if (ActivityPasser.get("image") != null)
			bmp = (Bitmap) (ActivityPasser.get("image"));
		if(bmp == null){
			DialogUtils.makeToast("Could not open image");
			// The return is needed because finish does not stop onCreate, and the setup below
			// would fail without a bitmap.
			finish(); return;
		}


		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_filter_activity);
		displayView = (BitmapView) findViewById(R.id.displaypic);
		displayView.setBackgroundColor(Color.WHITE);
		itemDisplay = new ItemDisplay(getResources());
		itemDisplay.setOnChangedListener(this);
		displayView.setDrawable(itemDisplay);
		// The drawable and the view share the same 768x1024 content space, so the matrix from
		// fitContents maps picture coordinates to view pixels for both drawing and touch.
		itemDisplay.setContentSize(768,1024);
		displayView.setContentSize(768,1024);
		displayView.fitContents();
		Matrix mat = new Matrix();
		displayView.getInnerTransformMatrix(mat);
		itemDisplay.showItemControls = false;
		itemDisplay.setMatrix(mat);
		itemDisplay.addItem(bmp);
		itemDisplay.getItem(0).setAlwaysHit(true); // all touches on the contents will hit the picture
		setBitmap(bmp);

		displayView.setOnTouchListener(itemDisplay);
		itemDisplay.setAllowMovement(true);

		displayView.autoFitMethod = ScrollZoomView.AUTO_FIT_ALL;
		displayView.setOnMatrixChangedListener(new ScrollZoomView.OnMatrixChangedListener() {
			@Override
			public void onMatrixChanged(ScrollZoomView who, Matrix matrix) {
				// The resize is posted 10 ms later instead of being run inside this callback.
				itemDisplay.setMatrix(matrix);
				// resize our display after the matrix changes
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateDisplaySize();					
					}
				}, 10);
			}
		});
		displayView.alwaysAutoFited = true;
		displayView.fitContents();

		// setLayerType exists only from Honeycomb on, hence the API check and the TargetApi
		// annotation.
		if(DeviceInfo.getAPILevel() >= Build.VERSION_CODES.HONEYCOMB)
		{
			// use software rendering for the options view
			findViewById (R.id.optionsview).setLayerType (View.LAYER_TYPE_SOFTWARE, null);
			findViewById (R.id.optionsview).setDrawingCacheEnabled(false);
		}

		// add thumbnails of filters to scroller
		ViewGroup container = (ViewGroup) findViewById(R.id.filters_container);
		int n_filters = Filters.getFiltersCount();
		for(int i = 0; i < n_filters; i++){
			boolean locked = true;
			// Only filters 1, 4, 7, ... are free. For example, i=4 gives (4-1)%3 = 0 and is
			// unlocked, while i=2 gives 1 and stays locked; filter 0 is always locked.
			if( i >= 1 && (((i-1) % 3) == 0) ) locked = false;
			ImageView v = getEffectThumb(i, locked);
			final int fnum = i; 
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doFilter(fnum);
				}
			});
			if(locked){
				// A view holds one click listener, so for locked thumbs this replaces the filter
				// listener and a tap asks to buy.
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lockedClicked();
					}				
				});
			}
			container.addView(v);
		}
		ReloadableBitmapDrawable.makeScrollReloadable(container);

		// add thumbnails of covers to scroller
		container = (ViewGroup) findViewById(R.id.covers_container);
		try {
			// The first cover thumbnail means no cover: tapping it removes item 1 if one is
			// present.
			String coverFile = "libs/effectthumbs/jen_00.jpg";
			ImageView v = getEffectThumb(coverFile , false);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemDisplay.getItemCount() > 1) itemDisplay.removeItem(1);
				}
			});
			container.addView(v);
			String assets[] = getAssets().list("libs/coverthumbs" );
			// Sorting gives the covers a stable order. Names containing "modimag" are free.
			Arrays.sort(assets);
			for(int i = 0; i < assets.length; ++i) {
				coverFile = "libs/coverthumbs/" + assets[i];
				boolean isFree = assets[i].contains("modimag");
				v = getEffectThumb(coverFile, !isFree);
				String cover = assets[i]; 
				// The full cover is found by swapping a trailing "preview.jpeg" for ".png" under
				// libs/covers, so "xpreview.jpeg" opens "libs/covers/x.png".
				cover = cover.replaceFirst("preview.jpeg$", ".png");
				final String coverPath = "libs/covers/" + cover;
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BitmapUtils.AssetReopenableStream rstream = new BitmapUtils.AssetReopenableStream(getAssets(), coverPath);
						Bitmap cover = null;
						try {
							cover = BitmapUtils.decode(rstream, null, 1600);
						} catch (IOException e) {
						}
						if(cover != null) {
							// At most one cover exists at a time, as item 1. Its identity matrix
							// places it at the content origin unscaled, and making it untouchable
							// together with setEditable(0) keeps gestures on the picture
							// underneath.
							if(itemDisplay.getItemCount() > 1) itemDisplay.removeItem(1);
							itemDisplay.addItem(cover);
							Matrix mat = new Matrix();
							mat.reset();
							itemDisplay.getItem(1).setMatrix(mat);
							itemDisplay.getItem(1).setTouchable(false);
							itemDisplay.setEditable(0);
						}
					}
				});
				if(!isFree) v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lockedClicked();
					}				
				});
				container.addView(v);
			}
		} 
		catch (IOException e) { }
		ReloadableBitmapDrawable.makeScrollReloadable(container);

		// Share items carry ShareButton ids and navigation items carry BarButtonEnum ids;
		// barPressed routes on the id's type. The Twitter id is labelled "Share" and goes to the
		// generic image share.
		BarMenu shareMenu = (BarMenu) findViewById(R.id.sharemenu);
		shareMenu.addItem(R.drawable.btn_bar_prev, "Back", BarButtonEnum.Prev);
		shareMenu.addItem(R.drawable.btn_facebook, "Facebook", ShareButton.Facebook);
		
		if (DeviceInfo.supportsSharingImage())
			shareMenu.addItem(R.drawable.btn_twitter, "Share", ShareButton.Twitter);

		shareMenu.addItem(R.drawable.btn_save, "Save", ShareButton.Save);

		if(DeviceInfo.supportsEmailWithMultipleAttachments())
			shareMenu.addItem(R.drawable.btn_email, "Email", ShareButton.Email);

		shareMenu.rowReady();
		shareMenu.setBackgroundResource(R.drawable.bg_bar);
		shareMenu.delegate = this;
		
		BarMenu mainMenu = (BarMenu) findViewById(R.id.mainbarmenu);
		mainMenu.addItem(R.drawable.btn_bar_restart, "Restart", BarButtonEnum.Restart);
		mainMenu.addItem(R.drawable.btn_bar_prev, "Back", BarButtonEnum.Prev);
		mainMenu.addItem(R.drawable.btn_bar_next, "Next", BarButtonEnum.Next);
		mainMenu.rowReady();
		mainMenu.setBackgroundResource(R.drawable.bg_bar);
		mainMenu.delegate = this;

		// This runs after the menus exist, because gotoState changes their visibility.
		gotoState(ScreenState.ApplyFilters);
		AdmobUtils.setupAd(this, R.id.adview);
	}

	void lockedClicked(){
		(Application.self).askBuyFull(MainActivity.this);
	}

	/**
	 * Precondition: bmp must be non-null. Even when bmp is already original, processed and the
	 * thumb are reallocated. For a 1200x1600 picture, the thumb is 1200*100/1600 = 75x100 and the
	 * item scale is 768/1200 = 0.64, which fits the width to the canvas. Item 0 is reset to the
	 * unfiltered original.
	 */
	public void setBitmap(Bitmap bmp){
		if( bmp != original ){
			if( original != null )
				synchronized( original ){
					if( original != null ) original.recycle();
					original = bmp;
				}
			else original = bmp;
		}
		if( processed != null ) processed.recycle();
		if( originalThumb != null ) originalThumb.recycle();
		processed = Bitmap.createBitmap(original.getWidth(),original.getHeight(),Bitmap.Config.ARGB_8888);
		int width = original.getWidth()*100 / original.getHeight();
		originalThumb = Bitmap.createBitmap(width,100,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(originalThumb);
		canvas.drawBitmap(original, null, new Rect(0,0,originalThumb.getWidth(),originalThumb.getHeight()), null);
		itemDisplay.getItem(0).setBitmap(original);
		Matrix mat = new Matrix();
		mat.reset();
		float scale = 768f / original.getWidth();
		mat.preScale(scale, scale);
		itemDisplay.getItem(0).setMatrix(mat);
	}

	/**
	 * Renders every filter on the bundled image and saves each result as filter/jen_i.jpg. The
	 * worker thread runs the filters synchronously with spawn=false. It waits for each save to
	 * finish before the next filter overwrites processed.
	 */
	public void precomputeJen(){
		Bitmap bmp;
		try {
			bmp = BitmapUtils.decode(
					new BitmapUtils.AssetReopenableStream(
							getAssets(),
							"defaultjen.png"),
					Bitmap.Config.ARGB_8888,
					10000);
		} catch (IOException e) {
			throw new RuntimeException("could not load jen for precompute");
		}
		setBitmap(bmp);
		Thread thread = new Thread(new Runnable() {
			Condition cond;
			ReentrantLock lock = new ReentrantLock();
			@Override
			public void run() {
				cond = lock.newCondition();
				// The worker holds the lock from before posting the save until await releases it,
				// so the save callback's lock() cannot signal before the worker waits and no
				// signal is lost.
				lock.lock();
				for(int i = 0; i < Filters.getFiltersCount(); i++){
					doFilter(i, false);
					final String name = "filter/jen_"+i+".jpg";
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BitmapUtils.saveToPictures(MainActivity.this, processed, name, new BitmapUtils.OnSaveCompleteListener() {
								@Override
								public void onSaveComplete(File saved) {
									lock.lock();
									cond.signal();
									lock.unlock();
								}
							});
						}
					});
					try {
						cond.await();
					} catch (InterruptedException e) {
						throw new RuntimeException("got interupted computing jens");
					}
				}
				lock.unlock();
			}
		});				
		thread.start();
	}



	// Filters run one at a time into processed, and only the newest request counts.
	final Object filterLock = new Object();
	final AtomicInteger filterRequests = new AtomicInteger();

	public void doFilter(int num){ doFilter(num,true); }
	/**
	 * Each call takes a new request number, which makes any earlier pending request stale. The
	 * loader is shown directly on the UI thread or posted there from other threads. With
	 * spawn=false the filter runs on the caller's thread.
	 */
	public void doFilter(final int num, final boolean spawn){
		final FilterThread thread = new FilterThread();
		thread.num = num;
		thread.request = filterRequests.incrementAndGet();
		if(Looper.getMainLooper().getThread().equals(Thread.currentThread())){
			findViewById(R.id.loadercontainer).setVisibility(View.VISIBLE);
		} else runOnUiThread(new Runnable(){
			@Override
			public void run() {
				findViewById(R.id.loadercontainer).setVisibility(View.VISIBLE);
			}
		});

		if( spawn ) thread.start(); else thread.run();
	}

	/**
	 * Carries the filter index and the request number taken when the request was made.
	 */
	class FilterThread extends Thread{
		int num;
		int request;
		@Override
		public void run(){
			// This writes into processed, which must already match original's size; setBitmap
			// guarantees that. A request that a newer one overtook is skipped.
			synchronized (filterLock) {
				if (request == filterRequests.get())
					Filters.doFilter(original, processed, num);
			}
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// The loader stays while a newer filter still runs.
					if (request == filterRequests.get())
						endFilterThread();
				}
			});
		}
	}

	void endFilterThread(){
		// Showing processed as item 0 makes the filter result visible. setBitmap later switches
		// the item back to original.
		findViewById(R.id.loadercontainer).setVisibility(View.GONE);
		itemDisplay.getItem(0).setBitmap(processed);
		itemDisplay.invalidateSelf();
	}

	// resize the display to a 768x1024 aspect ratio of its height
	void updateDisplaySize(){
		int height = displayView.getHeight();
		// For example, a height of 1200 gives a width of 900. The width is floored at 1 because
		// the height can be 0 before layout. Layout is only requested when the width actually
		// changes, since this runs after every matrix change.
		int width = height * 768 / 1024;
		if( width <= 0 ) width = 1;
		int widthNow = displayView.getLayoutParams().width;
		if( widthNow != width ){
			ViewGroup.LayoutParams params = displayView.getLayoutParams();
			params.width = width;
			displayView.requestLayout();
			displayView.forceLayout();
			displayView.setLayoutParams(params);
			((View)displayView.getParent()).forceLayout();
			((View)displayView.getParent()).requestLayout();		
		}	
	}

	public ImageView getEffectThumb(int filter, boolean locked) {
		// The index is zero-padded to two digits, so filter 7 opens jen_07.jpg.
		String filterFile = String.format("libs/effectthumbs/jen_%02d.jpg", filter);
		Log.d(TAG, "asset = [" + filterFile + "]");
		return getEffectThumb(filterFile, locked);
	}

	public ImageView getEffectThumb(String filterFile, boolean locked) {
		BitmapUtils.AssetReopenableStream rstream = 
				new BitmapUtils.AssetReopenableStream(
						getAssets(),
						filterFile);
		// The thumbnail loads from its asset through a ReloadableBitmapDrawable, is wrapped by
		// layerButton according to its lock flag, and is sized to 100dp square.
		ReloadableBitmapDrawable rdrawable = new ReloadableBitmapDrawable(rstream);
		LayerDrawable drawable = com.selverel.hairmixer.MainActivity.layerButton(rdrawable, locked);
		ImageView iv = new ImageView(this);
		iv.setImageDrawable(drawable);
		int size = DeviceInfo.dpToPixels ( 100 );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( size,  size );
		iv.setLayoutParams( params );
		return iv;
	}

	public void onBackButton(View v){
		// From the first step this leaves the activity, since onBackPressed calls super only in
		// ApplyFilters. Other steps go back one.
		switch (state) {
		case ApplyFilters:
			onBackPressed();
			break;
		case ApplyCover:
			gotoState(ScreenState.ApplyFilters);
			break;
		case Share:
			gotoState(ScreenState.ApplyCover);
			break;
		}
	}

	public void onNextButton(View v){
		// Share has no next step, so it falls through.
		switch (state) {
		case ApplyFilters:
			gotoState(ScreenState.ApplyCover);
			break;
		case ApplyCover:
			gotoState(ScreenState.Share);
			break;
		}
	}

	public void gotoState(ScreenState newState){
		ReloadableBitmapDrawable.unloadAll();
		TextView rightText = (TextView) findViewById(R.id.righttext);
		TextView leftText = (TextView) findViewById(R.id.lefttext);
		RelativeLayout.LayoutParams adViewParams = (RelativeLayout.LayoutParams) findViewById(R.id.adview).getLayoutParams();
		switch (newState) {
		case ApplyFilters:
			findViewById(R.id.filters_scroll).setVisibility(View.VISIBLE);
			findViewById(R.id.covers_scroll).setVisibility(View.GONE);
			findViewById(R.id.sharemenu).setVisibility(View.GONE);
			findViewById(R.id.backnext).setVisibility(View.VISIBLE);
			// The ad sits above the back/next bar in the first two steps. In Share that bar is
			// hidden, so the ad is pinned to the bottom instead; passing 0 clears a rule.
			adViewParams.addRule(RelativeLayout.ABOVE, R.id.backnext);
			adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);								
			leftText.setText("1 2");
			rightText.setText("Choose a filter");
			break;
		case ApplyCover:
			findViewById(R.id.filters_scroll).setVisibility(View.GONE);
			findViewById(R.id.covers_scroll).setVisibility(View.VISIBLE);
			findViewById(R.id.sharemenu).setVisibility(View.GONE);
			findViewById(R.id.backnext).setVisibility(View.VISIBLE);
			adViewParams.addRule(RelativeLayout.ABOVE, R.id.backnext);
			adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);								
			leftText.setText("1 2 3");
			rightText.setText("Choose a cover");
			break;
		case Share:
			findViewById(R.id.filters_scroll).setVisibility(View.GONE);
			findViewById(R.id.covers_scroll).setVisibility(View.GONE);
			findViewById(R.id.sharemenu).setVisibility(View.VISIBLE);
			findViewById(R.id.backnext).setVisibility(View.GONE);
			adViewParams.addRule(RelativeLayout.ABOVE, 0);
			adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			leftText.setText("1 2 3 4");
			rightText.setText("Adjust & Share");
			savedTo = null;
			break;
		}
		state = newState;
	}

	@Override
	public void onBackPressed(){
		// Back leaves the activity only from the first step; otherwise it steps back within the
		// flow.
		if( this.state == ScreenState.ApplyFilters ) super.onBackPressed();
		else onBackButton(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	public void saveUpdated(){
		// If the display has not changed since the last save, the saved file is reused. Otherwise
		// the display is drawn at content size on opaque white, so transparent areas come out
		// white, and sharing happens after the save completes.
		if( savedTo != null ) sharePhoto(shareMethod);
		else{
			Bitmap image = Bitmap.createBitmap(768, 1024, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			canvas.drawARGB(255,255,255,255);
			itemDisplay.draw(canvas);
			BitmapUtils.saveToPictures(MainActivity.this, image, "PhotoFilters_" , new BitmapUtils.OnSaveCompleteListener() {
				@Override
				public void onSaveComplete(File saved) {
					savedTo = saved;
					sharePhoto(shareMethod);
				}
			});
		}
	}

	void email(){ ShareUtils.shareEmail(this, savedTo, "", "I'm on a magazine"); }

	public void postOnFb(){
		// With no connection, nothing is posted and only a log line is written.
		if( !DeviceInfo.isInternetConnected() )
			Log.d(TAG, "No internet for facebook.");
		else{
			Facebook facebook = FacebookHelper.getFacebook();
			synchronized(facebook){
				FacebookAuthPostListener fbpost = new FacebookAuthPostListener(
						this, facebook);
				fbpost.postBitmapFile = savedTo;

				// With a valid session the listener's onComplete is called directly to post.
				// Otherwise authorization runs first and the same listener posts afterwards; the
				// result returns through onActivityResult.
				if(facebook.isSessionValid()){
					Log.d(TAG, "posting to facebook begins");
					fbpost.onComplete(null);
				} else {
					Log.d(TAG, "authorizing facebook before posting");
					facebook.authorize(this,
							new String[] { "publish_stream", },
							fbpost);
				}
			}
		}
	}

	public void sharePhoto(ShareButton which){
		// Save hits the default case, so choosing it only saves the file in saveUpdated.
		switch (which) {
		case Facebook: postOnFb(); break;
		case Email: email(); break;
		case Twitter:
			ShareUtils.shareImage(this, savedTo); break;
		default:
			break;
		}
	}

	@Override
	public void barPressed(BarMenu barMenu, BarButton button, Object id){
		// Share ids record the method before saving, because the save callback reads shareMethod.
		if(id instanceof ShareButton){
			ShareButton which = (ShareButton) id;
			shareMethod = which;
			saveUpdated();
		} else if(id instanceof BarButtonEnum){
			BarButtonEnum which = (BarButtonEnum) id;
			switch (which) {
			case Restart:
				com.selverel.hairmixer.MainActivity.askRestart(this);
				break;
			case Prev:
				onBackButton(null);
				break;
			case Next:
				onNextButton(null);
				break;
			}
		}
	}

	@Override
	public void OnChanged(ItemDisplay display) {
		// Any edit to the display makes the saved file outdated.
		savedTo = null;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Facebook facebook = FacebookHelper.getFacebook();
		// Forwards activity results to Facebook so it can complete authorization. Nothing is
		// forwarded when there is no data or no Facebook instance.
		if(data != null && facebook != null) facebook.authorizeCallback(requestCode, resultCode, data);
	}
}
