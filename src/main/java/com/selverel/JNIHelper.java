/*
 * Singleton helper that gives access to an Activity's assets, files directory, vibrator, progress
 * dialog and text rendering. init(activity) must run before shared(). The first init call creates
 * the instance, and later calls swap in the stored Activity. The asset loaders first try the exact
 * path. If opening fails, they fall back to findAsset, which matches entries in assetsArray by
 * full path or by trailing file name. assetsArray starts null and must be filled, for example from
 * allAssets, before a fallback search reaches its loop. The loader methods post their dialog work
 * to the UI thread.
 */
package com.selverel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.selverel.utils.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JNIHelper {
	private static String TAG = "JNIHelper";
	/**
	 * Holds the current instance; the constructor replaces it, and shared() throws while it is
	 * null.
	 */
	static JNIHelper self  = null;
	private Activity mContext = null;
	public String[] assetsArray;
	public ProgressDialog loading = null;
	public Context getContext() { return mContext; }
	
	public int nop() { return 42; }
	
	private JNIHelper(Activity context) {
		if (self != null) {
			self = null;
		}
		mContext = context;
		assetsArray = null;
		self = this;
	}
	
	/**
	 * A null context on the first call leaves self null. After the instance exists, every call
	 * replaces the stored Activity, even with null.
	 */
	public static void init(Activity context) {
		if (self == null && context != null) {
			new JNIHelper(context).nop();
		}
		if (self != null) {
			self.mContext = context;
		}
	}

	public static JNIHelper shared() {
		if (self == null) 
			throw new RuntimeException("you must call JNIHelper.init(activity) first");
		return self;
	}
	
	/**
	 * Opening and closing a stream is the existence test; any IOException counts as absent.
	 */
	public boolean assetExists(String fn) {
		boolean bAssetOk = false;
		try {

			InputStream stream = getContext().getAssets().open(fn);
			stream.close();
			bAssetOk = true;

		} catch (FileNotFoundException e) {
			Log.w("IOUtilities", "assetExists failed: " + e.toString());
		} catch (IOException e) {
			Log.w("IOUtilities", "assetExists failed: " + e.toString());
		}
		return bAssetOk;
	}
	
	/**
	 * Returns the name unchanged if it opens directly. Otherwise it returns the first assetsArray
	 * entry that equals the name or whose last path segment equals it, so "a.png" matches
	 * "img/x/a.png". Returns null when nothing matches.
	 */
	public String findAsset(String name) {
		Pattern p = Pattern.compile("([^/]+)$");
		String s;
		if (assetExists(name)) return name;
		
		for (int i = 0; i < assetsArray.length; i++) {
			s = assetsArray[i];
			if (s.equals(name)) {
				return s;
			}
			Matcher m = p.matcher(s);
			m.find();
			String x = m.group(1);
			if (x != null) {
				if (x.equals(name)) {
					return s;
				}
			}
		}
		Log.d(TAG, "asset " + name + "Not found");
		return null;
	}
	
	/**
	 * Recurses through the asset tree, treating names that contain a dot as files and other names
	 * as folders. It returns relative paths such as "models/a.jpg" for path "". A dotless entry
	 * that lists nothing adds no names. The result is null rather than an empty array when nothing
	 * is found.
	 */
	public String[] allAssets(String path) {
		AssetManager assets = mContext.getAssets();
		ArrayList<String> files = new ArrayList<String>();

		String[] strarray = null;
		try {
			if (path == null) path = "";
			String[] str = assets.list(path);
			for (int i = 0; i < str.length; i++) {
				if (str[i].lastIndexOf('.') >= 0) {
					if (path.equals("")) files.add(str[i]);
					else                 files.add(path + "/" + str[i]);
				}
				else {
					String[] tmp;
					if (path.equals("")) {
						tmp = allAssets(str[i]);
					}
					else {
						tmp = allAssets(path + "/" + str[i]);
					}
					// tmp is null when a subfolder produced no files.
					for (int j = 0; tmp != null && j < tmp.length; j++) {
						if (tmp[j] != null)
							files.add(tmp[j]);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (files.size() == 0) {
			strarray = null;
		}
		else {
			strarray = new String[files.size()];
			files.toArray(strarray);
		}
		return strarray;
	}
	
	/**
	 * Decodes at ARGB_8888 with no density scaling. If opening fails and tryflat is set, it
	 * resolves the name through findAsset and retries once with tryflat false, so the recursion
	 * stops there.
	 */
	public Bitmap loadBitmap(String fn, boolean tryflat) {
		Bitmap bits = null;
		AssetManager assets = mContext.getAssets();
		try {
			Log.d(TAG, "openning asset file " + fn);
			InputStream stream = assets.open(fn);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inScaled = false;
			bits = BitmapFactory.decodeStream(stream, null, opts);
			stream.close();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			if (tryflat) {
				clearGC();
				fn = findAsset(fn);
				clearGC();
				bits = loadBitmap(fn, false);
			}
		}
		return bits;
	}
	
	/**
	 * Builds the "~ipad" variant by splitting at the first dot: "icons/btn.png" becomes
	 * "icons/btn~ipad.png". Any other extension, including "b.png" from "a.b.png", yields null.
	 */
	public String padString(String s) {
		String ext;
		String rf;

		int loc = s.indexOf('.');

		rf = s.substring(0, loc);
		ext = s.substring(loc+1);
		if (ext.equals("png")) {
			rf = rf + "~ipad.png";
		}
		else {
			Log.d(TAG, "ext = " + ext);
			rf = null;
		}
		return rf;
	}
	
	public int largestSide() { return 12; }
	
	public String findPNGAsset(String in) {
		String s;
		// The "~ipad" variant is tried only when largestSide exceeds 1000. If it is missing, the
		// search falls through to the plain name.
		if (largestSide() > 1000) { //ipad
			s = padString(in);
			if (s != null) {
				s = findAsset(s);
				if (s != null) return s;
				Log.d(TAG, "NO " + s + " found");
			}
		}
		//take default
		s = findAsset(in);
		return s;
	}
	

	/**
	 * Resolves the name through findPNGAsset before decoding. Returns null when nothing is found,
	 * and logs and swallows any exception.
	 */
	public Bitmap loadBitmap(String fn) {
		Bitmap r = null;

		fn = findPNGAsset(fn);
		if (fn == null) return r;

		try {
			r = loadBitmap(fn, true);
		}
		catch (Exception e) {
			Log.e(TAG, "loadBitmap exception: " + e.getMessage());
			e.printStackTrace();
		}
		return r;
	}

	
	/**
	 * Reads 1024-byte chunks until read returns 0 or less, then closes both streams. An
	 * IOException silently ends the read and returns what was gathered, decoded with the platform
	 * default charset.
	 */
	String readStream(InputStream is) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read = 0;
		try {
		do {
			read = is.read(buffer);
			if (read <= 0) break;
			bo.write(buffer, 0, read);
			
		} while (read > 0);

		bo.close();
		is.close();
		}
		catch (IOException e) {
			//do nothing
		}
		return bo.toString();
	}
	
	/**
	 * Same loop as readStream, but it returns the raw bytes.
	 */
	byte[] readStreamBinary(InputStream is) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read = 0;
		try {
		do {
			read = is.read(buffer);
			if (read <= 0) break;
			bo.write(buffer, 0, read);
			
		} while (read > 0);

		bo.close();
		is.close();
		}
		catch (IOException e) {
			//do nothing
		}
		return bo.toByteArray();
	}
	
	public String loadString(String fn, boolean tryflat) {
		AssetManager assets = mContext.getAssets();
		InputStream stream;
		String ret = null;
		Log.d(TAG, "LoadingString " + fn);
		try {
			stream = assets.open(fn);
			ret = readStream(stream);
			stream.close();
		} catch (IOException e) {
			if (tryflat) {
				// The retry uses findAsset's result once and returns directly, so this path skips
				// the found/not-found log below.
				ret = loadString(findAsset(fn), false);
				return ret;
			}
		}
		if (ret == null) {
			Log.e(TAG, "filenot found " + fn);
		}
		else {
			Log.d(TAG, "found " + fn);
		}
		return ret;
	}
	
	public String loadString(String fn) {
		String r = null;

		try {
			r = loadString(fn, true);
		}
		catch (Exception e) {
			Log.e(TAG, "loadString exception: " + e.getMessage());
			e.printStackTrace();
		}
		return r;
	}
	
	public byte[] loadBinary(String fn, boolean tryflat) {
		AssetManager assets = mContext.getAssets();
		InputStream stream;
		byte[] ret = null;
		Log.d(TAG, "Loading Binary " + fn);
		// A null name, such as a failed findAsset result on the retry, skips the open and returns
		// null with an error log.
		if (fn != null) {
			try {
				stream = assets.open(fn);
				ret = readStreamBinary(stream);
				stream.close();
			} catch (IOException e) {
				if (tryflat) {
					ret = loadBinary(findAsset(fn), false);
					return ret;
				}
			}
		}
		if (ret == null) {
			Log.e(TAG, "filenot found " + fn);
		}
		else {
			Log.d(TAG, "found " + fn);
		}
		return ret;
	}
	
	public byte[] loadBinary(String fn) {
		byte[] r = null;

		try {
			r = loadBinary(fn, true);
		}
		catch (Exception e) {
			Log.e(TAG, "loadBinary Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return r;
	}
	
	public void vibrate() {
		Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		long milliseconds = 500;
		v.vibrate(milliseconds);
	}
	
	public void clearGC() {
		System.gc();
	}
	
	public String getDocumentsDir() {
		String ret;
		ret = mContext.getFilesDir().getAbsolutePath();
		// The check runs only when assertions are enabled.
		assert ret != null : "couldn't get documents dir!!!";
		Log.d(TAG, "docdir = " + ret);
		return ret;
	}
	
	/**
	 * Must run on the UI thread; both runnables below call it there.
	 */
	public void loaderDismissOnUI() {
		if (loading != null) {
			loading.dismiss();
		}
		loading = null;
	}
	
	public void loaderShow() {
		final Runnable run = new Runnable() {
			public void run() {
				// Any existing dialog is dismissed first, so at most one is open; the new one is
				// indeterminate and cannot be cancelled.
				loaderDismissOnUI();
				if (loading == null)
					loading = ProgressDialog.show(mContext, "Loading...", "Thank you for your patience :)", true, false);
			}
		};
		mContext.runOnUiThread(run);
	}
	
	public void loaderDismiss() {
		Runnable run = new Runnable() {
			public void run() {
				loaderDismissOnUI();
			}
		};
		mContext.runOnUiThread(run);
	}
	
	/**
	 * Text size is 8% of the device dpi, so at 320 dpi it is (int)(0.08*320) = 25 px. Lines wrap
	 * at width and are drawn from the top-left, and text past height is clipped.
	 */
	public Bitmap drawText(String text, int width, int height){
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas cv  = new Canvas(bmp);
		TextPaint textPaint = new TextPaint();
		Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
		double dpi = DeviceInfo.dpi(mContext);		
		int target_text_size = (int)(0.08 * dpi);
		
		textPaint.setTextSize(target_text_size);
		StaticLayout myStaticLayout = new StaticLayout(
				text, textPaint, width, alignment, 1.0f, 0.0f, false);
		myStaticLayout.draw(cv);
		return bmp;
	}
	
	/**
	 * Uses the same paint size and layout as drawText, so the result is the height drawText's text
	 * would need at this width.
	 */
	public int getTextHeight(String text, int width) {
		TextPaint textPaint = new TextPaint();
		Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
		double dpi = DeviceInfo.dpi(mContext);		
		int target_text_size = (int)(0.08 * dpi);
		textPaint.setTextSize(target_text_size);
		StaticLayout myStaticLayout = new StaticLayout(
				text, textPaint, width, alignment, 1.0f, 0.0f, false);
		
		return myStaticLayout.getHeight();			
	}
	
	public double getDPI() {
		return DeviceInfo.dpi(mContext);
	}
}
