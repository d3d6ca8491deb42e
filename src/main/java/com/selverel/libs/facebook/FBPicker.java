/*
 * Shows a grid of photo thumbnails taken from the static photos array, which the caller fills
 * before launching it. Tapping one downloads the full-size image on a background thread, then
 * finishes with RESULT_OK and the downloaded path as the result data. The static fields also carry
 * the friend names, friend JSON and calling activity, so going back or arriving with no photos can
 * reopen the friend chooser through GetFriendsTask.showAlert. Each view the adapter returns is
 * kept in imageviews so that onDestroy can recycle its bitmap along with the shared placeholder
 * bitmap def.
 */
package com.selverel.libs.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.facebook.android.Facebook;
import com.selverel.utils.ActivityPasser;
import com.selverel.utils.DialogUtils;
import com.selverel.utils.GalleryUtils;

import greendroid.util.GDUtils;
import greendroid.widget.AsyncImageView;

import java.util.ArrayList;

import org.json.JSONArray;

public class FBPicker extends Activity implements Runnable{

	private static final String TAG = "FBPicker";
	
	Class<?> nextActivityClass = null;
	public static Activity callingActivity;
	
	private ProgressDialog dialog = null;
	boolean isHoneycomb;
	
	//These static variables are just used to pass to the instance of FBPicker
	public static String[] items;
	public static JSONArray allFriends;
	public static FacebookAuthGetListener.Photo[] photos;
	public Bitmap def;
	public ArrayList<AsyncImageView> imageviews;
	
	public Facebook fb;

	/**
	 * Decodes the resource as ARGB_8888, using scale as inSampleSize when it is not 1. On
	 * OutOfMemoryError it calls itself with the scale doubled, so a failing decode at 1 retries at
	 * 2, then 4, and each step halves width and height.
	 */
	public static Bitmap getImageFromRes( Context ctx, int resId, int scale )
	{
		Log.d(TAG, "getImageFromRes scale = " + scale);
		Bitmap b = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		if( scale != 1 ) {
			opts.inSampleSize = scale;
		}
		// Requests a collection just before the decode, which is the allocation most likely to run
		// out of memory.
		System.gc();
		try
		{
			b = BitmapFactory.decodeResource( ctx.getResources(), 
					resId, opts );
		}catch(java.lang.OutOfMemoryError e){
			// retry with a coarser sample size
			b = getImageFromRes( ctx, resId, scale*2);
			return b;
		}
		return b;
	}
	
	public void setNextActivityClass( Class<?> nextActivity )		
	{
		nextActivityClass = nextActivity;
	}

	Handler handler;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fb = FacebookHelper.getFacebook();
        // True only on API 11 or higher with an xlarge screen layout, so a normal-size phone gets
        // false whatever its API level.
        isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE ) : false; 
		handler = new Handler();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The title bar is removed unless the device is an xlarge tablet, and it has to happen
        // before setContentView.
        if(!isHoneycomb) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
        setContentView(R.layout.fbpicker);
        
        // A null or empty photos array takes the else branch, so the grid is built only when there
        // is something to show.
        if( photos != null && photos.length > 0){
        	Log.d(TAG,"photos.length = " + photos.length);
        	 
        	// Loaded once at full scale and shared as the loading placeholder by every grid cell.
        	def = FBPicker.getImageFromRes(this, R.drawable.defaultloading, 1);
			imageviews = new ArrayList<AsyncImageView>();
	        GridView gridView = (GridView) findViewById(R.id.gridView1);
	        gridView.setAdapter(new ImageAdapter(this));
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView parent, View v, int position, long id) {
	                // Set before the thread starts; Thread.start makes this write visible to run()
	                // on the new thread.
	                selectedPosition = position;
	                
	        		// The download blocks, so it runs off the UI thread; run() posts its dialog
	        		// and its result back through handler.
	        		Thread th = new Thread() {
	        			public void run() {
	        				FBPicker.this.run();
	        			}
	        		};
	        		th.start();
	            }
	        });
        } else {
        	//Goes back and restarts with a toast indicating that the selected friend does not have valid profile pictures.
        	callingActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.makeToast(getString(R.string.no_profile_pics));
					// Reopens the friend chooser on the calling activity with the saved names and
					// friend JSON, so the user can pick someone else.
					GetFriendsTask.showAlert(callingActivity, fb, items, allFriends);
				}       	
        	});
        	
        	finish();
        	
        }
    }
    
    int selectedPosition;

	@Override
	public void run() {
		// Captured so that cancelling the dialog on the UI thread can interrupt this download
		// thread.
		final Thread curThread = Thread.currentThread();
		// Each download dismisses its own dialog, so one that ends late leaves a later one's alone.
		final ProgressDialog[] runDialog = new ProgressDialog[1];
		// Posted before the download starts. The handler runs posts in order, so runDialog[0] is
		// already set when either later dismiss post runs.
		handler.post(new Runnable() {
			public void run() {
				dialog = runDialog[0] = new ProgressDialog( FBPicker.this );
				dialog.setMessage( getString( R.string.loading ) );
				dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
					public void onCancel( DialogInterface dialog ) {
						curThread.interrupt();
					}
				});
				dialog.show();
			}
		});
		
		Uri uri = Uri.parse(photos[selectedPosition].fullImage);
 		// A null path is treated as a failed download, the same as a cancel.
 		final String path = GalleryUtils.downloadBitmap( "image.jpg", uri, 2, null);
 		// Reads and clears the interrupt flag that the cancel listener set.
 		boolean canceled = Thread.interrupted();
 		if( !canceled && path != null) {
 			ActivityPasser.clear();
 			ActivityPasser.put("imagefile", path);
 			ActivityPasser.putBoolean("fromfacebook", true);
 			handler.post( new Runnable() {
 				public void run() {
 					// The second setResult call, which carries the path as data, replaces this
 					// one.
 					setResult( Activity.RESULT_OK );
 					Intent data = new Intent();
 					data.setData( Uri.parse(path));
 			    	setResult( Activity.RESULT_OK, data);
 			    	runDialog[0].dismiss();
 					dialog = null;
 					finish();
 				}
 			});
 			
 		} else {
 			// On failure or cancel the picker stays open, so another photo can be tapped.
 			handler.post( new Runnable() {
 				public void run() {
 					runDialog[0].dismiss();
					dialog = null;
 					DialogUtils.makeToast("Could not download photo");
 				}
 			});
 		}
	}

	@Override
	protected void onDestroy() {
		GDUtils.getImageCache(this).flush();
		if( def != null ) {
			// def is recycled here because this activity owns the placeholder; the grid views only
			// point at it.
			def.recycle();
		} 
		def = null;
		
		if( imageviews != null) {
			for(AsyncImageView aiv:imageviews){
				if( aiv != null && aiv.mBitmap != null) {
					aiv.mBitmap.recycle();
					aiv.mBitmap = null;
				}
			}
		}
		imageviews = null;
		// Clearing the static reference lets the calling activity be collected. onBackPressed uses
		// it before finish, so it is still set there.
		callingActivity = null;
		super.onDestroy();
	}
    
	//If the back button is pressed then open up the friends list again.
	@Override
	public void onBackPressed() { 		
    	// Back returns to the friend chooser instead of only closing the picker.
    	GetFriendsTask.showAlert(callingActivity, fb, items, allFriends);
		finish();
	}

    private static final int IO_BUFFER_SIZE = 4 * 1024;
	public class ImageAdapter extends BaseAdapter {
        private Context context;

        public ImageAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            return FBPicker.photos.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	final AsyncImageView imageView;
        	if (convertView == null) { 
        		imageView = new AsyncImageView(context);
                // Each cell is a fixed 130 by 130 pixel square, with its image cropped to fill it.
                imageView.setLayoutParams(new AbsListView.LayoutParams(130, 130));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(5, 5, 5, 5);
            } else {
            	imageView = (AsyncImageView) convertView;
            }
        	Log.d(TAG, "position = " + position);
        	FacebookAuthGetListener.Photo p = photos[position];
	    	Log.d(TAG, "photo = " + p);
	    	
	    	// Loading stays paused while the URL changes, and is resumed by a message that runs
	    	// after getView returns.
	    	imageView.setPaused(true);
	    	imageView.setDefaultImageBitmap(def);
	    	imageView.setUrl(p.thumb);
	    	final AsyncImageView view = imageView;
	    	imageView.post(new Runnable() {
				@Override
				public void run() {
					view.setPaused(false);
				}
	    	});
	    	imageviews.add(imageView);
            return imageView;
        }

       
    }
	
}
