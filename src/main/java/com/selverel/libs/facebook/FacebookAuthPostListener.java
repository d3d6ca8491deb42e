/*
 * Dialog listener for the Facebook login before an upload. Once login completes, it saves the
 * session and starts a PostImageTask with the pending bitmap or file, passing itself as the
 * listener for a later reauthorization. Errors go to GetImagesTask.errorUser, and a cancel is only
 * logged.
 */
package com.selverel.libs.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.File;

public class FacebookAuthPostListener implements Facebook.DialogListener {
	
	private static final String TAG = "FacebookAuthPostListener";
	
    private Facebook fb;
    private Activity c;
	/**
	 * The caller sets one of these two before login; onComplete needs at least one.
	 */
	public Bitmap postBitmap = null;
    public File postBitmapFile = null;
    
    public FacebookAuthPostListener(Activity c, Facebook facebook)
    {
         fb = facebook;
         this.c = c;
    }

    public void onComplete(Bundle values) 
    {
    	// With nothing to upload it shows the failure toast and returns before saving the session.
    	if(postBitmap == null && postBitmapFile == null){
    		Toast.makeText(c, c.getString(R.string.facebook_upload_fail) ,Toast.LENGTH_SHORT).show();
    		return;
    	}
         Log.d(TAG,"facebook.authorize onComplete");
         // The token is saved before the upload, so the stored session survives even if the post
         // fails.
         FacebookHelper.saveFacebookSession(fb);
         Log.d(TAG,"facebook save session Complete");
         PostImageTask pit = new PostImageTask();
         Log.d(TAG,"facebook new post image task" );
         pit.fb = fb;
         pit.c = c;
         pit.postBitmap  = postBitmap;
         pit.postImageFile = postBitmapFile;
         pit.retryObject = this;
         // Cleared once handed to the task, so a later onComplete with no new bitmap or file ends
         // at the failure toast.
         postBitmap = null;
         postBitmapFile = null;
         // Not shown here; the task's onPreExecute shows it.
         ProgressDialog diag = new ProgressDialog(c);
         diag.setMessage("Uploading ...");
         pit.diag = diag;
         pit.execute();
    }
    
    public void onFacebookError(FacebookError error) 
    {
         Log.d(TAG,"facebook.authorize onFacebookError");
         GetImagesTask.errorUser(error, c);
    }
    
    public void onError(DialogError e) 
    {
         Log.d(TAG,"facebook.authorize onError");
         GetImagesTask.errorUser(e, c);
    }
    
    public void onCancel() 
    {
         Log.d(TAG,"facebook.authorize onCancel"); 
    }
}
