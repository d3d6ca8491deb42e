package com.selverel.libs.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;
import com.selverel.libs.RequestCodes;
import com.selverel.utils.AppKeys;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Keeps one shared Facebook object per process and stores its token in the private "facebook"
 * preferences.
 */
public class FacebookHelper {

	public static int REQUEST_CODE = RequestCodes.nextCode();
	
	public static Context apContext;

	public static void setAppId( String fbId ) {
		AppKeys.getShared().facebookAppId = fbId;
	}
	
	public static void setContext( Context ctx ) {
		apContext = ctx.getApplicationContext();
	}
	
	public static Facebook getNewFacebook() {
		setContext(AppKeys.getContext());
		return new Facebook(AppKeys.getShared().facebookAppId);
	}

	public static Facebook facebook = null;
	
	
	// this is done so we don't create a new Facebook session if one has already been created 
	// for example if a facebook post is attempted before a facebook get (and vice versa)
	// in which case we don't want to ask the user to sign in to facebook twice
	// we only want to create a new facebook session when there isn't one already created
	public static Facebook getFacebook() {
		// Lazily created and restored from stored prefs, so get and post share one login.
		if( facebook == null ) {
			facebook = getNewFacebook();
			setFacebookSession( facebook );
		}
		return facebook;
	}
	
	//make sure you don't create a new facebook each time
	public static boolean facebookLoaded() {
		return (facebook != null);
	}

	//set access token and expires
		public static void setFacebookSession(Facebook facebook) {
			// Stored values are applied only when the session is not already valid; a stored
			// expiry of 0 is taken as "none" and skipped.
			if (!facebook.isSessionValid()) {
				if (apContext == null) {
					setContext(AppKeys.getContext());
				}
				SharedPreferences mPrefs = apContext.getSharedPreferences("facebook", Context.MODE_PRIVATE); 				                   
				String access_token = mPrefs.getString("access_token", null);
				long expires = mPrefs.getLong("access_expires", 0);

				if (access_token != null) {
					facebook.setAccessToken(access_token);
				}
				
				if(expires != 0) {
					facebook.setAccessExpires(expires);
				}
			}
		}
		
		/**
		 * Needs apContext set first (by getFacebook or setContext), otherwise this throws a
		 * NullPointerException.
		 */
		public static SharedPreferences getPrefs() {
			return apContext.getSharedPreferences("facebook", Context.MODE_PRIVATE);
		}
		
		public static SharedPreferences.Editor getPrefsEditor() {
			return getPrefs().edit();
		}
		
		public static void saveFacebookSession(Facebook facebook) {
			SharedPreferences.Editor editor = getPrefsEditor();
			editor.putString("access_token", facebook.getAccessToken());
			editor.putLong("access_expires", facebook.getAccessExpires());
			editor.commit();
		}
		
		public static void logoutFacebook(Facebook fb, Activity c) {
			try {
				fb.logout(c);	
			} catch(MalformedURLException e) {
				
			} catch (IOException e) {
				
			}
			// Stored credentials are wiped and the shared instance dropped even when logout
			// throws, so the next getFacebook starts a fresh session.
			SharedPreferences.Editor editor = getPrefsEditor();
			editor.putString("access_token", null);
			editor.putLong("access_expires", 0);
			editor.commit();
			facebook = null;
		}
		
		//calls to begin retrieving photos
		public static void beginGetPhoto( final Activity c) {
			Facebook facebook = getFacebook();
			FacebookAuthGetListener facebookAuthListener = new FacebookAuthGetListener(c, facebook);
			// onComplete(null) is called directly, going straight to fetching without showing an
			// authorize dialog first.
			facebookAuthListener.onComplete(null);
		}
	
}
