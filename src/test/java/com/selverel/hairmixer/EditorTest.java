/*
 * Tests the hairstyle editor activity end to end under Robolectric, started on either a model
 * asset or a generated JPEG. Hairstyle and accessory thumbnails are clicked, the radius bar is
 * dragged and the bottom bar is used, and the tests then check the main bitmap, the face layer,
 * its blended pixels and the dialogs that follow. The helpers build the inputs: photo draws a
 * synthetic face, and editor starts the launcher and then the editor class it names. click and
 * drag run the main looper after each action, so posted work has landed before an assertion reads
 * the activity's fields.
 */
package com.selverel.hairmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selverel.TestSupport;
import com.selverel.widgets.BitmapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 7 to 10 and 13 to 15 (editor parts): the hairstyle editor, hairmixer.MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * OWN_SKIN is the face colour of the generated own photo, and HAIR_SKIN is the tone the pasted
	 * face is expected to take on a hairstyle; both are compared through assertColor with a
	 * margin.
	 */
	static final int OWN_SKIN = Color.rgb(190, 120, 90), HAIR_SKIN = Color.rgb(225, 172, 140);

	/** Starts the editor on data, as PhotoSelectActivity.onActivityResult does. */
	static MainActivity editor(String data) throws Exception {
		// The launcher is started first, and the editor class is then read from
		// PhotoSelectActivity.nextActivityClass instead of being named here, so the test follows
		// whatever the launcher hands over to.
		Activity launcher = TestSupport.startLauncher();
		return TestSupport.start(new Intent(launcher, PhotoSelectActivity.nextActivityClass).setData(Uri.parse(data)));
	}

	/** A JPEG photo on blue, with a skin-coloured face box when skin is not 0. */
	static File photo(String name, int skin) throws Exception {
		// At 240x320 the photo is half the size of the hairstyle pictures, so a main bitmap 240 or
		// 480 wide tells which picture is shown.
		Bitmap b = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.rgb(59, 100, 180));
		if (skin != 0) {
			// The clip limits drawColor to the box from 70 to 170 across and 80 to 200 down, a
			// 100x120 face region. A skin of 0 leaves a plain blue photo in which no face should
			// be found.
			c.clipRect(70, 80, 170, 200);
			c.drawColor(skin);
		}
		File f = new File(TestSupport.context().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// JPEG at quality 95 shifts colours slightly, which is one reason assertColor allows a
		// margin.
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return f;
	}

	static void assertColor(int expected, int actual) {
		// Shifts 0, 8 and 16 check blue, green and red one at a time with a tolerance of 12 each,
		// and alpha is ignored. For example, red 190 against 200 passes, but against 203 it fails.
		for (int shift = 0; shift <= 16; shift += 8)
			assertEquals(Integer.toHexString(actual), (expected >> shift) & 255, (actual >> shift) & 255, 12);
	}

	static Bitmap mainBitmap(Activity a) {
		return ((BitmapView) a.findViewById(R.id.mainbitmap)).getBitmap();
	}

	static View hair(Activity a, int row, int i) {
		// Row 1 and row 2 are the two hairstyle thumbnail strips, and i indexes a child of that
		// strip, so the tests depend on the thumbnail order.
		return ((ViewGroup) a.findViewById(row == 1 ? R.id.hairstyles_row1 : R.id.hairstyles_row2)).getChildAt(i);
	}

	static void click(View v) {
		v.performClick();
		// A click may post work to the main looper, so idling afterwards lets its results land
		// before the asserts.
		TestSupport.idle();
	}

	@Test
	public void editorDecodesTheModelAndFindsItsFace() throws Exception {
		MainActivity a = editor("assets://libs/models/model_a.jpg");
		assertFalse(a.isFinishing());
		Bitmap model = BitmapFactory.decodeStream(a.getAssets().open("libs/models/model_a.jpg"));
		assertEquals(model.getPixel(5, 5), mainBitmap(a).getPixel(5, 5));
		// the face oval of model_a is at 160, 151, 160 x 199 (Models.plist)
		assertEquals(240, a.facebox.x + a.facebox.width / 2, 8);
		assertEquals(250, a.facebox.y + a.facebox.height / 2, 12);
	}

	@Test
	public void editorClosesWithoutImageOrFace() throws Exception {
		// An asset that does not exist and a photo without skin colour are the two ways the editor
		// gives up; each shows its own toast and finishes the activity at once.
		MainActivity a = editor("assets://libs/models/missing.jpg");
		assertEquals("Could not open image", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		a = editor(photo("blue.jpg", 0).getAbsolutePath());
		assertEquals("Could not find face", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void hairstyleTakesRecolouredBlendedFaceAndClearRestores() throws Exception {
		MainActivity a = editor(photo("face.jpg", OWN_SKIN).getAbsolutePath());
		Bitmap own = mainBitmap(a);
		assertEquals(5, ((ViewGroup) a.findViewById(R.id.hairstyles_row1)).getChildCount());
		assertEquals(5, ((ViewGroup) a.findViewById(R.id.hairstyles_row2)).getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.seekbar).getVisibility());

		// Thumbnail 2 of row 1 is hair01. The main bitmap switches to that 480-wide picture, and
		// the own face becomes the single item of the face layer.
		click(hair(a, 1, 2));
		Bitmap hair = BitmapFactory.decodeStream(a.getAssets().open("libs/hairstyles/hair01.jpg"));
		assertEquals(480, mainBitmap(a).getWidth());
		assertEquals(hair.getPixel(5, 5), mainBitmap(a).getPixel(5, 5));
		assertEquals(1, a.faceDisplay.getItemCount());
		// the own face fills hair01's face oval at 160, 171, 160 x 199: the item is its crop, grown 30% a side
		RectF landed = a.faceDisplay.getItem(0).getBoundingRect(null);
		// The item is the face crop grown 30% on each side, so it is 1.6 crop widths wide, and
		// insetting 3/16 of that per side removes exactly the 0.3 added. For example, a 256-wide
		// item loses 48 a side, leaving 160.
		landed.inset(landed.width() * 3 / 16, landed.height() * 3 / 16);
		assertEquals(160, landed.left, 4);
		assertEquals(171, landed.top, 4);
		assertEquals(320, landed.right, 4);
		Bitmap face = a.face;
		// The centre of the pasted face must be recoloured to the hair picture's skin, and its
		// corner must be more transparent than its centre, which shows the edge was blended.
		assertColor(HAIR_SKIN, face.getPixel(face.getWidth() / 2, face.getHeight() / 2));
		assertTrue(face.getPixel(1, 1) >>> 24 < face.getPixel(face.getWidth() / 2, face.getHeight() / 2) >>> 24);
		assertEquals(View.VISIBLE, a.findViewById(R.id.seekbar).getVisibility());

		// Thumbnail 0 of row 1 clears the hairstyle: the very same own bitmap object is shown
		// again and the face layer is emptied.
		click(hair(a, 1, 0));
		assertSame(own, mainBitmap(a));
		assertEquals(0, a.faceDisplay.getItemCount());
	}

	@Test
	public void ownHairPhotoFromGalleryNeedsAFace() throws Exception {
		MainActivity a = editor("assets://libs/models/model_a.jpg");
		Bitmap own = mainBitmap(a);
		// Thumbnail 0 of row 2 asks for an own hair photo through a GET_CONTENT chooser, and the
		// picked file is fed back through the shadow's receiveResult.
		click(hair(a, 2, 0));
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("hair.jpg", HAIR_SKIN))));
		TestSupport.idle();
		// The generated photo is 240 wide, so this width shows the picked photo replaced the model
		// as the background.
		assertEquals(240, mainBitmap(a).getWidth());
		assertEquals(1, a.faceDisplay.getItemCount());

		click(hair(a, 2, 0));
		chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("blue.jpg", 0))));
		TestSupport.idle();
		// A picked photo without a face puts the editor back on the own photo and leaves the face
		// layer empty, even though a face had been placed before.
		assertEquals("Could not find face", ShadowToast.getTextOfLatestToast());
		assertSame(own, mainBitmap(a));
		assertEquals(0, a.faceDisplay.getItemCount());
	}

	static void drag(View v, int action, float y) {
		// The touch sits at the bar's horizontal middle, so y alone chooses where along the
		// vertical bar the finger is.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		TestSupport.idle();
	}

	@Test
	public void radiusBarReblendsWhileDraggedAndRecoloursOnRelease() throws Exception {
		MainActivity a = editor(photo("face.jpg", OWN_SKIN).getAbsolutePath());
		click(hair(a, 1, 2));
		View bar = a.findViewById(R.id.seekbar);
		int w = a.face.getWidth() / 2, h = a.face.getHeight();
		// This reads the alpha an eighth of the way down the face, which lies inside the blended
		// edge.
		int before = a.face.getPixel(w, h / 8) >>> 24;

		// A touch near the top of the bar widens the blended edge, so that point loses alpha while
		// the finger is down. During the drag the centre keeps the own skin colour, and only the
		// release recolours it to the hair's skin.
		drag(bar, MotionEvent.ACTION_DOWN, 2);
		drag(bar, MotionEvent.ACTION_MOVE, 3);
		int wide = a.face.getPixel(w, h / 8) >>> 24;
		assertTrue(before + " " + wide, wide < before);
		assertColor(OWN_SKIN, a.face.getPixel(w, h / 2));
		drag(bar, MotionEvent.ACTION_UP, 3);
		assertColor(HAIR_SKIN, a.face.getPixel(w, h / 2));

		// A touch near the bottom of the bar, released at once, narrows the edge, so the same
		// point ends up more opaque than at the start.
		drag(bar, MotionEvent.ACTION_DOWN, bar.getHeight() - 2);
		drag(bar, MotionEvent.ACTION_UP, bar.getHeight() - 2);
		assertTrue(a.face.getPixel(w, h / 8) >>> 24 > before);
	}

	@Test
	public void nextShowsAccessoriesAndBackReturns() throws Exception {
		MainActivity a = editor("assets://libs/models/model_a.jpg");
		// Next swaps the hairstyle strip for the accessories strip, and clicking the first
		// accessory adds one item to the accessories layer.
		TestSupport.clickBar(a, "Next");
		assertEquals(View.VISIBLE, a.findViewById(R.id.accessories_scroller).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.hairstyles_scroller).getVisibility());
		click(((ViewGroup) a.findViewById(R.id.accessories)).getChildAt(0));
		assertEquals(1, a.accessories.getItemCount());
		TestSupport.clickBar(a, "Back");
		assertEquals(View.VISIBLE, a.findViewById(R.id.hairstyles_scroller).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.accessories_scroller).getVisibility());
	}

	@Test
	public void lockedItemsShowLockAndOpenPremiumPopup() throws Exception {
		MainActivity a = editor("assets://libs/models/model_a.jpg");
		Bitmap own = mainBitmap(a);
		View locked = hair(a, 2, 2);
		// A locked thumbnail has three drawable layers and an unlocked one has fewer, so the layer
		// count is how the test spots the lock overlay.
		assertEquals(3, ((LayerDrawable) ((ImageView) locked).getDrawable()).getNumberOfLayers());
		assertTrue(((LayerDrawable) ((ImageView) hair(a, 1, 2)).getDrawable()).getNumberOfLayers() < 3);
		// Clicking a locked hairstyle shows the premium popup instead of applying the style, and
		// it records premium_last_showed in the settings preferences.
		click(locked);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertSame(own, mainBitmap(a));
		assertTrue(a.getSharedPreferences("settings", 0).contains("premium_last_showed"));

		TestSupport.clickBar(a, "Next");
		View accessory = ((ViewGroup) a.findViewById(R.id.accessories)).getChildAt(1);
		assertEquals(3, ((LayerDrawable) ((ImageView) accessory).getDrawable()).getNumberOfLayers());
		click(accessory);
		// A locked accessory opens a popup of its own, distinct from the hairstyle one, and adds
		// nothing to the accessories layer.
		assertNotSame(popup, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, a.accessories.getItemCount());
	}

	@Test
	public void restartEndsTheChainWithResult16() throws Exception {
		MainActivity a = editor("assets://libs/models/model_a.jpg");
		// Restart asks for confirmation first, and the positive button finishes the editor with
		// result code 16.
		TestSupport.clickBar(a, "Restart");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You will loose all your changes. Are you sure?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(16, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());

		a = editor("assets://libs/models/model_a.jpg");
		TestSupport.clickBar(a, "Next");
		// The second Next opens the photo filters activity for a result. RESULT_OK coming back
		// leaves the editor running, while 16 finishes it too, so a restart further down the chain
		// passes back through the editor.
		TestSupport.clickBar(a, "Next");
		Intent filters = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(com.selverel.photofilters.MainActivity.class.getName(), filters.getComponent().getClassName());
		shadowOf(a).receiveResult(filters, Activity.RESULT_OK, null);
		assertFalse(a.isFinishing());
		shadowOf(a).receiveResult(filters, 16, null);
		assertTrue(a.isFinishing());
	}
}
