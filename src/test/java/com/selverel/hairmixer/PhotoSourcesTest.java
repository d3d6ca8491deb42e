/*
 * Checks each way the selection screen gets a photo into the editor: the model picker, the gallery
 * chooser with its content-provider fallbacks, the camera with EXIF rotation, and Facebook with
 * its friends dialog and photo picker. Facebook graph replies are read from JSON files in a
 * temporary folder, whose path is set in the facebook.graph.dir system property. Setup and
 * teardown reset the static Facebook fields and ActivityPasser, which outlive one test.
 * Asynchronous steps are awaited with TestSupport.waitFor, and startEditor ends each flow by
 * launching the queued editor intent and checking the picture's size.
 */
package com.selverel.hairmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.selverel.TestSupport;
import com.selverel.libs.PhoneCameraHelper;
import com.selverel.libs.facebook.FBPicker;
import com.selverel.libs.facebook.FacebookHelper;
import com.selverel.utils.ActivityPasser;
import com.selverel.widgets.BitmapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import greendroid.widget.AsyncImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

/** Jobs 2 to 5: the model, gallery, camera and Facebook photos open the editor. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSourcesTest {
	/**
	 * A fresh folder per test, deleted afterwards, holds the graph files and the written photos.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File graph;

	@Before
	public void resetFacebook() throws Exception {
		// The Facebook helper and picker statics survive between tests in the same JVM, so they
		// are cleared before each test and the graph property is pointed at the new folder.
		FacebookHelper.facebook = null;
		FBPicker.photos = null;
		FBPicker.callingActivity = null;
		graph = tmp.newFolder("graph");
		System.setProperty("facebook.graph.dir", graph.getPath());
	}

	@After
	public void clear() {
		// ActivityPasser carries the camera bitmap to the editor, so clearing it keeps one test's
		// image from reaching the next.
		ActivityPasser.clear();
		FacebookHelper.facebook = null;
		FBPicker.photos = null;
		System.clearProperty("facebook.graph.dir");
	}

	private void writeGraph(String path, String json) throws Exception {
		// A graph path such as me/friends becomes me/friends.json under the folder, and its parent
		// folders are created because paths have nested parts.
		File file = new File(graph, path + ".json");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.getBytes("UTF-8"));
	}

	/** Clicks Facebook on the selection screen and waits for the friends dialog. */
	private static ShadowAlertDialog friendsDialog(Activity select) {
		// The reset comes first, so the dialog found afterwards belongs to this click and not to
		// an earlier one.
		ShadowAlertDialog.reset();
		TestSupport.clickBar(select, "Facebook");
		return friendsDialogShown();
	}

	private static ShadowAlertDialog friendsDialogShown() {
		// the loading dialog of the friends request is an AlertDialog too, with no list
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A 300x400 JPEG: a skin-toned oval, 1.2 times as tall as wide, on blue. */
	private static File writeFace(File file) throws Exception {
		// The oval spans 100 to 200 across and 110 to 230 down, so it is 100 wide and 120 tall.
		// The 300x400 size is what the editor checks expect, or 400x300 after the camera rotation.
		Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.BLUE);
		Paint p = new Paint();
		p.setColor(Color.rgb(224, 172, 140));
		c.drawOval(new RectF(100, 110, 200, 230), p);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	/** Starts the editor that the selection screen started and checks it opened on a w x h picture. */
	private static Activity startEditor(Activity select, int w, int h) throws Exception {
		// The selection screen queues the editor with startActivity, so the next started intent is
		// taken off the queue and launched for real.
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Activity editor = TestSupport.start(next);
		assertFalse(editor.isFinishing());
		Bitmap shown = ((BitmapView) editor.findViewById(R.id.mainbitmap)).getBitmap();
		assertEquals(w, shown.getWidth());
		assertEquals(h, shown.getHeight());
		return editor;
	}

	@Test
	public void modelPickOpensEditor() throws Exception {
		Activity select = TestSupport.startLauncher();
		// Model opens the picker for a result under MODEL_REQUEST, and the same intent is started
		// twice: once to cancel and once to pick.
		TestSupport.clickBar(select, "Model");
		IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(PhotoSelectActivity.MODEL_REQUEST, pick.requestCode);

		Activity cancelled = TestSupport.start(pick.intent);
		cancelled.findViewById(R.id.cancelbtn).performClick();
		assertTrue(cancelled.isFinishing());

		Activity picker = TestSupport.start(pick.intent);
		GridView grid = (GridView) picker.findViewById(R.id.gridView);
		// The picker offers two models, and each grid cell must carry a thumbnail drawable.
		assertEquals(2, grid.getAdapter().getCount());
		for (int i = 0; i < 2; i++)
			assertNotNull(((ImageView) grid.getAdapter().getView(i, null, grid)).getDrawable());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		String asset = result.getDataString();
		assertTrue(asset, asset.matches("libs/models/model_[ab]\\.jpg"));

		shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, result);
		TestSupport.idle();
		assertEquals("assets://" + asset, shadowOf(select).peekNextStartedActivity().getDataString());
		InputStream in = select.getAssets().open(asset);
		Bitmap model = BitmapFactory.decodeStream(in);
		in.close();
		// The editor's bitmap must have the decoded asset's exact size.
		startEditor(select, model.getWidth(), model.getHeight());
	}

	@Test
	public void galleryPhotoOpensEditor() throws Exception {
		Activity select = TestSupport.startLauncher();
		TestSupport.clickBar(select, "Gallery");
		IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		// The chooser wraps a GET_CONTENT intent for any image type.
		Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());

		File photo = writeFace(tmp.newFile("face.jpg"));
		shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		TestSupport.idle();
		// For a file URI, the editor is started with the plain file path as its data.
		assertEquals(photo.getPath(), shadowOf(select).peekNextStartedActivity().getDataString());
		startEditor(select, 300, 400);

		// a media provider with no row for the item: the item's own path is opened
		Robolectric.setupContentProvider(NoFiles.class, "media.test");
		TestSupport.clickBar(select, "Gallery");
		pick = shadowOf(select).getNextStartedActivityForResult();
		// The authority resolves to NoFiles, and the URI's path equals the file's path, so the
		// editor data must again be that file path.
		shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media.test" + photo.getPath())));
		TestSupport.idle();
		assertEquals(photo.getPath(), shadowOf(select).peekNextStartedActivity().getDataString());
	}

	/** A media provider whose queries find no rows and which has no files. */
	public static class NoFiles extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// This returns an empty cursor with the requested columns, so the caller gets a valid
			// result with no rows instead of null.
			return new MatrixCursor(projection);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Any attempt to open the item as a stream fails, so only the caller's own fallbacks
			// can produce an image.
			throw new FileNotFoundException(uri.toString());
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void galleryItemThatCannotBeReadToasts() throws Exception {
		// Both gallery authorities are backed by NoFiles, so the content URI below resolves to a
		// provider that holds nothing.
		Robolectric.setupContentProvider(NoFiles.class, "com.android.gallery3d.provider");
		Robolectric.setupContentProvider(NoFiles.class, "com.google.android.gallery3d.provider");
		Activity select = TestSupport.startLauncher();
		// neither gallery provider has the item; URL cannot open the scheme
		for (String item : new String[] {"content://com.android.gallery3d.provider/picasa/item/1", "nohandler://photos/1.jpg"}) {
			ShadowToast.reset();
			TestSupport.clickBar(select, "Gallery");
			IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
			// Clearing the queue makes the null check below refer only to this attempt.
			shadowOf(select).clearNextStartedActivities();
			shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(item)));
			// The failure is reported asynchronously, so the test waits for the toast and then
			// checks that the progress dialog is gone and no editor was started.
			TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("Could not open image", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(shadowOf(select).getNextStartedActivity());
		}
	}

	@Test
	public void cameraPhotoOpensEditorRotated() throws Exception {
		Activity select = TestSupport.startLauncher();
		TestSupport.clickBar(select, "Camera");
		IntentForResult shot = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		assertEquals(PhoneCameraHelper.TAKE_PICTURE, shot.requestCode);
		// The capture intent names an output file, so the test writes a face photo there the way a
		// camera app would, then tags it as rotated 90 degrees.
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = writeFace(new File(output.getPath()));
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();

		// The capture result carries no data intent, so the selection screen must read the output
		// file itself.
		shadowOf(select).receiveResult(shot.intent, Activity.RESULT_OK, null);
		TestSupport.idle();
		// The rotated bitmap travels through ActivityPasser under the key image, so the 300x400
		// photo arrives as 400x300 and the editor intent has no data URI.
		Bitmap passed = (Bitmap) ActivityPasser.get("image");
		assertEquals(400, passed.getWidth());
		assertEquals(300, passed.getHeight());
		assertNull(shadowOf(select).peekNextStartedActivity().getData());
		startEditor(select, 400, 300);
		// Starting the editor takes the bitmap out of ActivityPasser, so it cannot be picked up a
		// second time.
		assertNull(ActivityPasser.get("image"));
	}

	@Test
	public void facebookPhotoOpensEditor() throws Exception {
		// The friends are listed out of order, so the dialog must sort them and put Logout and Me
		// before them.
		writeGraph("me/friends", "{\"data\":[{\"id\":11,\"name\":\"Zed\"},{\"id\":12,\"name\":\"Amy\"}]}");
		writeGraph("me/albums", "{\"data\":[{\"id\":21,\"type\":\"profile\"}]}");
		File full = writeFace(tmp.newFile("full.jpg"));
		File thumb = tmp.newFile("thumb.jpg");
		FileOutputStream out = new FileOutputStream(thumb);
		Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// the first photo's server never answers until it is closed
		ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		String slowUrl = "http://" + slow.getInetAddress().getHostAddress() + ":" + slow.getLocalPort() + "/slow.jpg";
		writeGraph("21/photos", "{\"data\":[{\"source\":\"" + slowUrl + "\",\"picture\":\"" + thumb.toURI()
				+ "\"},{\"source\":\"" + full.toURI() + "\",\"picture\":\"" + thumb.toURI() + "\"}]}");

		Activity select = TestSupport.startLauncher();
		ShadowAlertDialog friends = friendsDialog(select);
		assertEquals("[Logout, Me, Amy, Zed]", Arrays.toString(friends.getItems()));
		assertNotNull(FacebookHelper.getPrefs().getString("access_token", null));
		// Item 1 is Me. Its album list holds one profile album, 21, whose photos file lists the
		// slow photo first and the readable one second.
		friends.clickOnItem(1);
		TestSupport.waitFor(() -> shadowOf(select).peekNextStartedActivityForResult() != null);
		IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(FacebookHelper.REQUEST_CODE, pick.requestCode);

		Activity picker = TestSupport.start(pick.intent);
		GridView grid = (GridView) picker.findViewById(com.selverel.libs.facebook.R.id.gridView1);
		// The wait lasts until both cells exist and the first thumbnail has been decoded from the
		// 40x50 file.
		TestSupport.waitFor(() -> grid.getChildCount() == 2 && ((AsyncImageView) grid.getChildAt(0)).mBitmap != null);
		assertEquals(40, ((AsyncImageView) grid.getChildAt(0)).mBitmap.getWidth());
		// the first download is cancelled and the second photo is picked while it still runs
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog first = ShadowDialog.getLatestDialog();
		first.cancel();
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		TestSupport.waitFor(picker::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// The picked file must match full.jpg byte for byte, so the download is saved unchanged.
		assertTrue(Arrays.equals(Files.readAllBytes(full.toPath()),
				Files.readAllBytes(new File(result.getDataString()).toPath())));

		shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, result);
		TestSupport.idle();
		startEditor(select, 300, 400);

		// Closing the slow server ends the hung download, which must end in a failure toast while
		// its cancelled dialog stays hidden.
		slow.close();
		TestSupport.waitFor(() -> "Could not download photo".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(first.isShowing());
	}

	@Test
	public void facebookFailuresToastAndLogoutForgetsSession() throws Exception {
		writeGraph("me/friends", "{\"data\":[{\"id\":11,\"name\":\"Zed\"}]}");
		// Friend 11 has only a wall-type album and no profile album, and choosing that friend must
		// end in the no_albums toast.
		writeGraph("11/albums", "{\"data\":[{\"id\":31,\"type\":\"wall\"}]}");
		Activity select = TestSupport.startLauncher();
		// Position 2 is the friend, after Logout and Me.
		friendsDialog(select).clickOnItem(2);
		ShadowAlertDialog.reset();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(select.getString(R.string.no_albums), ShadowToast.getTextOfLatestToast());

		// Item 0 is Logout, which must clear the helper's session and the stored access token.
		friendsDialogShown().clickOnItem(0);
		TestSupport.waitFor(() -> FacebookHelper.facebook == null);
		assertNull(FacebookHelper.getPrefs().getString("access_token", null));

		// Without a friends file the graph request fails, which must show the internet error
		// toast.
		new File(graph, "me/friends.json").delete();
		ShadowToast.reset();
		TestSupport.clickBar(select, "Facebook");
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(select.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
	}
}
