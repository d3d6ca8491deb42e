/*
 * Uploads an image to me/photos in the background while a progress dialog shows. The bytes come
 * from postBitmap as PNG if it is set, otherwise from postImageFile. An error reply starts
 * reauthorization through retryObject. The failed flag decides whether onPostExecute shows the
 * failure toast.
 */
package com.selverel.libs.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.selverel.utils.DeviceInfo;
import com.selverel.utils.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

public class PostImageTask extends AsyncTask<Void, Void, Void> {

	public Activity c;	
	public Facebook fb;
    public ProgressDialog diag;
    
	public Bitmap postBitmap = null;
    public File postImageFile = null;
    
    public Facebook.DialogListener retryObject = null;
    
    /**
     * Starts true and is cleared only by a reply with no error. Having no connection, no bytes, an
     * error reply or an exception all end with the failure toast.
     */
    boolean failed = true;
    
    /**
     * Returns null with no connection, on IOException or on OutOfMemoryError. A non-null
     * postBitmap is used in preference to the file.
     */
    private byte[] getByteArray()
	{
		byte[] imageRAW = null;
		try
		{		
		
			if(!DeviceInfo.isInternetConnected(c))return null;
		
			if(postBitmap != null)
			{
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				postBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				imageRAW = stream.toByteArray();
				stream.close();
		
			return imageRAW;
			}
		
			// The buffer is sized to the file length, cast to int.
			imageRAW = new byte[(int)postImageFile.length()];
			FileInputStream stream = new FileInputStream(postImageFile);
			stream.read(imageRAW);
			stream.close();
		
		}catch(IOException ioe){
			Log.d("PIT", ioe.getMessage());
			return null;
		}catch(OutOfMemoryError e){
			DialogUtils.makeToast("Failed to post to facebook, not enough memory");
			return null;
		}
		
		return imageRAW;
	}
    
	protected Void doInBackground(Void... paramsDontUse ) {
		byte[] data;
		data = getByteArray();
		
		// A null result skips the upload entirely, leaving failed true.
		if(data != null)
		{
			Bundle params = new Bundle();
			JSONObject response;
			Log.d("entered do in Background", "entered do in Background");
			params.putByteArray("picture", data);
			try {
				// The bytes go as the picture parameter of a POST to the user's photos.
				String responseText = fb.request("me/photos", params, "POST");
				response = new JSONObject(responseText);
				// A reply with an error key counts as an authorization failure, not as a network
				// error.
				if(response.opt("error") != null)
				{
			    	// An error reply starts reauthorization with publish permission, on the UI
			    	// thread that its login needs; the retry listener then posts again.
			    	if (retryObject != null) c.runOnUiThread(new Runnable() {public void run() { fb.authorize(c, new String[] { "publish_stream" }, retryObject);}});
			    	return null;
				} else {
					// success
					c.runOnUiThread(new Runnable() {public void run() { Toast.makeText(c, c.getString(R.string.image_posted_to_facebook), Toast.LENGTH_SHORT).show();}});
					failed = false;
				}
		    } catch (Exception e) {
		    	GetImagesTask.errorUser(e, c);
		    } catch(OutOfMemoryError e) {
				GetImagesTask.errorUser(e, c);
			}
		
		}
		return null;
	}
    
    //spawn the progress dialog
    protected void onPreExecute()
    {
    	// The dialog is optional; a caller that sets none gets no progress display.
    	if(diag!=null)
    	{
    	diag.show();
    	}
    }
    
    protected void onCancelled()
    {
    	if(diag != null)
    	{
    		diag.dismiss();
    	}
    	diag = null;
    }
    
    protected void onPostExecute(Void params)
	{
    	Log.i("postexec","postexec");
    	if (diag != null) {
    		diag.dismiss();
    		} 
    		diag = null;
    		
    	// Drops the image references so the bitmap or file is not kept alive by a finished task.
    	postBitmap = null;
        postImageFile = null;	
    	
    	 if(failed) Toast.makeText(c, R.string.facebook_upload_fail, Toast.LENGTH_SHORT).show();
	}
}
