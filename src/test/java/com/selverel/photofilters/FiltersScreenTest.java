/*
 * Tests the filters screen reached through the whole app chain. open walks the launcher, a model
 * result and the editor to reach the screen. The tests then apply filters, lay covers, save and
 * share, open the premium popup from locked items, and restart or step back. Pictures are compared
 * as pixel arrays drawn by itemDisplay at 768x1024. Static state that would leak between tests
 * (DeviceInfo's cached fields, FacebookHelper.facebook, the graph folder property, ActivityPasser)
 * is set before each test and cleared after it.
 */
package com.selverel.photofilters;

import static com.selverel.TestSupport.clickBar;
import static com.selverel.TestSupport.idle;
import static com.selverel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selverel.Filters;
import com.selverel.TestSupport;
import com.selverel.hairmixer.R;
import com.selverel.hairmixer.SecImageButton;
import com.selverel.libs.facebook.FacebookHelper;
import com.selverel.utils.ActivityPasser;
import com.selverel.utils.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 16 (filters), 17 (covers), 18 (share), and the filters screen's parts of 14 (locks) and 15 (restart, back). */
@RunWith(RobolectricTestRunner.class)
public class FiltersScreenTest {
	/**
	 * A per-test folder that the facebook.graph.dir property points at, so graph posts land as
	 * files inside it.
	 */
	@Rule
	public TemporaryFolder graph = new TemporaryFolder();

	@Before
	public void reset() {
		// DeviceInfo caches what the package manager answered in earlier tests.
		for (String f : new String[] {"mSupportsSharingImage", "mSupportsEmailWithMultipleAttachments"})
			ReflectionHelpers.setStaticField(DeviceInfo.class, f, -1);
		// Drops any session object a previous test left behind.
		FacebookHelper.facebook = null;
		// The graph requests read this property each time, so posts from this test go into its own
		// folder.
		System.setProperty("facebook.graph.dir", graph.getRoot().getPath());
	}

	@After
	public void clear() {
		ActivityPasser.clear();
		FacebookHelper.facebook = null;
		System.clearProperty("facebook.graph.dir");
	}

	/** Launcher → Model result → editor → Next → Next: the filters screen on the composed picture. */
	private static MainActivity open() throws Exception {
		// Runs the launcher from scratch, so every test builds its own composed picture.
		Activity launcher = TestSupport.startLauncher();
		clickBar(launcher, "Model");
		Intent picker = shadowOf(launcher).getNextStartedActivity();
		// Hands the launcher a model path as if the picker had returned it.
		shadowOf(launcher).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("libs/models/model_a.jpg")));
		Activity editor = TestSupport.startNext(launcher);
		// Two Nexts move the editor on to the filters screen.
		clickBar(editor, "Next");
		clickBar(editor, "Next");
		Intent next = shadowOf(editor).getNextStartedActivityForResult().intent;
		// Clears the captured launch so later checks on the editor don't see it.
		shadowOf(editor).clearNextStartedActivities();
		return TestSupport.start(next);
	}

	/** The picture as the items draw it, 768x1024. */
	private static int[] picture(MainActivity a) {
		// Draws the final composition into a fresh bitmap and reads it back as 768*1024 = 786432
		// ARGB ints, so two calls can be compared with Arrays.equals.
		Bitmap b = Bitmap.createBitmap(768, 1024, Bitmap.Config.ARGB_8888);
		a.itemDisplay.drawFinal(new Canvas(b));
		int[] px = new int[768 * 1024];
		b.getPixels(px, 0, 768, 0, 0, 768, 1024);
		return px;
	}

	private static void clickThumb(MainActivity a, int container, int i) {
		((ViewGroup) a.findViewById(container)).getChildAt(i).performClick();
		idle();
	}

	/**
	 * The loader must be visible right after the click and gone once the filter is done, and
	 * waitFor polls until it hides.
	 */
	private static void applyFilter(MainActivity a, int i) {
		((ViewGroup) a.findViewById(R.id.filters_container)).getChildAt(i).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.loadercontainer).getVisibility());
		waitFor(() -> a.findViewById(R.id.loadercontainer).getVisibility() == View.GONE);
	}

	@Test
	public void filterThumbRunsThatFilterOnThePicture() throws Exception {
		MainActivity a = open();
		// Seven filters, one thumb each.
		assertEquals(7, Filters.getFiltersCount());
		assertEquals(7, ((ViewGroup) a.findViewById(R.id.filters_container)).getChildCount());
		int[] before = picture(a);
		applyFilter(a, 1);
		int[] one = picture(a);
		applyFilter(a, 4);
		int[] four = picture(a);
		// Each filter changes the picture, and filter 4 applied over filter 1 gives a picture
		// unlike both.
		assertFalse(Arrays.equals(before, one));
		assertFalse(Arrays.equals(one, four));
		assertFalse(Arrays.equals(before, four));
	}

	@Test
	public void freeCoverIsLaidOverAndFirstThumbRemovesIt() throws Exception {
		MainActivity a = open();
		clickBar(a, "Next");
		assertEquals(View.VISIBLE, a.findViewById(R.id.covers_scroll).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.filters_scroll).getVisibility());
		// Three covers: thumb 0 removes the cover, thumb 1 is free, and thumb 2 is locked, as
		// lockedFilterAndCoverOpenThePremiumPopup shows.
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.covers_container)).getChildCount());
		clickThumb(a, R.id.covers_container, 1);
		// The free cover is a second item over the picture, sized to the full 768x1024.
		assertEquals(2, a.itemDisplay.getItemCount());
		Bitmap cover = ReflectionHelpers.getField(a.itemDisplay.getItem(1), "bitmap");
		assertEquals(768, cover.getWidth());
		assertEquals(1024, cover.getHeight());
		clickThumb(a, R.id.covers_container, 0);
		// Thumb 0 takes the cover away, leaving only the picture.
		assertEquals(1, a.itemDisplay.getItemCount());
	}

	/**
	 * Registers a receiver for the action and MIME type with the package manager. Both calls run
	 * before open, while reset has just cleared DeviceInfo's cached fields.
	 */
	private static void handle(String action, String type) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.share";
		info.activityInfo.name = "com.example.share.Send";
		shadowOf(TestSupport.context().getPackageManager())
				.addResolveInfoForIntent(new Intent(action).setType(type), info);
	}

	/**
	 * Path of the nth saved picture, numbered from 1, under Pictures/PhotoApps on external
	 * storage.
	 */
	private static File saved(int n) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/PhotoApps");
		return new File(dir, "PhotoFilters_" + n + ".jpg");
	}

	@Test
	public void shareSavesSendsAndPostsThePicture() throws Exception {
		handle(Intent.ACTION_SEND, "image/jpeg");
		// Email is offered only with a SEND_MULTIPLE receiver of this type.
		handle(Intent.ACTION_SEND_MULTIPLE, "plain/html");
		MainActivity a = open();
		clickBar(a, "Next");
		clickBar(a, "Next");
		assertEquals(View.VISIBLE, a.findViewById(R.id.sharemenu).getVisibility());

		// a file where the folder should be: nothing is written, so nothing is shared
		File folder = saved(1).getParentFile();
		folder.getParentFile().mkdirs();
		// A plain file at the folder's path keeps the save from making its directory.
		assertTrue(folder.createNewFile());
		clickBar(a, "Share");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Could not save image", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Removes the blocker and resets the toast so the next waitFor sees only the Save toast.
		folder.delete();
		ShadowToast.reset();

		clickBar(a, "Save");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("File saved as PhotoFilters_1 in PhotoApps folder.", ShadowToast.getTextOfLatestToast());
		Bitmap file = BitmapFactory.decodeStream(new FileInputStream(saved(1)));
		assertEquals(768, file.getWidth());
		assertEquals(1024, file.getHeight());

		clickBar(a, "Share");
		// Share reuses the saved file: the chooser wraps a SEND intent that streams saved(1).
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved(1)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		clickBar(a, "Email");
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Arrays.asList(Uri.fromFile(saved(1))), streams);

		clickBar(a, "Facebook");
		// The graph stub stores the first post under me/photos as 1.jpg, and its length must equal
		// the saved file's.
		File posted = new File(graph.getRoot(), "me/photos/1.jpg");
		String done = a.getString(R.string.image_posted_to_facebook);
		waitFor(() -> posted.isFile() && done.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(saved(1).length(), posted.length());
		// Share, email and post all reuse saved(1), and no second file appears while the picture
		// is unchanged.
		assertFalse(saved(2).exists());

		// Touching the picture changes it, so the next share saves a new file.
		long t = SystemClock.uptimeMillis();
		View pic = a.findViewById(R.id.displaypic);
		// A down and up at (50, 50) on the picture.
		pic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
		clickBar(a, "Save");
		// After the touch, a new save writes saved(2).
		waitFor(saved(2)::isFile);
	}

	/** Touches the popup's image at a point given in the 1696x2572 popup image's pixels. */
	private static void touchPopup(Dialog popup, int action, float x, float y) {
		// The popup's image button is found by walking its view tree.
		SecImageButton button = find(popup.getWindow().getDecorView());
		// Scales image pixels to view pixels: on a view 424 wide, x 850 becomes 850 * 424 / 1696 =
		// 212.5.
		float vx = x * button.getWidth() / 1696f, vy = y * button.getHeight() / 2572f;
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, action, vx, vy, 0));
		idle();
	}

	private static void tapPopup(Dialog popup, float x, float y) {
		touchPopup(popup, MotionEvent.ACTION_DOWN, x, y);
		touchPopup(popup, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Depth-first search that returns the first SecImageButton in child order, or null when there
	 * is none.
	 */
	private static SecImageButton find(View v) {
		if (v instanceof SecImageButton)
			return (SecImageButton) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				SecImageButton b = find(((ViewGroup) v).getChildAt(i));
				if (b != null)
					return b;
			}
		return null;
	}

	@Test
	public void lockedFilterAndCoverOpenThePremiumPopup() throws Exception {
		MainActivity a = open();
		ViewGroup filters = (ViewGroup) a.findViewById(R.id.filters_container);
		// Filters 1 and 4, which filterThumbRunsThatFilterOnThePicture applies without a popup,
		// have two layers, and the rest have three.
		for (int i = 0; i < 7; i++) {
			LayerDrawable thumb = (LayerDrawable) ((ImageView) filters.getChildAt(i)).getDrawable();
			assertEquals("filter " + i, i == 1 || i == 4 ? 2 : 3, thumb.getNumberOfLayers());
		}
		int[] before = picture(a);
		clickThumb(a, R.id.filters_container, 0);
		// The locked filter shows no loader and opens the popup instead.
		assertEquals(View.GONE, a.findViewById(R.id.loadercontainer).getVisibility());
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// a press on Go Pro that a parent cancels clicks nothing, even when a later press that
		// begins outside every part is released on it
		touchPopup(popup, MotionEvent.ACTION_DOWN, 850, 2400);
		touchPopup(popup, MotionEvent.ACTION_CANCEL, 850, 2400);
		touchPopup(popup, MotionEvent.ACTION_DOWN, 100, 100);
		touchPopup(popup, MotionEvent.ACTION_UP, 850, 2400);
		assertTrue(popup.isShowing());
		// A tap at (1610, 90), near the image's top right, closes the popup without starting
		// anything or changing the picture.
		tapPopup(popup, 1610, 90);
		assertFalse(popup.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(Arrays.equals(before, picture(a)));

		clickBar(a, "Next");
		// Cover 2 is locked, so it adds no item and opens the popup.
		clickThumb(a, R.id.covers_container, 2);
		assertEquals(1, a.itemDisplay.getItemCount());
		popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// A tap on Go Pro at (850, 2400) closes the popup and opens the paid app's store page.
		tapPopup(popup, 850, 2400);
		assertFalse(popup.isShowing());
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.selverel.hairmixer.paid", store.getDataString());
	}

	@Test
	public void restartEndsTheChainAndBackStepsBack() throws Exception {
		MainActivity a = open();
		clickBar(a, "Next");
		// From the covers view, back returns to the filters view without finishing the screen.
		a.onBackPressed();
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.filters_scroll).getVisibility());
		assertFalse(a.isFinishing());
		// The Back bar button finishes the screen.
		clickBar(a, "Back");
		assertTrue(a.isFinishing());

		a = open();
		clickBar(a, "Restart");
		// Confirming the dialog finishes the screen with RESULT_RESTART.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(MainActivity.RESULT_RESTART, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
