package com.selverel.libs.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Sign-in listener of the Facebook photo pick: once signed in, the session is saved and the
 * friends list is fetched, with this listener as the retry after a new sign-in.
 */
public class FacebookAuthGetListener implements Facebook.DialogListener {

	private static final String TAG = "FacebookAuthGetListener";

	/** One photo of an album: the full-size image URL and its thumbnail URL. */
	public static class Photo {
		public String fullImage;
		public String thumb;
	}

	private Facebook fb;
	private Activity c;

	public FacebookAuthGetListener(Activity c, Facebook facebook) {
		fb = facebook;
		this.c = c;
	}

	public void onComplete(Bundle values) {
		Log.d(TAG, "facebook.authorize onComplete");
		// Saved before the fetch starts, so the session is stored whatever the fetch does.
		FacebookHelper.saveFacebookSession(fb);
		GetFriendsTask task = new GetFriendsTask();
		task.c = c;
		task.fb = fb;
		task.retryObject = this;
		// Shown before execute so it is up for the whole fetch; the task holds it from here on.
		ProgressDialog diag = new ProgressDialog(c);
		diag.setMessage(c.getString(R.string.loading));
		diag.show();
		task.diag = diag;
		task.execute();
	}

	public void onFacebookError(FacebookError error) {
		// Both kinds of failure go to the same error path for the user.
		GetImagesTask.errorUser(error, c);
	}

	public void onError(DialogError e) {
		GetImagesTask.errorUser(e, c);
	}

	/**
	 * A cancel is only logged: nothing is shown and nothing is fetched.
	 */
	public void onCancel() {
		Log.d(TAG, "facebook.authorize onCancel");
	}
}
