/*
 * Static helpers report device facts: free memory from /proc/meminfo, display density and physical
 * screen size from DisplayMetrics, network state, the camera feature, and whether installed
 * activities can handle some share and email intents. Methods that take no Context get it from
 * AppKeys.getContext(), so that context must be set before they run. dpi() computes density once
 * into DPI_CACHE and PPC_CACHE, which ppi() and both ppc() overloads read back. Each supports...()
 * check stores its answer in a tri-state field, so later calls skip the package manager query.
 */
package com.selverel.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo
{
    private final static String TAG = "DeviceInfo";

    public final static double INCHES_TO_CM = 2.54;

    /**
     * Tri-state values for the cached capability flags; -1 (MAYBE) means the query has not run
     * yet.
     */
    public final static int NO = 0;
    public final static int YES = 1;
    public final static int MAYBE = -1;

    /**
     * Negative means not yet computed; dpi() fills both in one pass, in pixels per inch and pixels
     * per centimetre.
     */
    private static double DPI_CACHE = -1;
    private static double PPC_CACHE = -1;

    /**
     * Capability caches, -1 until the matching supports...() method first queries the package
     * manager, then YES or NO for the rest of the process.
     */
    private static int mSupportsEmailWithMultipleAttachments = -1;
	private static int mSupportsSharingImage = -1;
	private static int mSupportsSimpleEmail = -1;
    
    /**
     * Sums the kB figures of the /proc/meminfo lines that contain MemFree: and, on API 14 and
     * above, Inactive:, so a line like "MemFree: 12345 kB" adds 12345. Returns 0 if the file
     * cannot be opened, and the partial sum if a later read fails.
     */
    public static int readMemFree()
    {
        File file = new File ("/proc/meminfo");
        int totalFree = 0;
        // Open it and read in the numbers currently free

        try
        {
            InputStream inputmain = new FileInputStream(file);
            InputStreamReader iread = new InputStreamReader(inputmain);
            BufferedReader reader = new BufferedReader (iread, 1024);
            String line;
            while ((line=reader.readLine()) != null)
            {
                Log.d(TAG, "read: " + line);

                // Lines such as Inactive(file): do not contain the exact text "Inactive:" and are
                // not counted.
                boolean pass = line.contains("MemFree:");

                if (getAPILevel() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                {
                    pass |= line.contains("Inactive:");
                }

                if (pass)
                {
                    // Keeps only digits, so "MemFree:   20480 kB" becomes "20480"; a matching line
                    // with no digits would make parseInt throw NumberFormatException, which is not
                    // caught here.
                    String data = line.replaceAll("[^0-9]", "");
                    Log.d(TAG, "available asked = " + data);

                    int n = Integer.parseInt(data);
                    // sum across the matching fields
                    totalFree += n;
                }
            }
            reader.close();
            iread.close();
            inputmain.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return totalFree;
    }

    /**
     * Returns bytes estimated from /proc/meminfo, not memoryInfo.availMem; memoryInfo is only
     * logged. The kB figure is multiplied by 1000, not 1024, so 100000 kB gives 100,000,000
     * rather than 102,400,000.
     */
    public static long availableMemory(Context context)
    {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        Log.d(TAG, "available memory " + (memoryInfo.availMem/(1024.0*1024.0)));

        // The 1000L factor makes the product a long before multiplying, so a large kB sum does not
        // overflow int.
        long availableMemory = 1000L * readMemFree();
        Log.d(TAG, "available memory:: " + (availableMemory/(1024.0*1024.0)));

        return availableMemory;
    }

    /**
     * Per-app heap limit in megabytes as reported by ActivityManager, using the context from
     * AppKeys.
     */
    public static int getMemoryClass()
    {
        ActivityManager am = ((ActivityManager)AppKeys.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        return am.getMemoryClass();
    }

    /**
     * Fills a new DisplayMetrics from the window manager's default display on every call; nothing
     * is cached.
     */
    public static DisplayMetrics displayMetrics(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wmgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wmgr.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static DisplayMetrics displayMetrics()
    {
        Context context = AppKeys.getContext();
        return displayMetrics(context);
    }

    /**
     * Only the first call reads the display; later calls return DPI_CACHE even when given a
     * different Context. xdpi 400 and ydpi 402 give 401 ppi and 401 / 2.54 ≈ 157.9 pixels per cm.
     */
    public static double dpi(Context context)
    {
        if (DPI_CACHE < 0)
        {
            DisplayMetrics dm = displayMetrics(context);
    
            double x = dm.xdpi;
            double y = dm.ydpi;
            double dpi = Math.sqrt(x * x + y * y);

            // Use the average of the horizontal and vertical DPI.
            double avgDPI = (x + y)/2;
            
            Log.d(TAG, "DPI = " + dpi + " avg = " + avgDPI);

            DPI_CACHE = avgDPI;
            PPC_CACHE = avgDPI/INCHES_TO_CM;
        }
        return DPI_CACHE;
    }

    /**
     * pixels per inch
     */
    public static double ppi(Context context)
    {
        return dpi(context);
    }

    /**
     * While PPC_CACHE is not positive, ppi() is called only for its side effect of filling the
     * caches, then PPC_CACHE is returned.
     */
    public static double ppc(Context context)
    {
        if (PPC_CACHE > 0)
            return PPC_CACHE;
        else
        {
            ppi(context);
            return PPC_CACHE;
        }
    }

    /**
     * Uses AppKeys.getContext() only when the cache is still empty.
     */
    public static double ppc()
    {
        if (PPC_CACHE > 0)
            return PPC_CACHE;
        else
            return ppc(AppKeys.getContext());
    }


    /**
     * Scales by densityDpi over DENSITY_DEFAULT (160), so 10 dp on a 480 dpi screen gives 10 * 3 =
     * 30 px, rounded to the nearest integer.
     */
    public static int dpToPixels(int dp)
    {
        Resources r = AppKeys.getContext().getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();

        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);

        return Math.round(px);
    }

    /**
     * Diagonal of the display in centimetres: each pixel count is divided by its own axis DPI to
     * get inches, combined by Pythagoras and multiplied by 2.54. 1080x1920 at 440 dpi gives about
     * 2.45 by 4.36 in, a 5.0 in diagonal, about 12.7 cm.
     */
    public static double screenSize()
    {
        DisplayMetrics dm = displayMetrics();

        double x = dm.widthPixels;
        double y = dm.heightPixels;
        x /= dm.xdpi;
        y /= dm.ydpi;
        double size = x*x + y*y;
        size = Math.sqrt(size);
        return INCHES_TO_CM*size;
    }

    public static int getScreenWidth()
    {
        DisplayMetrics dm = displayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight()
    {
        DisplayMetrics dm = displayMetrics();
        return dm.heightPixels;
    }

    public static int getAPILevel()
    {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * True only when a ConnectivityManager exists and reports an active network that is connected;
     * getActiveNetworkInfo() is called twice.
     */
    public static boolean isInternetConnected(Context c)
    {
        ConnectivityManager conMgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conMgr != null && conMgr.getActiveNetworkInfo() != null && 
                conMgr.getActiveNetworkInfo().isConnected());
    }
    
    /**
     * Same check as above, using the AppKeys context.
     */
    public static boolean isInternetConnected()
    {
        ConnectivityManager conMgr = (ConnectivityManager) AppKeys.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conMgr != null && conMgr.getActiveNetworkInfo() != null && 
                conMgr.getActiveNetworkInfo().isConnected());
    }
    
    
    public static boolean supportsCamera()
    {
        Context context = AppKeys.getContext();
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
    
    
	/**
	 * Asks whether any activity resolves an ACTION_SEND with placeholder subject, recipient and
	 * text. Extras do not take part in intent resolution, so only the action and type decide the
	 * answer, and nothing is sent. The first answer is kept in mSupportsSimpleEmail.
	 */
	public static boolean supportsSimpleEmail()
	{
	    if (mSupportsSimpleEmail == YES)
	        return true;
	    else if (mSupportsSimpleEmail == NO)
	        return false;

	    Context context = AppKeys.getContext();
     	{
     	    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
     	    emailIntent.setType("plain/text");
     	    
     	    final String subject = "dummy subject";
     	    final String email = "someone@mail.example";
     	    final String message = "random text";

     	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
     	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
     	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
     	    
     	    List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(emailIntent, 0);
     	    if (resInfo.size() > 0)
     	    {
     	        mSupportsSimpleEmail = YES;
     	        return true;
     	    }
     	    else
     	    {
     	        mSupportsSimpleEmail = NO;
     	        return false;
     	    }
     	}
	}
	
	/**
	 * Probes ACTION_SEND_MULTIPLE with two stream URIs for the same file under the external files
	 * directory. The file need not exist, because resolution looks at the action and type, not at
	 * the extras. The answer is cached in mSupportsEmailWithMultipleAttachments.
	 */
	public static boolean supportsEmailWithMultipleAttachments()
    {
	    if (mSupportsEmailWithMultipleAttachments == YES)
	        return true;
	    else if (mSupportsEmailWithMultipleAttachments == NO)
	        return false;
	    
	    Context context = AppKeys.getContext();
        {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("plain/html");

            final String subject = "random subject";
            final String message = "random message<br>" + "\n" + "<br>" + "\n";

            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
            
            {
	            File pictsDir = context.getExternalFilesDir(null);
	            File fakeFile = new File(pictsDir, "makeup_attachment.jpg"); 
	            
	            ArrayList<Uri> uris = new ArrayList<Uri>(2);
	            uris.add(Uri.fromFile(fakeFile));
	            uris.add(Uri.fromFile(fakeFile));
	            
	            emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
            }

            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(emailIntent, 0);
            if (resInfo.size() > 0)
            {
                mSupportsEmailWithMultipleAttachments = YES;
                return true;
            }
            else
            {
                mSupportsEmailWithMultipleAttachments = NO;
                return false;
            }
        }
    }


	/**
	 * Probes ACTION_SEND of type image/jpeg carrying one stream URI; the answer is cached in
	 * mSupportsSharingImage.
	 */
	public static boolean supportsSharingImage()
	{
	    if (mSupportsSharingImage == YES)
	        return true;
	    else if (mSupportsSharingImage == NO)
	        return false;
	    
		Context context = AppKeys.getContext();
		{
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType("image/jpeg");
 
			{
				File pictsDir = context.getExternalFilesDir(null);
				File f1 = new File(pictsDir, "file.jpg");
				
				{
					Uri uri1 = Uri.fromFile(f1);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri1);
				}
			}

			List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
			if (resInfo.size() > 0)
			{
				mSupportsSharingImage = YES;
				return true;
			}
			else
			{
				mSupportsSharingImage = NO;
				return false;
			}
		}
	}


	
	/**
	 * Uncached: queries the package manager on every call and is true when at least one activity
	 * matches.
	 */
	public static boolean supportsIntent(Intent intent)
	{
	    Context context = AppKeys.getContext();
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
		return resInfo.size() > 0;
	}

	public static String getDeviceModel()
    {
        return android.os.Build.MODEL;
    }
}
