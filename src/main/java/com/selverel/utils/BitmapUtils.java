/*
 * Loads, downsamples, converts, combines and saves Android bitmaps. Decoding goes through
 * ReopenableStream so that bounds and pixels can each be read from a fresh stream, and
 * makeMutableRGBA turns a decoded bitmap into a mutable ARGB_8888 one when needed. Saving runs
 * SaveImageTask in the background, which writes a numbered JPEG under the external Pictures
 * folder, asks the media scanner to index it through MediaScannerNotifier, and reports back on the
 * UI thread with a toast and an optional OnSaveCompleteListener.
 */
package com.selverel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

// todo react to exif rotation
// todo add saving with exif rotation
public class BitmapUtils {


	
	/**
	 * Single canvas shared by every makeMutableRGBA call; it is rebound to each new target bitmap
	 * before drawing.
	 */
	static Canvas tmpCanvas = new Canvas();
	
	
	/**
	 * Throws NullPointerException from makeMutableRGBA when the file cannot be decoded into a
	 * bitmap.
	 */
	public static Bitmap getMutableImageFromFile(String filename, int maxImageDimension) throws FileNotFoundException, IOException {
		Bitmap bmpNew = decodeFile(filename, Bitmap.Config.ARGB_8888, maxImageDimension);
		return makeMutableRGBA(bmpNew);
	}
	public static Bitmap decodeFile(String filename, Bitmap.Config config, int maxImageDimension) throws FileNotFoundException, IOException {
		return decodeFile(new File(filename), config, maxImageDimension);
	}
	
	
	public static Bitmap decodeFile(File f, Bitmap.Config config, int maxImageDimension) throws FileNotFoundException, IOException {
	    FileReopenableStream restream = new FileReopenableStream(f);
	    return decode(restream, config, maxImageDimension);
	}

	/**
	 * Reads the stream twice, once for bounds and once for pixels, which is why a reopenable
	 * source is needed. Each side ends strictly below maxImageDimension; for example 3000x2000 with
	 * 1024 gives scale 3, made even as 4, so the result is 750x500.
	 */
	public static Bitmap decode(ReopenableStream is, Bitmap.Config config, int maxImageDimension) throws IOException {
		//Decode image size
	    BitmapFactory.Options bounds = new BitmapFactory.Options();
	    // This first pass fills only outWidth and outHeight; decodeStream returns null here and
	    // that result is discarded.
	    bounds.inJustDecodeBounds = true;//Only decode bounds
	    InputStream fs = is.reopen();
	    Bitmap bitmap = BitmapFactory.decodeStream(fs, null, bounds);
	    fs.close();
	    //Find the smallest scale that brings both sides below maxImageDimension
	    int scale = 1;
	    while(true){
	        // A zero or negative maxImageDimension never satisfies this test, and the loop does not
	        // end.
	        if(bounds.outWidth/scale < maxImageDimension && bounds.outHeight/scale < maxImageDimension)
	            break;
	        scale++;
	    }
	    // Odd sample sizes above 1 are bumped up, so a computed 5 is passed on as 6.
	    if (scale > 1 && (scale&1) == 1)
	    	scale++; // make odd numbers even
	    
	     //Decode with inSampleSize
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inSampleSize = scale;
		opts.inPreferredConfig = config;  // probably want ARGB_8888
		// On API 11 and later the pixels decode mutable, which can let makeMutableRGBA return this
		// bitmap without copying it.
		if (DeviceInfo.getAPILevel() >= Build.VERSION_CODES.HONEYCOMB)
			opts.inMutable = true;
	    
	    fs = is.reopen();
	    bitmap = BitmapFactory.decodeStream(fs, null, opts);
	    fs.close();
	    
	    return bitmap;
	    
	}

	public static BitmapFactory.Options decodeBounds(ReopenableStream is) {
		return decodeBounds(is, null);
	}
	/**
	 * Sets inJustDecodeBounds on the options passed in, so a caller reusing them for a full decode
	 * must clear it. Open and read failures are swallowed, and the options come back with whatever
	 * dimension fields the decode did not fill.
	 */
	public static BitmapFactory.Options decodeBounds(ReopenableStream is, BitmapFactory.Options opts_in) {
		BitmapFactory.Options opts;
		if (opts_in == null)
			opts = new BitmapFactory.Options();
		else
			opts = opts_in;
		opts.inJustDecodeBounds = true;
		try {
			InputStream fs = is.reopen();
			BitmapFactory.decodeStream(fs, null, opts);
			fs.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		return opts;
	}
	
	
	
	
	/**
	 * On OutOfMemoryError the method calls itself with the sample size doubled, so a scale of 1
	 * retries at 2, then 4, and so on.
	 */
	public static Bitmap getImageFromFile(String path, int scale) {
		Bitmap bmp = null;
		Log.d("BitmapUtils", "getImageFromFile scale = "+scale);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888; // load at highest possible quality
		if (scale != 1)
			opts.inSampleSize = scale;
		System.gc();
		
		try {
			bmp = BitmapFactory.decodeFile(path, opts);
		} catch(OutOfMemoryError e) {
			bmp = BitmapUtils.getImageFromFile(path, scale*2); // scale down by 4
		}

		return bmp;
	}
	
	/**
	 * Unlike the file variant, an OutOfMemoryError is not retried; the method returns null.
	 */
	public static Bitmap getImageFromStream(InputStream in, int scale) {
		Bitmap bmp = null;
		Log.d("BitmapUtils", "getImageFromStream scale = "+scale);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888; // load at highest possible quality
		if (scale != 1)
			opts.inSampleSize = scale;
		System.gc();
		
		try {
			bmp = BitmapFactory.decodeStream(in, null, opts);
		} catch(OutOfMemoryError e) {
		}

		return bmp;
	}
	
	
	/**
	 * Keeps the input when it is already mutable ARGB_8888 and either the API level is at least 12
	 * or the bitmap has alpha. Otherwise it draws the input into a new ARGB_8888 bitmap and
	 * recycles the input, so the caller must use only the returned bitmap afterwards.
	 */
	public static Bitmap makeMutableRGBA(Bitmap in) {
		if (in == null) {
			throw new NullPointerException("trying to make a null bmp mutable");
		}
		
		if (in.isMutable() && in.getConfig() == Bitmap.Config.ARGB_8888 && (DeviceInfo.getAPILevel() >= Build.VERSION_CODES.HONEYCOMB_MR1 || in.hasAlpha()) ) {

		} else {
			Bitmap bmp = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);		
	
			tmpCanvas.setBitmap(bmp);
			tmpCanvas.drawBitmap(in, 0, 0, null);
			
			in.recycle();
			in = bmp;
		}

		return in;
	}

	/**
	 * Reads only the header; the returned options carry outWidth and outHeight without any pixels.
	 */
	public static BitmapFactory.Options getBitmapDimensions(String fileLocation) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileLocation, options);
		return options;
	}

	/**
	 * Each image is scaled into its half of the output, whose height is capped at requiredHeight,
	 * starting at 500 and halving after each OOM. Below 200 it gives up, so 500, then 250, and 125
	 * throws.
	 */
	public static Bitmap createSideBySide(Bitmap bitmap1, Bitmap bitmap2) {
		// Both halves take bitmap1's aspect ratio. An 800x1000 first image becomes 400x500 per
		// half, giving an 800x500 result, and bitmap2 is stretched into the right half whatever
		// its shape.
		int requiredHeight = 500;
		boolean oom = true;
		Bitmap newbmp = null;
		Canvas cnv = null;
		
		while(oom){
			// create final image, ideally side by side
			int width = bitmap1.getWidth();
			int height = bitmap1.getHeight();

			// hardcode min safe image size
			if (requiredHeight < 200) {
				// OOM even with small image
				throw new OutOfMemoryError("Cannot allocate sidebyside");
			}

			if (height > requiredHeight) {
				double aspectRatio = ((double) width / (double) height);
				height = requiredHeight;
				width = (int) Math.round(height * aspectRatio);
			}

			width = width * 2; // x2 for side-by-side
			
			oom = false;
			
			// try to create the new bitmap,
			System.gc();
				try {
					newbmp = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					cnv = new Canvas(newbmp);
				} catch (java.lang.OutOfMemoryError e) {
					// bad scale, we will try smaller below
					oom = true;
					// Only the OOM path lowers requiredHeight and sets oom, so a successful
					// allocation ends the loop after one draw.
					requiredHeight /= 2;
				}

			if (!oom) {
				// draw the bmps into new bmp
				cnv.drawBitmap(bitmap1, null, new Rect(0, 0, width / 2, height), null);
				cnv.drawBitmap(bitmap2, null, new Rect(width / 2, 0, width, height), null);
			
			}
	    }

		return newbmp;
	}
	
	
	
	
	public static void saveToPictures(Activity activity, Bitmap bmp, String prefix) {
		 saveToPictures(activity, bmp, prefix, null);
	}
	/**
	 * A prefix with slashes is split. "a/b/shot" saves with the name "shot" in subDir
	 * "PhotoApps/a/b", while "/a/shot" gives "PhotoApps/a" because the leading slash stays in
	 * dirs.
	 */
	public static void saveToPictures(Activity activity, Bitmap bmp, String prefix, OnSaveCompleteListener oc) {
		SaveImageTask task = new SaveImageTask();
		task.context = activity;
		task.bitmap = bmp;
		int appname_id = activity.getApplicationInfo().labelRes;
		String DEFAULT_DIR_NAME = ""
				+ activity.getString(appname_id).replaceAll("\\s+", "-");
		DEFAULT_DIR_NAME = "PhotoApps";
		String subdir = DEFAULT_DIR_NAME;
		if (prefix.indexOf("/") >= 0) {
			int p = prefix.indexOf("/");
			int lastp = prefix.lastIndexOf("/");
			String dirs = prefix.substring(0,lastp);
			if (p>0)
				subdir = DEFAULT_DIR_NAME+"/"+dirs;
			else
				subdir = DEFAULT_DIR_NAME+dirs;
			prefix = prefix.substring(lastp+1);
		}
		task.picName = prefix;
		task.subDir = subdir;
		task.onComplete = oc;
		task.execute();
	}
	
	public static interface OnSaveCompleteListener {
		void onSaveComplete(File saveAsFile);
	}
	
	
	
	/**
	 * Runs saveImage off the UI thread; savedTo carries the outcome to onPostExecute, with null
	 * meaning the save failed.
	 */
	public static class SaveImageTask extends AsyncTask<Integer, Integer, Integer> {
		public File savedTo;
		public Context context;
		public Bitmap bitmap;
		public String subDir;
		public String picName = "MakeupPhoto";
		public OnSaveCompleteListener onComplete;
		@Override
		protected Integer doInBackground(Integer... params) {

			try {
				saveImage();
			} catch (IOException e) {
				e.printStackTrace();
				// savedTo is set before the JPEG is written, so it is cleared here to keep a
				// failed write from being reported as saved.
				savedTo = null;
			}

			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// When saving failed, savedTo is null and the listener is not called.
			if (savedTo == null) {
				Toast.makeText(context, "Could not save image", Toast.LENGTH_SHORT).show();
				return;
			}
			// The success toast shows the name without its .jpg ending, for example "File saved as
			// shot4 in PhotoApps folder."
			String toastMessage = "File saved as "
					+ savedTo.getName().replace(".jpg", "")
					+ " in "+subDir+" folder.";
			Toast toast = Toast.makeText(context, toastMessage,
					Toast.LENGTH_SHORT);
			toast.show();
			if (onComplete != null)
				onComplete.onSaveComplete(savedTo);
		}

		public void saveImage() throws IOException {
			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root.getPath() + "/Pictures/" + subDir + "/");
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			File outputFile;
			// A name already ending in .jpg is written as is, replacing any file of that name.
			// Other names get one above the highest number already in use, from findFileToSave.
			if (picName.endsWith(".jpg")) {
				outputFile = new File(dir, picName);
			} else {
				outputFile = findFileToSave(dir, picName, ".jpg");
			}
			savedTo = outputFile;
			Log.d("FinAct", "filepath: " + outputFile.getPath());
			FileOutputStream fos = new FileOutputStream(outputFile);
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
			fos.close();
			if (!written)
				throw new IOException("could not write " + outputFile);
			// nop does nothing; the scan is started by constructing the notifier.
			new MediaScannerNotifier(context, outputFile.getAbsolutePath(),
					null).nop();
		}

		/**
		 * With files shot1.jpg and shot3.jpg, the highest number is 3 and the result is shot4.jpg.
		 * Names whose middle part is not an integer, such as shotA.jpg, are skipped, and an empty
		 * or unlistable directory gives shot1.jpg.
		 */
		public static File findFileToSave(File basedir, final String startsWith, final String endsWith) {
			// find the highest numbered file startsWith###endsWith in the directory
			FilenameFilter ff = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					// Keeps only the part after the last slash or backslash before matching the
					// prefix and suffix.
					String tst = filename.substring(Math.max(filename.lastIndexOf("/"), filename.lastIndexOf("\\"))+1);
					
					
					return tst.startsWith(startsWith) && tst.endsWith(endsWith);
				}
			};

			File[] files = basedir.listFiles(ff);
			
			int highestNumber = 0;
			if (files != null) {
				for (File file : files) {
					// startsWith and endsWith are removed as plain text.
					String number = file.getName()
							.replaceAll("/", "").replace(startsWith, "")
							.replace(endsWith, "");
					try {
						highestNumber = Math.max(highestNumber,
								Integer.parseInt(number));
					} catch (NumberFormatException nfe) {
					}
				}
			}

			return new File(basedir.getAbsolutePath() + "/" + startsWith
					+ (highestNumber + 1) + endsWith);
		}
	}
	public static class MediaScannerNotifier implements
			MediaScannerConnection.MediaScannerConnectionClient {
		private String mPath;
		private String mMimeType;
		private MediaScannerConnection mConnection;

		public MediaScannerNotifier(Context context, String path,
				String mimeType) {
			mPath = path;
			mMimeType = mimeType;
			// Connects at once, scans the file when connected and disconnects when the scan ends.
			mConnection = new MediaScannerConnection(context, this);
			mConnection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			// Scanning waits until the connection is up; the null MIME type from saveImage is
			// passed through unchanged.
			mConnection.scanFile(mPath, mMimeType);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mConnection.disconnect();
		}

		public void nop() {
		};
	}
	
	
	/**
	 * Each call must return a new stream positioned at the start of the data; decode and
	 * decodeBounds close every stream they get.
	 */
	public static interface ReopenableStream {
		public InputStream reopen() throws IOException, FileNotFoundException;
	}
	
	public static class FileReopenableStream implements ReopenableStream{
		File f;
		public FileReopenableStream(File f) {
			this.f = f;
		}
		public FileReopenableStream(String f) {
			this(new File(f));
		}
		/**
		 * Opens a new FileInputStream on each call, so the file is read from the start each time.
		 */
		public InputStream reopen() throws IOException, FileNotFoundException{
			if (f == null)
				throw new NullPointerException("file is null");
			return new FileInputStream(f);
		}
	}
	
	public static class AssetReopenableStream implements ReopenableStream{
		AssetManager manager = null;
		String asset = null;
		public AssetReopenableStream() {
		}
		public AssetReopenableStream(AssetManager manager, String asset) {
			this.manager = manager;
			this.asset = asset;
		}
		
		public void setAssetManager(AssetManager manager) {
			this.manager = manager;
		}
		public void setAsset(String asset) {
			this.asset = asset;
		}
		/**
		 * Only asset is checked; manager must also be set, through the constructor or
		 * setAssetManager, before reopening.
		 */
		public InputStream reopen() throws IOException{
			if (asset == null)
				throw new NullPointerException("asset file is null");
			return manager.open(asset);
		}
	}
	
	
}
