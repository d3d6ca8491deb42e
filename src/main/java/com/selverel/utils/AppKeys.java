package com.selverel.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.Locale;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;

public class AppKeys {
	private static final String	TAG	= "AppKeys";

	// application context used to load resources and preferences
	public static Context appContext;

	// singleton accessor
	static AppKeys mAppKeys = null;

	// user set to custom AdFactory, can change admob events here
	public AdmobUtils.Factory admobFactory = new AdmobUtils.Factory();

	public static enum AppStore {
		GooglePlay(), Amazon(), Samsung(), SlideME(), GetJar()
	}

	// stored AppKey
	

	public String facebookAppId;
	
	// we need to manually specify if we are an amazon app
	public AppStore 		appStore = null;
	
	public String flurryId;
	public String admobId;
	
	// singleton accessor
	public static AppKeys getShared() {
		// Lazily created and not synchronized, so it should first be reached from one thread;
		// setShared replaces the instance for later callers.
		if (mAppKeys == null)
			mAppKeys = new AppKeys();
		return mAppKeys;
	};

	// singleton setter, if app wants special class
	public static void setShared(AppKeys k) {
		mAppKeys = k;
	}
	

	// get the context
	public static Context getContext() {
		if (appContext == null) {
			// Only logs; callers still get null and fail later, so setContext must run before
			// anything that needs a context.
			Log.wtf(TAG, "AppKeys.setContext was not called");
		}
		return appContext;
	}

	// set the context, call in your Application.onCreate
	public static void setContext(Context ctx) {
		// Keeps the application context rather than the one passed in, so an activity is not held
		// for the life of the process.
		appContext = ctx.getApplicationContext();
	}


	// get the packageName
	public static String getPackageName() {
		Context ctx = AppKeys.getContext();
		return ctx.getPackageName();
	}

	
	public static void gotoAppStore(Activity activity) {
		gotoAppStore(activity, getPackageName());
	}
	public static void gotoAppStore(Activity activity, String pname) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
		String uri = "";
		
		// Checks the real installer first; the configured appStore is consulted only when Amazon
		// did not install the app, and it reads mAppKeys directly, so getShared or setShared must
		// have run.
		if (isInstalledByAmazon()) 
			uri = "http://www.amazon.com/gp/mas/dl/android?p="+pname;
		else if (mAppKeys.appStore == AppStore.Samsung) {
			uri = "samsungapps://ProductDetail/"+pname;
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_INCLUDE_STOPPED_PACKAGES is added only from API level 12 upward.
			if (DeviceInfo.getAPILevel() >= 12)
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		else 
			uri = "market://details?id=" + pname;

		intent.setData(Uri.parse(uri));
		
		try {
			activity.startActivity(intent);
		} catch (android.content.ActivityNotFoundException anfe) {
			
			// Any failure to open a store falls back to a plain market link, rebuilt without the
			// Samsung flags, and shows a toast if that fails too.
			try {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				uri = "market://details?id=" + pname;
				intent.setData(Uri.parse(uri));
				activity.startActivity(intent);
			} catch(ActivityNotFoundException anfe2) {
				DialogUtils.makeToast("no app store found?");
			}

		}

	}

	public static String getInstallerPackageName() {
		PackageManager pm = getContext().getPackageManager();
		// Null when the app was sideloaded or the installer is unknown.
		String installationSource = pm.getInstallerPackageName(getPackageName());
		return installationSource;
	}
	

	// return true if the current app is installed by the Amazon appstore
	public static boolean isInstalledByAmazon() {
		String installerPackage = getInstallerPackageName();
		if (installerPackage == null)
			return false;
		// Locale.US keeps the lowercasing independent of the device's language, so the match does
		// not change with the user's locale.
		return installerPackage.toLowerCase(Locale.US).contains("amazon");
	}
	
	// return our app's current version code
	public static int getVersionCode() {
		// Stays -1 if the package cannot be found.
		int versionCode = -1;
		Context context = AppKeys.getContext();
		PackageInfo pinfo;
		try {
			pinfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	

	// init ACRA with the given context
	public static void initACRA(Application app) {
		ACRA.init(app);
		ACRAConfiguration aconf = ACRA.getConfig();
		aconf.setFormUri("http://reports.example/nativemobile/androidapps/ACRA/add.php?id="+AppKeys.getPackageName());
	}

	/**
	 * Only sets Amazon; when false, appStore keeps whatever the app set.
	 */
	public boolean autoDetectInstallStore() {
		if (AppKeys.isInstalledByAmazon()) {
			appStore = AppStore.Amazon;
			return true;
		}
		return false;
	}
}
