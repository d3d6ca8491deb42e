/*
 * Robolectric tests of the library helpers: asset lookup and text drawing in JNIHelper, matrix
 * sharing between SyncedBitmapView instances, ScrollZoomView fitting, ReloadableBitmapDrawable
 * loading, side-by-side images, the filtered loader, RunLater timing, face boxes and the null
 * rules of Filters. Tests that need an Activity or Context start the launcher activity through
 * TestSupport first. Timed work is driven by idling the Robolectric main looper for set durations.
 */
package com.selverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;

import com.selverel.hairmixer.RunLater;
import com.selverel.libs.drawable.ReloadableBitmapDrawable;
import com.selverel.libs.widget.BarMenu;
import com.selverel.math.MFRect;
import com.selverel.utils.BitmapUtils;
import com.selverel.utils.FaceDetectorUtils;
import com.selverel.widgets.ScrollZoomView;
import com.selverel.widgets.SyncedBitmapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 20 (JNIHelper) and 21 (SyncedBitmapView, FilteredBitmapLoader, RunLater), face boxes, native rules. */
@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

	/**
	 * JNIHelper.init is given a started activity before shared() is read.
	 */
	static JNIHelper jni() throws Exception {
		Activity activity = TestSupport.startLauncher();
		JNIHelper.init(activity);
		return JNIHelper.shared();
	}

	static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void jniHelperFindsAndLoadsAssets() throws Exception {
		JNIHelper jni = jni();
		// The asset list is filled from the root first; the asserts then expect a bare name such
		// as hat.png to resolve to its full path, and an unknown name to give null.
		jni.assetsArray = jni.allAssets("");
		assertTrue(Arrays.asList(jni.assetsArray).contains("libs/accessory/hat.png"));
		assertEquals("libs/HairStyles.plist", jni.findAsset("libs/HairStyles.plist"));
		assertEquals("libs/accessory/hat.png", jni.findAsset("hat.png"));
		assertNull(jni.findAsset("missing.png"));

		// loadString accepts the bare name and must match loadBinary of the full path read as
		// text.
		String plist = jni.loadString("HairStyles.plist");
		assertTrue(plist.contains("<plist"));
		assertEquals(plist, new String(jni.loadBinary("libs/HairStyles.plist")));
		Bitmap hat = jni.loadBitmap("hat.png");
		assertTrue(hat.getWidth() > 0 && hat.getHeight() > 0);
		assertNull(jni.loadString("missing.txt"));
		assertNull(jni.loadBinary("missing.bin"));
		assertNull(jni.loadBitmap("missing.png"));
	}

	@Test
	public void jniHelperDrawsTextAndShowsLoader() throws Exception {
		JNIHelper jni = jni();
		int height = jni.getTextHeight("Hello", 200);
		assertTrue(height > 0);
		Bitmap text = jni.drawText("Hello", 200, height);
		// Stops at the first pixel with non-zero alpha anywhere in the 200 by height area, proving
		// some text was drawn.
		boolean inked = false;
		for (int x = 0; x < 200 && !inked; x++)
			for (int y = 0; y < height && !inked; y++)
				inked = Color.alpha(text.getPixel(x, y)) > 0;
		assertTrue(inked);

		// The looper is idled after each call before its effect on the dialog is checked.
		jni.loaderShow();
		TestSupport.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		jni.loaderDismiss();
		TestSupport.idle();
		assertFalse(dialog.isShowing());
		assertNull(jni.loading);
	}

	@Test
	public void syncedViewsShareTheirMatrix() throws Exception {
		Activity activity = TestSupport.startLauncher();
		SyncedBitmapView a = new SyncedBitmapView(activity), b = new SyncedBitmapView(activity);
		a.setBitmap(solid(40, 30, Color.RED));
		b.setBitmap(solid(40, 30, Color.BLUE));
		Matrix zoom = new Matrix();
		zoom.setScale(2, 2);
		// The zoom is set on a before the two views are linked both ways; b must then report it,
		// and a later change made through b must show on a.
		a.setInnerTransformMatrix(zoom);
		a.setSync(b);
		b.setSync(a);
		Matrix seen = new Matrix();
		b.getInnerTransformMatrix(seen);
		assertEquals(zoom, seen);

		Matrix pan = new Matrix(zoom);
		pan.postTranslate(-15, 7);
		b.setInnerTransformMatrix(pan);
		a.getInnerTransformMatrix(seen);
		assertEquals(pan, seen);
	}

	@Test
	public void widgetsBuiltBeforeLayoutWork() throws Exception {
		Activity activity = TestSupport.startLauncher();
		BarMenu menu = new BarMenu(activity);
		menu.addItem(com.selverel.hairmixer.R.drawable.btn_model, "Model", 1);
		menu.rowReady();
		assertEquals(1, menu.getChildCount());

		// sized before it has content: the content is fitted at the next size
		ScrollZoomView view = new ScrollZoomView(activity);
		view.layout(0, 0, 200, 100);
		view.setContentSize(400, 400);
		view.layout(0, 0, 200, 300);
		Matrix m = new Matrix();
		view.getInnerTransformMatrix(m);
		float[] v = new float[9];
		m.getValues(v);
		// 400x400 content in a 200x300 view takes the larger ratio, 300/400 = 0.75, so it is 300
		// wide, and centring it gives (200 - 300) / 2 = -50.
		assertEquals(0.75f, v[Matrix.MSCALE_X], 1e-4f);
		assertEquals(-50f, v[Matrix.MTRANS_X], 1e-3f);
	}

	/** Draws until the drawable holds its bitmap; the loads are posted for a later time. */
	static void drawUntilLoaded(ReloadableBitmapDrawable d, Canvas canvas) {
		// Each round draws, which can post a load, then advances the main looper 10 ms so that
		// load runs.
		TestSupport.waitFor(() -> {
			d.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			return d.getBitmap() != null;
		});
	}

	@Test
	public void reloadableDrawableRetriesCopiesAndKeepsForcedSize() throws Exception {
		TestSupport.startLauncher();
		Canvas canvas = new Canvas(solid(10, 10, Color.TRANSPARENT));
		// a load that gives nothing is tried again at a later draw
		AtomicInteger loads = new AtomicInteger();
		ReloadableBitmapDrawable retried = new ReloadableBitmapDrawable();
		retried.setLoader(new ReloadableBitmapDrawable.BitmapLoader() {
			@Override
			public Bitmap load(int maxSize) {
				return loads.incrementAndGet() == 1 ? null : solid(4, 4, Color.RED);
			}
		});
		retried.setBounds(0, 0, 10, 10);
		drawUntilLoaded(retried, canvas);
		assertEquals(2, loads.get());

		// the copy of a drawable made from a bitmap draws that bitmap
		ReloadableBitmapDrawable copy = new ReloadableBitmapDrawable(solid(4, 4, Color.BLUE)).duplicate();
		copy.setBounds(0, 0, 10, 10);
		Bitmap drawn = solid(10, 10, Color.TRANSPARENT);
		copy.draw(new Canvas(drawn));
		assertEquals(Color.BLUE, drawn.getPixel(5, 5));

		// hat.png is 200x100; a width forced before its size is known stays square
		ReloadableBitmapDrawable forced = new ReloadableBitmapDrawable(TestSupport.context().getAssets(), "libs/accessory/hat.png");
		forced.forceWidth(50);
		forced.setBounds(0, 0, 50, 50);
		drawUntilLoaded(forced, canvas);
		assertEquals(50, forced.getIntrinsicWidth());
		assertEquals(50, forced.getIntrinsicHeight());
	}

	@Test
	public void sideBySideScalesBothImagesIntoTheirHalves() {
		// The top half of first is red and the bottom half green. Scaled into a 250-wide half,
		// 300x600 becomes 250x500, so the colour boundary falls at y 250. Red is expected at y
		// 240, green at y 260, and blue in the right half.
		Bitmap first = solid(300, 600, Color.RED);
		Canvas c = new Canvas(first);
		c.clipRect(0, 300, 300, 600);
		c.drawColor(Color.GREEN);
		Bitmap pair = BitmapUtils.createSideBySide(first, solid(300, 600, Color.BLUE));
		assertEquals(500, pair.getWidth());
		assertEquals(500, pair.getHeight());
		assertEquals(Color.RED, pair.getPixel(100, 240));
		assertEquals(Color.GREEN, pair.getPixel(100, 260));
		assertEquals(Color.BLUE, pair.getPixel(260, 490));
	}

	@Test
	public void filteredLoaderCopiesUntilSourceIsRecycled() throws Exception {
		Bitmap source = solid(20, 10, Color.rgb(200, 120, 40));
		Filters.FilteredBitmapLoader loader = new Filters.FilteredBitmapLoader(source, 1);
		Bitmap out = loader.load(0);
		assertEquals(20, out.getWidth());
		assertEquals(10, out.getHeight());
		// The output is the same size but differs in colour, and the source pixels are left
		// unchanged.
		assertNotEquals(source.getPixel(5, 5), out.getPixel(5, 5));
		assertEquals(Color.rgb(200, 120, 40), source.getPixel(0, 0));

		// Once the source is recycled, load gives null and both original sizes read 0.
		source.recycle();
		assertNull(loader.load(0));
		assertEquals(0, loader.getOriginalWidth());
		assertEquals(0, loader.getOriginalHeight());
	}

	@Test
	public void runLaterRunsOnceAfterTheLastNag() {
		AtomicInteger runs = new AtomicInteger();
		// With a one-second wait, the second nag at 600 ms restarts it. At 1200 ms nothing has run
		// yet; by 1700 ms the wait has passed, so it runs exactly once and not again.
		RunLater later = new RunLater(runs::incrementAndGet);
		later.setNagSeconds(1);
		later.nag();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		later.nag();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0, runs.get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, runs.get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, runs.get());

		// A cancel right after a nag stops the pending run.
		later.nag();
		later.cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, runs.get());
	}

	@Test
	public void faceBoxFollowsTheSkinOvalAndIsNullWithoutOne() {
		// odd width: the detector's even-width copy must still see the whole oval
		Bitmap photo = solid(201, 200, Color.BLUE);
		Paint skin = new Paint();
		skin.setColor(Color.rgb(224, 172, 140));
		// The oval spans 60x72 from (70, 50). A box 2.5 and 3 eye distances in size fits it with
		// an eye distance of 24, and the eyes' midpoint would then lie near (100, 78.8).
		new Canvas(photo).drawOval(new RectF(70, 50, 130, 122), skin);
		MFRect box = FaceDetectorUtils.findFaceBox(photo);
		assertNotNull(box);
		assertEquals(70, box.x, 3);
		assertEquals(50, box.y, 3);
		assertEquals(60, box.width, 4);
		assertEquals(72, box.height, 4);
		// Only the detector's copies are recycled, never the caller's bitmap.
		assertFalse(photo.isRecycled());

		assertNull(FaceDetectorUtils.findFaceBox(solid(200, 150, Color.rgb(40, 160, 60))));
	}

	@Test
	public void nativeRulesIgnoreNullsAndGiveOneResultPerFilter() {
		Bitmap b = solid(16, 16, Color.rgb(150, 100, 60));
		// Calls with a null bitmap must neither throw nor touch the other bitmap.
		Filters.doFilter(null, b, 0);
		Filters.doFilter(b, null, 0);
		Filters.recolorFace(null, b, 0, 0, 16, 16);
		Filters.recolorFace(b, null, 0, 0, 16, 16);
		Filters.outwardBlend(null, 0.5f);
		Filters.outwardBlend(b);
		assertEquals(Color.rgb(150, 100, 60), b.getPixel(0, 0));

		// Each filter index must give its own colour at (1, 1) from the same source.
		Set<Integer> results = new HashSet<>();
		for (int f = 0; f < Filters.getFiltersCount(); f++) {
			Bitmap out = solid(16, 16, Color.TRANSPARENT);
			Filters.doFilter(b, out, f);
			results.add(out.getPixel(1, 1));
		}
		assertEquals(Filters.getFiltersCount(), results.size());
	}
}
