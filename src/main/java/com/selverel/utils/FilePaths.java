/*
 * Path and file-name helpers: resolving a content Uri to a path through the MediaStore DATA
 * column, building files under the app's external files and cache directories, reading or
 * stripping extensions, and deleting files by base name or as whole directory trees. Most methods
 * take their Context from AppKeys, which setContext() only fills while it is unset.
 * deleteBaseNames() relies on the nested BaseNameFilter, which compares names case-insensitively
 * after removing one extension.
 */
package com.selverel.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

// stores paths and things
public final class FilePaths
{
	private static final String TAG = "FilePaths";

	public static Context getContext()
	{
		return AppKeys.getContext();
	}

	/**
	 * Logs an error on every call and sets the AppKeys context only when none is set yet, so an
	 * existing context is never replaced.
	 */
	public static void setContext(Context context)
	{
		Log.e(TAG, "You should not use FilePaths.setContext()");
		if (AppKeys.getContext() == null)
			AppKeys.setContext(context);
	}

	/**
	 * Prefers the MediaStore DATA path; when the query gives nothing, falls back to the Uri's own
	 * path component.
	 */
	public static String pathFromURI(Uri uri, Activity act)
	{
		String filemanagerstring = uri.getPath();
		String selectedImagePath = getPath(uri, act);
		return (selectedImagePath == null)?(filemanagerstring):(selectedImagePath);
	}

	private static String getPath(Uri uri, Activity act)
	{
		String[] projection = { MediaColumns.DATA };
		// An empty cursor gives null, like no cursor.
		Cursor cursor = act.managedQuery(uri, projection, null, null, null);
		if(cursor != null)
		{
			int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
			if (cursor.moveToFirst())
				return cursor.getString(column_index);
		}
		return null;
	}

	public static File getFile(String fileName)
    {
    	File picturesDirectory = getContext().getExternalFilesDir(null);
		return new File(picturesDirectory, fileName);
    }

	/**
	 * True when a dot follows the last slash, so "a.b/c" has none and "dir/x.tar.gz" has one; a
	 * leading dot as in ".hidden" also counts.
	 */
	public static boolean hasExtension(String name)
    {
        int dot = name.lastIndexOf(".");
        int slash = name.lastIndexOf("/");
        return (dot != -1) && ((slash < 0) || (slash <= dot)); 
    }

	public static String removeExtensionLevel(String name)
    {
        int dot = name.lastIndexOf(".");
        int slash = name.lastIndexOf("/");
        
        if ((dot != -1) && ((slash < 0) || (slash <= dot)))
            name = name.substring(0, dot);

        return name;
    }
    
    /**
     * Strips one extension per pass until none is left, so "x.tar.gz" becomes "x".
     */
    public static String removeExtension(String name)
    {
        while (hasExtension(name))
            name = removeExtensionLevel(name);
        
        return name;
    }
    
    /**
     * A leading dot on ext is dropped, so setExtension("a.tar.gz", ".png") gives "a.png"; an empty
     * ext throws from substring(0, 1).
     */
    public static String setExtension(String name, String ext)
    {
        if (ext.substring(0, 1).equals("."))
            ext = ext.substring(1);
        
        return removeExtension(name) + "." + ext;
    }

    /**
     * Starts after the last slash, skips leading dots so a hidden name is not read as an
     * extension, then returns everything after the next dot: "dir/.a.tar.gz" gives "tar.gz".
     * Returns null when no dot follows or the name ends in a dot.
     */
    public static String getExtension(String file)
    {
    	String ext = null;
    	
        int slash = file.lastIndexOf("/") + 1;
        if (slash < 0)
        	slash = 0;
        
        while (file.substring(slash, slash+1).equals("."))
        	++slash;
        
        int dot = file.indexOf(".", slash);
        if (dot >= 0 && dot < file.length() - 1)
        	ext = file.substring(dot+1);
        
        return ext;
    }

	/**
	 * Deletes each file in dirPath whose name, lowercased and minus its last extension, equals
	 * fileName minus its last extension; returns how many deletions succeeded, or 0 when the
	 * directory cannot be listed. "photo.jpg" removes Photo.png and photo.jpg but not
	 * photo.tar.gz, whose base is photo.tar.
	 */
	public static int deleteBaseNames(String dirPath, String fileName)
	{
		BaseNameFilter filter = new BaseNameFilter();

		fileName = BaseNameFilter.removeExtension(fileName);

		filter.setBaseName(fileName);
		File dir = new File(dirPath);

		File []toDelete = dir.listFiles(filter);
		
		int nFiles = 0;
		if (toDelete == null)
			nFiles = 0;
		else
		{
			for (File f : toDelete)
			{
				if (!f.delete())
				{
					Log.d(TAG, "Failed to delete " + f.getAbsolutePath());
				}
				else
				{
					Log.d(TAG, "Deleted " + f.getAbsolutePath());
					++nFiles;
				}
					
			}
		}
		
		return nFiles;
	}

	/**
	 * Splits a full path into its parent directory and name.
	 */
	public static int deleteBaseNames(String file)
	{
		File f = new File(file);
		String name = f.getName();
		return deleteBaseNames(f.getParent(), name);
	}
	
	
	/**
	 * Prefers the external cache and falls back to internal storage when the external one is null.
	 */
	public static File getCacheDir()
	{
		Context context = AppKeys.getContext();
    	File cache = context.getExternalCacheDir();
    	if (cache == null)
    		cache = context.getCacheDir();
    	return cache;
	}
	
    public static void cleanCacheDirs()
    {
        //This just deletes everything possible
        Context context = AppKeys.getContext();
        
        try
        {
        	File cache;
        	cache = context.getCacheDir();
        	if (cache != null && cache.isDirectory())
        		deleteDir(cache);
        	
        	cache = context.getExternalCacheDir();
        	if (cache != null && cache.isDirectory())
        		deleteDir(cache);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Depth-first: children are removed before their directory, and the first failure stops the
     * walk and returns false, leaving the rest in place.
     */
    public static boolean deleteDir(File dir)
    {
        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) 
                {
                    return false;
                }
            }
        }
        
        // The directory is now empty so delete it
        return dir.delete();
    }
    
    public static class BaseNameFilter implements FileFilter
    {
    	private String baseName;
    	
    	/**
    	 * Removes only the last extension, and only when the dot is past position 0, so ".hidden"
    	 * is kept whole.
    	 */
    	public static String removeExtension(String s)
    	{
    	    int pos = s.lastIndexOf(".");
    	    if (pos > 0)
    	        return s.substring(0, pos);
    	    else
    	        return s;
    	}
    	
    	public void setBaseName(String bn)
    	{
    		// Locale.US keeps lowercasing the same on every device, whatever the device locale's
    		// casing rules are.
    		baseName = bn.toLowerCase(Locale.US);
    	}
    		
    	@Override
    	public boolean accept(File file)
    	{
    		String fileName = file.getName();
    		if (fileName != null && fileName.length() > 0)
    		{
    			//remove extension
    			fileName = removeExtension(fileName);
    			return fileName.toLowerCase(Locale.US).equals(baseName);
    		}
    		
    		return false;
    	}
    };

}
