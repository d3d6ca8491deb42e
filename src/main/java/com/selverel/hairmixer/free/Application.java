/*
 * Free edition of the app's Application subclass. At startup it marks the app as free before the
 * shared startup runs and stores an ad id in the shared AppKeys object. askBuyFull shows a
 * full-screen upgrade dialog made of one popup image with two tappable regions, given in image
 * pixels and converted to relative edges by normalize. Tapping the upgrade region opens the store
 * listing for the paid package, and tapping the close region only dismisses. Each time the dialog
 * is actually shown, the time in seconds is saved to the "settings" preferences under
 * PREMIUM_LAST_SHOWED.
 */
package com.selverel.hairmixer.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.view.Window;

import com.selverel.hairmixer.SecImageButton;
import com.selverel.utils.AppKeys;

public class Application extends com.selverel.hairmixer.Application {
	
	public static final String PREMIUM_LAST_SHOWED = "premium_last_showed";



	@Override
	public void onCreate() {
		// Set before super.onCreate() so that any base-class startup code reading this flag
		// already sees the free edition.
		isFreeVersion = true; 
		super.onCreate(); 
		
		
		AppKeys.getShared().admobId = "YOUR_ADMOB_ID";
	}

	public void setShownBuyPremium() {
    	
		// Mode 0 is private mode; the stored value is whole seconds since the epoch, and commit()
		// writes it synchronously.
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("settings", 0);
		SharedPreferences.Editor e = prefs.edit();
    	long timeStamp = System.currentTimeMillis()/1000;
    	e.putLong(PREMIUM_LAST_SHOWED, timeStamp);
    	e.commit();
	}

	/**
	 * Click ids handed to addButton and compared again in onSecClick.
	 */
	static final int GO_CANCEL =0;
	static final int GO_PRO =1;

	/** Turns an (x, y, width, height) rect in popup image pixels into relative edges. */
	public void normalize( RectF rect)
	{
		// Example for the close button: (1524, 0, 172, 183) becomes right 1696 and bottom 183,
		// then left ≈ 0.899, right = 1.0, top = 0, bottom ≈ 0.071.
		float initWidth = 1696, initHeight = 2572;
		// Width and height are turned into right and bottom edges before dividing, so this must
		// run exactly once per rect.
		rect.right += rect.left;
		rect.bottom += rect.top;
		rect.left /= initWidth;	rect.right /= initWidth;
		rect.top /= initHeight;	rect.bottom /=initHeight;
	}

	@Override
	public void askBuyFull(final Activity activity) 
	{ 
		System.gc();
		
		final Dialog dialog = new Dialog(activity , R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			SecImageButton view = new SecImageButton(activity);
			RectF rect = new RectF (198,2256,1304,1304);
			normalize(rect); view.addButton(rect, GO_PRO);
			// The same RectF is reused, so the upgrade region must be added before it is
			// overwritten here.
			rect.set(1524, 0, 172,183 );	normalize(rect); view.addButton(rect, GO_CANCEL);
			view.setOnSecClickListener(new SecImageButton.OnSecClickListener() { 
				@Override
				public void onSecClick(SecImageButton view, int click) {
					// Any click id other than GO_PRO, which here is only GO_CANCEL, just closes
					// the dialog.
					if (click==GO_PRO)
					{
						dialog.dismiss();
						gotoProStore(activity);
						
					} else 
					{
						dialog.dismiss(); 
					}
				}			
			});
			view.setImageDrawable( activity.getResources().getDrawable(R.drawable.premiumpopup));
			dialog.setContentView(view);
		} catch (OutOfMemoryError e) {
			// If the image cannot be decoded for lack of memory, nothing is shown and the shown
			// time is not recorded.
			return;
		}
		dialog.show();
		// Recorded only after show(), so the stored time reflects a dialog the user actually saw.
		setShownBuyPremium();
	}
	
	public void gotoProStore(Activity activity) { 
		AppKeys.gotoAppStore(activity, "com.selverel.hairmixer.paid");
	}

	


}
