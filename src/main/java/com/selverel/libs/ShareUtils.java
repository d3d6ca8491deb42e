/*
 * Shares images through Android intents. Bitmaps are first compressed to a JPEG temp file in the
 * app's external files directory, whose handle is kept in tempFile; a file is shared directly.
 * Single shares go through a "Share" chooser with ACTION_SEND, and email uses ACTION_SEND_MULTIPLE
 * with subject, HTML body and one attachment. If the temp file cannot be written, or memory runs
 * out, a toast is shown and no intent is started. onResume marks the last temp file for deletion
 * when the VM exits and forgets it.
 */
package com.selverel.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.selverel.utils.AppKeys;
import com.selverel.utils.DeviceInfo;
import com.selverel.utils.FilePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareUtils {
	static File tempFile = null;
	
	private static final String TAG = null;
	
	public static void onResume()
	{
		// deleteOnExit only schedules deletion at VM exit; the file stays on disk until then.
		if (tempFile!=null) tempFile.deleteOnExit() ;
		tempFile = null;
	}
	
	public static void shareImage(final Activity activity, Bitmap image)
	{
		Context context = AppKeys.getContext();
		try 
		{
			// Create Temp File
			File pictsDir = context.getExternalFilesDir(null);
			// The temp file gets a generated name starting with "share" and ending with ".jpg",
			// and try-with-resources closes the stream even if compress fails.
			tempFile = File.createTempFile("share", ".jpg", pictsDir);
			try (FileOutputStream fout = new FileOutputStream(tempFile)) {
				image.compress(Bitmap.CompressFormat.JPEG, 80, fout);
			}
		}
		catch (IOException e) 
		{
			Log.d(TAG,e.getMessage());
			Toast.makeText(activity, "Could not save image", Toast.LENGTH_SHORT).show();
			return;
		}
		catch (OutOfMemoryError e)
		{
			Toast.makeText(activity, "Not enough memory", Toast.LENGTH_SHORT).show();
			return;
		}


		Intent sendImage = new Intent(Intent.ACTION_SEND);
		sendImage.setType("image/jpeg");
		sendImage.putExtra(
				Intent.EXTRA_STREAM, 
				Uri.fromFile(tempFile)
				);
		
		// Only logged; the intent is the same for every device.
		String model = DeviceInfo.getDeviceModel().toLowerCase();
		Log.d(TAG,"device model = ["+model+"]");
		
		Intent goShare = Intent.createChooser(sendImage, "Share");
		activity.startActivity(goShare);
	}
	
	public static void shareImage(final Activity activity, File image)
	{
		Intent sendImage = new Intent(Intent.ACTION_SEND);
		// The extension picks the MIME type, e.g. "png" gives "image/png", while "jpg" and "jpeg"
		// both give "image/jpeg".
		String ext = FilePaths.getExtension(image.toString());
		if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg"))
		{
			sendImage.setType("image/jpeg");
		}
		else
		{
			sendImage.setType("image/" + ext);
		}

		sendImage.putExtra(
				Intent.EXTRA_STREAM, 
				Uri.fromFile(image)
				);
		
		String model = DeviceInfo.getDeviceModel().toLowerCase();
		Log.d(TAG,"device model = ["+model+"]");
		
		Intent goShare = Intent.createChooser(sendImage, "Share");
		activity.startActivity(goShare);
	}
	
	public static void shareEmail(final Activity activity, Bitmap image, String subjectText, String bodyText)
	{
		// Create Temp File
		try {
			File pictsDir = activity.getExternalFilesDir(null);
			tempFile = File.createTempFile("share", ".jpg", pictsDir);
			try (FileOutputStream fout = new FileOutputStream(tempFile)) {
				image.compress(Bitmap.CompressFormat.JPEG, 80, fout);
			}
		}
		catch (IOException e) 
		{
			Log.d(TAG,e.getMessage());
			Toast.makeText(activity, "Could not save image", Toast.LENGTH_SHORT).show();
			return;
		}
		catch (OutOfMemoryError e)
		{
			Toast.makeText(activity, "Not enough memory", Toast.LENGTH_SHORT).show();
			return;
		}		

		// Hands the freshly written temp file to the File overload.
		shareEmail(activity, tempFile, subjectText, bodyText);
	}
	
	public static void shareEmail(final Activity activity, File image, String subjectText, String bodyText)
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("plain/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
		// Html.fromHtml turns the HTML body into styled text for the mail client.
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyText));

		// A one-element list, since EXTRA_STREAM for ACTION_SEND_MULTIPLE expects a list of URIs.
		ArrayList<Uri> uris = new ArrayList<Uri>(1);
		uris.add(Uri.fromFile(image));

		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		activity.startActivity(emailIntent);
	}
	
}
