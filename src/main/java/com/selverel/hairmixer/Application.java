/*
 * Process-wide setup: stores the instance in self, configures AppKeys and crash reporting, and
 * makes MainActivity the screen that PhotoSelectActivity opens after a pick. It then initializes
 * the native filters.
 */
package com.selverel.hairmixer;

import android.app.Activity;

import com.selverel.Filters;
import com.selverel.utils.AppKeys;

import greendroid.app.GDApplication;

import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "")
public class Application extends GDApplication {
	public static boolean isFreeVersion = false;
	public static Application self = null;
	
	@Override
	public void onCreate() {
		self = this;
		AppKeys keys = AppKeys.getShared();		
		AppKeys.setContext(this);

		keys.facebookAppId = "YOUR_FACEBOOK_APP_ID";
		AppKeys.initACRA(this);

		PhotoSelectActivity.nextActivityClass = MainActivity.class;

		super.onCreate();
		
		//Filters
		Filters.init();

		
	}
	
	public void askBuyFull(Activity act) {
	
	}
}
