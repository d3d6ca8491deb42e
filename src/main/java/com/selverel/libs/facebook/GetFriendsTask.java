/*
 * Fetches the user's friends in the background, sorts their names and shows a chooser headed by
 * Logout and Me. Picking an entry starts a GetImagesTask. showAlert is static so that FBPicker and
 * GetImagesTask can reopen the same chooser from the saved names and friend JSON.
 */
package com.selverel.libs.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "GetFriendsTask";
	public Activity c;
	public Facebook fb;
	public ProgressDialog diag;
	
	/**
	 * Used only to retry login when the session is missing or the friends reply holds an error;
	 * when it is null that case shows nothing.
	 */
	public Facebook.DialogListener retryObject = null;
	
	protected void onPostExecute(Void params)
	{
		Log.i("postexec","postexec");
		if (diag != null) {
			diag.dismiss();
			} 
			diag = null;
	}
	
	private void selectFriend() throws JSONException, MalformedURLException, IOException
	{
		Bundle bund = new Bundle();
		bund.putString("access_token", fb.getAccessToken());
		JSONArray allFriends;
		Log.d(TAG, "before allFriends =");
	    String response = null;
	    JSONObject json = null;
	    // Without a valid session no request is made and json stays null, which leads to the
	    // reauthorization branch below.
	    if (fb.isSessionValid()) {
	    	response = fb.request("me/friends", bund);
	    	json = new JSONObject(response);
	    }
	    
	    // A missing or invalid session, or an error reply, leads to reauthorization with photo
	    // permissions, which shows its login on the UI thread; with no retryObject it simply
	    // returns and no list is shown.
	    if (json == null || json.opt("error") != null)
	    {
	    	if (retryObject != null) c.runOnUiThread(new Runnable() {
	    		public void run() {
	    			fb.authorize(c, new String[] { "user_photos","friends_photos" }, retryObject);
	    		}
	    	});
	    	return;
	    }
	    
	    try {
	    	// A reply with no data array is logged in full, then rethrown to doInBackground, which
	    	// reports it through errorUser.
	    	allFriends = json.getJSONArray("data");
	    } catch (JSONException je) {
	    	Log.e(TAG, response);
	    	throw je;
	    }
	    Log.d(TAG, "after allFriends =");
	    
	    ArrayList<String> itemsA = new ArrayList<String>(allFriends.length() + 1);
		for (int x = 0; x < allFriends.length(); x++) {
			itemsA.add( allFriends.getJSONObject(x).getString("name") );
		}
		// The names are sorted first, then Me and Logout are inserted at the front. Friends Zoe
		// and Amy give Logout, Me, Amy, Zoe, so indexes 0 and 1 are what GetImagesTask checks for.
		Collections.sort( itemsA );
		itemsA.add(0, c.getString(R.string.me));
		itemsA.add(0, c.getString(R.string.logout));
		String[] items = new String[itemsA.size()];
		itemsA.toArray(items);
		
	    // Called from the background thread; showAlert only posts the dialog's display to the UI
	    // thread.
	    showAlert(c, fb, items, allFriends);
	}
	
	public static void showAlert( final Activity c, final Facebook fb, final String[] items, final JSONArray allFriends) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getString(R.string.pick_a_friend)); 
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which) {
				// Each pick shows its own loading dialog, which the GetImagesTask it starts
				// dismisses.
				final ProgressDialog diag = new ProgressDialog(c);
				diag.setMessage(c.getString(R.string.loading));
				diag.show();
				GetImagesTask giTask = new GetImagesTask();
				giTask.c = c;
				giTask.fb = fb;
				giTask.items = items;
				// The clicked index into items, which GetImagesTask reads as Logout, Me or a
				// friend's name.
				giTask.which = which;
				giTask.diag = diag;
				giTask.allFriends = allFriends;
			    giTask.execute();
			}
		});
	   
		final AlertDialog.Builder finalBuilder = builder;
		// The builder may be made on a worker thread, but showing the dialog is posted to the UI
		// thread.
		c.runOnUiThread( new Runnable() {
			public void run() {
				finalBuilder.create().show();
			}
		});
	}
	
	protected Void doInBackground(Void... params ) {
	    try {
	    	selectFriend();
	    } catch (IOException e) {
			GetImagesTask.errorUser(e, c);
		} catch (JSONException e) {
			GetImagesTask.errorUser(e, c);
		}
	    return null;
	}
}
