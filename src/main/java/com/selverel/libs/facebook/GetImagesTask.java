/*
 * Acts on a choice from the friend chooser: it logs out, or it loads the albums of the user or of
 * the chosen friend. From the albums it picks the first one of type profile and reads up to 100 of
 * its photos. It then launches FBPicker for a result, with the photos and chooser state put in
 * FBPicker's static fields first. When there are no albums or no profile album, it shows a toast
 * and reopens the chooser.
 */
package com.selverel.libs.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.Facebook;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetImagesTask extends AsyncTask<Void, Void, Void>{

	private static final String TAG = "GetImagesTask";
	
	/**
	 * Index into items: 0 is Logout, 1 is Me, and higher values are friend names.
	 */
	public int which;
	public String[] items;
	public FacebookAuthGetListener.Photo[] photos;
	public ProgressDialog diag;
	public Activity c;
	public Facebook fb;
	
	public JSONArray allFriends;
	
	private void findFriendsImages(long id) throws JSONException, MalformedURLException, IOException
	{
		Log.d(TAG,"GetImagesTask findFriendsImages" + id);
		Bundle bund = new Bundle();
		bund.putString("access_token", fb.getAccessToken());
		JSONArray allAlbums;
		// An id of 0 stands for the signed-in user and requests me/albums; any other id is a
		// friend's user id.
		if (id == 0) { //we want the user's albums
			JSONObject json = new JSONObject(fb.request("me/albums", bund));
			allAlbums = json.getJSONArray("data");
		} else { //we want one of the user's friends' photos
			JSONObject json = new JSONObject(fb.request(id + "/albums", bund));
			allAlbums = json.getJSONArray("data");
		}
		Log.d(TAG,"allAlbums.length() = " + allAlbums.length());
		if (allAlbums.length() > 0) //we found some albums
		{
			for (int x = 0; x < allAlbums.length(); x++) 
			{
				JSONObject album = allAlbums.getJSONObject(x);
				
				// Only the first album whose type is profile is used; the rest are ignored.
				if (album.getString("type").equals("profile")) 
				{
					findImagesInAlbum(album.getLong("id"));
					// Returning here skips the no-albums toast below.
					return; // return here
				}
			}
			//if we did not return yet, then we did not find any profile photos
			c.runOnUiThread(new Runnable() { public void run() 
			{ 
				// Posted to the UI thread, because both the toast and the chooser need it.
				Toast.makeText(c,c.getString((R.string.no_albums)) ,Toast.LENGTH_SHORT).show(); 
				GetFriendsTask.showAlert(c, fb, items, allFriends);
			};});
		} else { //if we did not find any albums
			c.runOnUiThread(new Runnable() { public void run() 
			{ 
				Toast.makeText(c,c.getString((R.string.no_albums)) ,Toast.LENGTH_SHORT).show(); 
				GetFriendsTask.showAlert(c, fb, items, allFriends);}
			;});
		}
	}
	
	private void findImagesInAlbum(long id) throws MalformedURLException, JSONException, IOException
	{
		Log.d(TAG, "GetImagesTaskfindImagesInAlbum" + id);
		Bundle bund = new Bundle();
		bund.putString("access_token", fb.getAccessToken());
		// A single request with limit 100, so at most one page of up to 100 profile photos reaches
		// the picker.
		bund.putString("limit", "100");
		JSONObject json = new JSONObject(fb.request(id + "/photos", bund));
		JSONArray allPhotos = json.getJSONArray("data");
		photos = new FacebookAuthGetListener.Photo[allPhotos.length()];
		for (int x = 0; x < allPhotos.length(); x++ ) 
		{
			JSONObject jsonPhoto = allPhotos.getJSONObject(x);
			FacebookAuthGetListener.Photo photo = new FacebookAuthGetListener.Photo();
			// source is the full-size URL that FBPicker downloads; picture is the thumbnail shown
			// in the grid.
			photo.fullImage = jsonPhoto.getString("source");
			photo.thumb = jsonPhoto.getString("picture");
			photos[x] = photo;
		}

		// These statics must be set before FBPicker starts, because its onCreate reads them.
		FBPicker.photos = photos;
		FBPicker.callingActivity = c;
		FBPicker.items = items;
		FBPicker.allFriends = allFriends;
		c.runOnUiThread( new Runnable() { public void run() {
			if (diag!=null) {
				diag.dismiss();
				} 
				diag = null;

			// Go to the FB Picker.
			c.startActivityForResult( 
					new Intent(c, FBPicker.class),
					FacebookHelper.REQUEST_CODE );
		}} );
	}
	
	/**
	 * Dismisses the loading dialog on paths that did not launch the picker, such as logout or an
	 * error.
	 */
	protected void onPostExecute(Void params)
	{
		Log.i("postexec","postexec");
		if (diag != null) {
			diag.dismiss();
			} 
			diag = null;
	}
	
	protected Void doInBackground(Void... params )
	{
		try {
			if (which == 1) // which == 1 means the user selected Me
			{
				findFriendsImages(0);
			} else if (which == 0) { // which == 0 means logout
				// Logout clears the stored session and does not reopen the chooser.
				FacebookHelper.logoutFacebook(fb, c);
			} else {
				// Friends are matched by display name, so if two friends share a name, the first
				// one in allFriends is used.
				for (int x = 0; x < allFriends.length(); x++) 
				{
					JSONObject friend = allFriends.getJSONObject(x);
					
					if (items[which].equals(friend.getString("name"))) 
					{
						findFriendsImages(friend.getLong("id"));
						break;
					}
				}
			}
		} catch (IOException e) {
			errorUser(e, c);
		} catch (JSONException e) {
			errorUser(e, c);
		}
		return null;
	}

	/**
	 * Logs the stack trace when e is non-null, then shows the internet-error toast on the UI
	 * thread; c must not be null.
	 */
	public static void errorUser(final Throwable e, final Activity c) {
		if (e != null) Log.e(TAG, Log.getStackTraceString(e));
		c.runOnUiThread(new Runnable() { public void run() { 
			Log.d(TAG,"Error connecting to the internet");
			Toast.makeText(c, c.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
		}
		});
	}
	
}
