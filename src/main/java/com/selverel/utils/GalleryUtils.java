/*
 * Turns a gallery pick result into a local file path delivered to OnFileObtainedListener. start()
 * first tries the path from FilePaths.pathFromURI and reports it at once if it opens; otherwise a
 * content resolver query decides between returning the DATA path directly and downloading through
 * downloadBitmap into the cache directory. Downloads run on a worker thread behind a cancelable
 * progress dialog, and their result is posted back through the Handler created with the object.
 * Only one progress dialog may exist at a time.
 */
package com.selverel.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class GalleryUtils
{
	public interface OnFileObtainedListener
	{
		public void onFileObtained(String file);
	};

	/**
	 * Bound to the looper of the constructing thread, so the object must be built on a thread with
	 * a Looper, normally the UI thread.
	 */
	Handler handler = new Handler();
	ProgressDialog progressDialog;
	Activity activity;
	Intent intent;
	OnFileObtainedListener mFileObtained;

	public GalleryUtils(Activity act, Intent intent,
			OnFileObtainedListener listener)
	{
		activity = act;
		this.mFileObtained = listener;
		this.intent = intent;
	}

	public void start()
	{
		fromGallery(intent);
	}

	/**
	 * Throws if a dialog already exists; a null onCancel makes the dialog non-cancelable, so
	 * onCancel.run() can only be reached when one was given.
	 */
	void showLoading(final Runnable onCancel)
	{
		if (progressDialog != null)
			throw new RuntimeException("progress dialog should be null");
		
		Context context = AppKeys.getContext();
		
		String message = context.getString(R.string.loading);
		boolean cancelable = (onCancel != null);
		progressDialog = ProgressDialog.show(activity, "", message, true,
				cancelable, new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						onCancel.run();
					}
				});
	}

	/**
	 * Clearing the field lets a later showLoading() run without throwing.
	 */
	void dismissLoading()
	{
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}

	/**
	 * Dismisses the dialog before notifying, so the listener may start another load.
	 */
	void pickedFile(String file)
	{
		dismissLoading();
		mFileObtained.onFileObtained(file);
	}

	/**
	 * Called from the download thread: posting to the Handler makes dismissal and the listener
	 * call run on the Handler's thread.
	 */
	void pickedFileThreaded(final String file)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				pickedFile(file);
			}
		});
	}

	/**
	 * A Uri without the com.android provider prefix has com.google.android.gallery3d replaced; if
	 * that text is absent, an equal Uri comes back.
	 */
	public static Uri alternativePicasaUri(Uri selectedImage)
	{
		// switches between the com.android and com.google.android gallery3d providers
		if (selectedImage.toString().startsWith(
				"content://com.android.gallery3d.provider"))
			return Uri.parse(selectedImage.toString().replace(
					"com.android.gallery3d", "com.google.android.gallery3d"));
		else
			return Uri.parse(selectedImage.toString().replace(
					"com.google.android.gallery3d", "com.android.gallery3d"));
	}

	void fromGallery(Intent intent)
	{
		Context context = AppKeys.getContext();
		Uri selectedImage = intent.getData();
		String selectedImagePath = FilePaths.pathFromURI(selectedImage, activity);

		// use the path directly if it can be opened
		try
		{
			// Opening and closing the stream only checks that the path is readable; any IO failure
			// falls through to the content resolver query below.
			FileInputStream fstream = new FileInputStream(selectedImagePath);
			fstream.close();
			pickedFile(selectedImagePath);
			return;
		}
		catch (FileNotFoundException e1)
		{
		}
		catch (IOException e1)
		{
		}

		final String[] filePathColumn = { MediaColumns.DATA,
				MediaColumns.DISPLAY_NAME };

		// DISPLAY_NAME is asked for as well, because gallery3d rows are checked by that column
		// rather than by DATA.
		Cursor cursor = context.getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);

		if (cursor != null)
		{
			cursor.moveToFirst();

			// An empty cursor gives no file path.
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

			if (selectedImage
					.toString()
					.startsWith(
							"content://com.google.android.gallery3d")
					|| selectedImage
							.toString()
							.startsWith(
									"content://com.android.gallery3d.provider"))
			{
				// Gallery3d rows are fetched by streaming, so DISPLAY_NAME only checks the row
				// exists. If the column is missing no file is reported.
				columnIndex = cursor.getColumnIndex(filePathColumn[1]);
				cursor.close();
				if (columnIndex != -1)
				{
					final Uri uriurl = selectedImage;

					final Thread thread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								Thread.sleep(200);
							}
							catch (InterruptedException e)
							{
								// cancelled while waiting, so nothing is downloaded
								return;
							}

							getBitmap("image_file_name.jpg", uriurl);
						}
					});

					// The dialog is shown before thread.start(), so it exists before any result
					// can be posted. Cancel interrupts the thread, which stops it only during the
					// sleep or at downloadBitmap's entry check; a download already reading
					// continues and its result is still posted.
					showLoading(new Runnable()
					{
						public void run()
						{
							thread.interrupt();
							dismissLoading();
						}
					});

					thread.start();
				}
				else
					pickedFile(null);
			}
			else
			{
				// For other providers the DATA value of the first row is returned directly, or
				// null when the cursor is empty.
				final String filePath = cursor.getCount() > 0 ? cursor.getString(columnIndex) : null;
				cursor.close();
				pickedFile(filePath);
			}
		}
		else if (selectedImage != null && selectedImage.toString().length() > 0)
		{
			final Uri uriurl = selectedImage;
			// No cursor but a non-empty Uri: the Uri is downloaded without the 200 ms pause.
			final Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					getBitmap("image_file_name.jpg", uriurl);
				}
			});

			showLoading(new Runnable()
			{
				public void run()
				{
					thread.interrupt();
					dismissLoading();
				}
			});

			thread.start();
		}
		else
		{
			pickedFile(null);
		}
	}
	
	public interface OnFileDownloadCompleteListener
	{
		public void onFileDownloadComplete(String localFileName);
	}
	
	
	/**
	 * Copies the Uri's content to image_file_name in FilePaths.getCacheDir(), overwriting any
	 * earlier file of that name, and returns its absolute path or null. retry counts extra reads
	 * after an IOException, so 3 allows up to 4 reads; a FileNotFoundException instead tries the
	 * other gallery3d provider once. onComplete gets the result once on each path that reaches
	 * one, but an interrupted thread returns null at entry without calling it.
	 */
	public static String downloadBitmap(String image_file_name, Uri selectedImage, int retry,
			OnFileDownloadCompleteListener onComplete)
	{
		File picturesDirectory = FilePaths.getCacheDir();

		Context context = AppKeys.getContext();
		
		String localFileName = null;
		
		Thread curThread = Thread.currentThread();
		if (curThread.isInterrupted())
			return null;

		// The mkdirs() result is not checked; if the directory is still missing, the
		// FileOutputStream below throws FileNotFoundException and takes the alternate-provider
		// branch.
		if (!picturesDirectory.exists())
			picturesDirectory.mkdirs();

		// Create a file with the name image_file_name in the
		// picturesDirectory directory
		File toSave = new File(picturesDirectory, image_file_name);

		// Checked after the directory is made, so a negative retry still creates it before
		// throwing.
		if (retry < 0)
			throw new IndexOutOfBoundsException("retry is negative? " + retry);

		InputStream is;

		try
		{
			// gallery3d (Picasa) content is read through the content resolver,
			// anything else is opened as a URL
			if (selectedImage.toString().startsWith(
					"content://com.google.android.gallery3d")
					|| selectedImage.toString().startsWith(
							"content://com.android.gallery3d.provider"))
			{
				is = context.getContentResolver().openInputStream(
						selectedImage);

			}
			else
			{
				URL url = new URL(selectedImage.toString());

				is = url.openStream();
			}

			// Try-with-resources closes both streams even when the copy fails, though a partly
			// written file stays in the cache.
			try (InputStream in = is; OutputStream os = new FileOutputStream(toSave))
			{
				IOUtils.copy(in, os);
			}

			localFileName = toSave.getAbsolutePath();
		}
		catch (FileNotFoundException e)
		{
			// Neither provider variant has the item: reported as no file, like a failed read.
			if (retry == 0)
			{
				if (onComplete != null)
					onComplete.onFileDownloadComplete(null);
				return null;
			}

			// alternativePicasaUri never returns null, so one swap is always tried with retry 0,
			// and a second miss gives no file.
			Uri other = alternativePicasaUri(selectedImage);
			if (other != null)
			{
				localFileName = downloadBitmap(image_file_name, other, 0,
						onComplete);
				return localFileName;
			}

			localFileName = downloadBitmap(image_file_name, other, retry / 2,
					onComplete);
			return localFileName;
		}
		catch (MalformedURLException e)
		{
			// a scheme that URL cannot open gives no file
			localFileName = null;
		}
		catch (IOException e)
		{
			// Retries the same Uri with one fewer attempt, 3 → 2 → 1 → 0, then gives null.
			if (retry > 0)
			{
				localFileName = downloadBitmap(image_file_name, selectedImage,  retry - 1,
						onComplete);
				return localFileName;
			}

			localFileName = null;
		}
		if (onComplete != null)
			onComplete.onFileDownloadComplete(localFileName);
		return localFileName;
	}

	/**
	 * Starts with 3 retries and sends the result through pickedFileThreaded, since this runs on
	 * the worker thread.
	 */
	private String getBitmap(String image_file_name, Uri selectedImage)
	{
		return downloadBitmap(image_file_name, selectedImage, 3,
				new OnFileDownloadCompleteListener()
				{
					public void onFileDownloadComplete(String localFileName)
					{
						pickedFileThreaded(localFileName);
					}
				});
	}

}
