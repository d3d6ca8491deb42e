/*
 * Takes a photo through the system camera app and turns the result into an upright bitmap.
 * takePhoto must run first on the same instance, because it sets the output file URI and the
 * capture time that the result handling reads. When the result arrives, getBitmap or
 * doActivityResult calls onActivityResult, which finds the photo's orientation, first by matching
 * the file size against recent media store entries and then from EXIF, decodes the file into the
 * bitmap field and records the rotation. The stored bitmap is handed out once and then rotated by
 * multiples of 90 degrees. Static helpers cover rotation, shrinking after out-of-memory failures
 * through a private file, and EXIF-based decoding of any JPEG path.
 */
package com.selverel.libs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.selverel.utils.ActivityPasser;
import com.selverel.utils.AppKeys;
import com.selverel.utils.BitmapUtils;
import com.selverel.utils.DialogUtils;
import com.selverel.utils.FilePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

/** 
 * Takes a photo with the camera app and loads the result as a bitmap.
 **/
public class PhoneCameraHelper 
{
	/**
	 * Null until takePhoto runs; the result handler reads the photo from this URI.
	 */
	private Uri imageUri = null; 
	private static final String TAG = "PhoneCameraHelper";
	
	
	/**
	 * Holds the decoded photo between onActivityResult and the next getBitmap() call.
	 */
	Bitmap bitmap = null;
	
	/** returns the loaded bitmap and clears the reference */
	public Bitmap getBitmap() 
	{ 
		Bitmap b = bitmap;
		bitmap = null;
		return b;
	}
	
	/**
	 * 0, 90, 180 or 270, taken from the last successful result; getInverseRotation returns it
	 * unchanged.
	 */
	public int rotateDegrees;
	
	public int getInverseRotation()
	{
		return rotateDegrees;
	}
	
	/**
	 * Milliseconds; stays 0 until takePhoto, and orientationHack skips its media store match while
	 * it is 0.
	 */
	private long captureTime;
	
	public void setCaptureTime()
	{
		captureTime = System.currentTimeMillis();
	}
	
	/**
	 * Only results carrying this request code are handled by onActivityResult.
	 */
	public static final int TAKE_PICTURE = 0x808080;

	public void takePhoto(Activity activity) 
	{
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		FilePaths.setContext(activity);
		// Create parameters for Intent with filename
		File photo = FilePaths.getFile("cam.jpg");

		// The extra and imageUri point to the same file, so the result is read from where the
		// camera wrote.
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		imageUri = Uri.fromFile(photo);
		try {
			activity.startActivityForResult(takePictureIntent, TAKE_PICTURE);
		} catch (Exception e) {
			DialogUtils.makeToast("Camera not supported");
		}


		// Runs even when no camera app could be started.
		setCaptureTime();
	}


	
	/**
	 * Accepts both EXIF orientation constants and plain degrees from the media store, e.g.
	 * ORIENTATION_ROTATE_90 or 90 both give 90, while ORIENTATION_NORMAL, -1 or any other value
	 * gives 0.
	 */
	public static int rotationDegrees( int orientation )
	{
		int rotateDegrees = 0;
		switch(orientation) 
		{
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotateDegrees=180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotateDegrees=90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotateDegrees=270;
			break;
		// values already given in degrees
		case 90:
			rotateDegrees=90;
			break;
		case 180:
			rotateDegrees=180;
			break;
		case 270:
			rotateDegrees=270;
			break;
		case -1:
			break;
		default:
			rotateDegrees = 0;
		}
		return rotateDegrees;
	}
	
	/** looks up the orientation of the captured photo in the media store, matched by file size */
	public int orientationHack(String filePath, Activity activity) 
	{
		// -1 means no matching media store row was found.
		int orientation = -1;

		File tempFile = new File(filePath);
		long actualSize = tempFile.length();

		ContentResolver cr = activity.getContentResolver();
		// Selects images added no earlier than one second before capture, newest first; e.g.
		// captureTime 12,345,678 ms gives the bound 12,344 seconds.
		Cursor cursor = cr.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				new String[] {
						MediaStore.Images.ImageColumns.ORIENTATION
						,MediaStore.Images.ImageColumns.SIZE
				},  
				MediaStore.Images.ImageColumns.DATE_ADDED + ">=?",
				new String[] 
						{ String.valueOf(captureTime/1000-1) },
						MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

		if (cursor != null && captureTime != 0 && cursor.getCount() != 0) 
		{
			while (cursor.moveToNext()) 
			{
				long size = cursor.getLong(1);
				// The first row, newest first, whose stored size equals the file's length supplies
				// the orientation.
				if (size == actualSize)
				{
					orientation = cursor.getInt(0);
					break;
				}
			}
		}
		if (cursor != null) cursor.close();
		return orientation;
	}

	private Bitmap decodeFileSmart( File f ) throws FileNotFoundException, IOException
	{
		Bitmap w=null;
		// Rotated photos let the decoder choose the pixel format, while upright ones are forced to
		// ARGB_8888; both pass defaultMaxPicSize as the size limit.
		if (getInverseRotation() != 0) w=BitmapUtils.decodeFile(f, null, defaultMaxPicSize);
		else w=BitmapUtils.decodeFile(f, Bitmap.Config.ARGB_8888, defaultMaxPicSize);
		return w;
	}  
	
	/**
	 * Public and static, so changing it affects every later decode in this class.
	 */
	public static int defaultMaxPicSize = 1200;
	
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode) {
		
		boolean cameraLoaded=false; 

		// Other request codes or a cancelled capture skip all work and return false.
		if (requestCode==TAKE_PICTURE && 
				(resultCode == Activity.RESULT_OK)) {
			


			String filePath = FilePaths.pathFromURI(imageUri,activity);

			File f = new File(filePath);
			Log.d(TAG, "filepath = " + filePath);

			
			activity.getContentResolver().notifyChange(imageUri, null);
			
			int orientation = -1;
			ExifInterface exif;
			String orientationString = null;
			try {
				// gets the orientation
				exif = new ExifInterface(filePath);
				// The media store value is tried first; -1 (no match) or 0 falls back to the EXIF
				// tag, defaulting to ORIENTATION_NORMAL.
				orientation = orientationHack(filePath, activity);
				if (orientation <= 0)
					orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
				// Read only for the log line below.
				orientationString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			} catch (IOException e) {
			}
			if (orientationString == null)
				orientationString = "(null)"; 

			// If reading EXIF threw, orientation is still -1 here and the rotation becomes 0.
			rotateDegrees = rotationDegrees(orientation);

			Log.d(TAG,"rotate orientation " + orientation + " = " + orientationString);

			Log.d(TAG,"photo is rotated by " + rotateDegrees);

			try {
				bitmap = decodeFileSmart( f );
				
				if (bitmap != null) {
					 cameraLoaded=true;
				}

			} catch (Exception e) {
				// A decode exception leaves cameraLoaded false, so the caller receives false.
				Toast.makeText(activity , "Failed to load", Toast.LENGTH_SHORT).show();
				Log.e("Camera", e.toString());
			}
		}
		if (!cameraLoaded) return false;
		return true;
	}

	/**
	 * Returns false and starts nothing when no photo was loaded; the "rotate" value carries the
	 * degrees getBitmap has already applied.
	 */
	public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data, Intent targetActivity) {
		Bitmap work = getBitmap(activity , requestCode, resultCode);
		if (work == null) {
			return false;
		}
		ActivityPasser.put("image", work);
		ActivityPasser.put("rotate", getInverseRotation());
		activity.startActivity(targetActivity); 
		return true;
	}
	
	public Bitmap getBitmap( Activity activity, int requestCode, int resultCode ) {
		if (!onActivityResult(activity, requestCode, resultCode)) {

			return null;
		}
		// Takes and clears the field, so a second call without a new result yields nothing.
		Bitmap work = getBitmap();
		work = rotate(  work, activity, getInverseRotation());
		return work;
	}

	/**
	 * Returns the same object for 0 degrees, throws for degrees not divisible by 90, and otherwise
	 * recycles the input, so callers must use only the returned bitmap.
	 */
	public static Bitmap rotate( Bitmap d, int degrees  )
	{
		if (degrees==0) return d;
		if (degrees % 90 != 0) throw new InvalidParameterException("degrees = "+degrees+" rotate() only supports multiples of 90");
		if ( d==null) {
			DialogUtils.makeToast("Could not rotate picture");
			return null;
		}
		// Width and height swap for 90 and 270, e.g. a 400×300 source becomes 300×400.
		int w = (degrees % 180==0)? d.getWidth() : d.getHeight();
		int h = (degrees % 180==0)? d.getHeight() : d.getWidth();
		
		
		Bitmap temp = d;
		d = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(d);
		canvas.rotate(degrees, d.getWidth() / 2,
				d.getHeight() / 2 );
		// Centres the source on the new canvas; for 400×300 at 90 degrees this shifts by -50
		// horizontally and +50 vertically.
		canvas.translate( -(temp.getWidth()-w)/2, -(temp.getHeight()-h)/2);		
 		canvas.drawARGB(255, 255, 0, 0);
		canvas.drawBitmap(temp, 0, 0, null);
		temp.recycle();
		return d;
	}
	
	/**
	 * Same rotation as above but without the multiple-of-90 check, and out of memory is handled
	 * instead of thrown.
	 */
	public static Bitmap rotate( Bitmap d, Context context, int degrees  ) {
		if (degrees==0) return d;
		
		try 
		{
			if ( d==null) {
				DialogUtils.makeToast("Could not rotate picture");
				return null;
			}

			int w = (degrees % 180==0)? d.getWidth() : d.getHeight();
			int h = (degrees % 180==0)? d.getHeight() : d.getWidth();
			Bitmap temp = d;
			d = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(d);
			canvas.rotate(degrees, d.getWidth() / 2,
					d.getHeight() / 2 );
			canvas.translate( -(temp.getWidth()-w)/2, -(temp.getHeight()-h)/2);		
			canvas.drawARGB(255, 255, 0, 0);
			canvas.drawBitmap(temp, 0, 0, null);
			temp.recycle();

		} catch (OutOfMemoryError e) {


			try {
				
				if (d.isRecycled()) {
					Log.e(TAG, "theFace.isRecycled()!!");
				}
				
				System.gc();
				
				// scales bitmap down to a suitable size and tries again
				d = rotate( scaleDown(d, context, 2), context, degrees);

			} catch (IOException exc) {
				Log.e(TAG, exc.getMessage());
				d = null;
			}

		}

		return d;
	}
	

	

	/**
	 * With factor 2 the bitmap is saved as a quality-90 JPEG to the private file "resizingTheFace"
	 * and recycled; every call then decodes that file with inSampleSize = factor, doubling the
	 * factor (2, 4, 8, ...) after each OutOfMemoryError.
	 */
	public static Bitmap scaleDown( Bitmap d, Context context, int factor ) throws IOException
	{
		Log.d(TAG, "scaleDown = "+factor);

		Bitmap ret;
		
		// the first call saves the bitmap; deeper calls reload it with a larger sample size
		if (factor == 2) {
			FileOutputStream fout = context.openFileOutput(
					"resizingTheFace", Context.MODE_PRIVATE);
			d.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			fout.close();
			d.recycle();
			d = null;
		}

		FileInputStream fin = context.openFileInput(
				"resizingTheFace");

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = factor;
		try {
			Bitmap theFaceSmall = BitmapFactory.decodeStream(fin,
					null, options);
			fin.close();
			// successfully created the scaled-down bitmap
			ret = theFaceSmall;


		} catch (OutOfMemoryError e) {
			Log.d(TAG, "handled OutOfMemoryError: " + e.getMessage());
			fin.close();
			System.gc();

			// Deeper calls pass a null bitmap, which is fine because only factor 2 writes the
			// file.
			ret = scaleDown(d, context, factor*2);

		}
		return ret;
	}

	/**
	 * Returns the EXIF orientation constant, ORIENTATION_NORMAL when the tag is missing, and -1 if
	 * the file cannot be read.
	 */
	public static int getEXIFOrientation( String inputfile ) // photoFile.getAbsolutePath() 
	{
		int orientation = -1;

		try {
			// gets the orientation
			ExifInterface exif = new ExifInterface(inputfile);
			orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (IOException e) {
			return -1;
		}
		return orientation;
	}
	public static int getEXIFDegrees( String inputfile ) // photoFile.getAbsolutePath() 
	{
		int orientation = getEXIFOrientation( inputfile );
		return rotationDegrees(orientation);
	} 

	/**
	 * Uses the app-wide context from AppKeys for the shrink-and-retry path of rotate.
	 */
	public static Bitmap rotateByEXIF( Bitmap bitmap , String inputfile ) // photoFile.getAbsolutePath() 
	{
		int rotateDegrees = getEXIFDegrees( inputfile );
		Context context = AppKeys.getContext();
		if (rotateDegrees != 0)
			return rotate( bitmap , context, rotateDegrees );
		return bitmap;
	}

	/** small fast jpeg loading */
	public static Bitmap decodeFileForIP(String inputfile) throws FileNotFoundException, IOException  
	{
		// gets the orientation
		int rotateDegrees = getEXIFDegrees( inputfile );
		Bitmap ret;
		if (rotateDegrees ==0) {
			ret = BitmapUtils.decodeFile(new File(inputfile), Bitmap.Config.ARGB_8888, defaultMaxPicSize);
		} else {
			// Both branches decode identically; only this one then rotates by the EXIF angle.
			Bitmap bitmap = BitmapUtils.decodeFile(new File(inputfile), Bitmap.Config.ARGB_8888, defaultMaxPicSize);
			ret = rotateByEXIF(bitmap, inputfile);
		}
		return ret;

	}
	
	
}
