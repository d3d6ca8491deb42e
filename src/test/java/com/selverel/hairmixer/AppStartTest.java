/*
 * Drives the launcher activity under Robolectric and checks the free build's start screen, its
 * feedback mail and the back key. Each test starts a fresh launcher through
 * TestSupport.startLauncher, so no activity carries over between tests. The first test also
 * renders the decor view into a PNG under target, so the screen can be looked at after the run.
 */
package com.selverel.hairmixer;

import static com.selverel.TestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.selverel.Filters;
import com.selverel.TestSupport;
import com.selverel.utils.AppKeys;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;

/** Job 1 (start), job 6 (feedback) and the back key of job 15, from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startShowsPhotoSelection() throws Exception {
		// The asserts after the launch read static state: the shared keys, the crash-report config
		// and the filter count. A form URI without the free package name means the free
		// configuration was not the one in effect.
		Activity activity = TestSupport.startLauncher();
		assertTrue(activity instanceof PhotoSelectActivity);
		assertTrue(activity.getApplication() instanceof com.selverel.hairmixer.free.Application);
		assertTrue(Application.isFreeVersion);
		assertNotNull(AppKeys.getShared().admobId);
		assertNotNull(AppKeys.getShared().facebookAppId);
		assertTrue(ACRA.getConfig().formUri().contains("com.selverel.hairmixer.free"));
		assertEquals(7, Filters.getFiltersCount());

		// The ad container must hold the ad view as its first child, so a layout that puts
		// anything before it fails here.
		ViewGroup ad = (ViewGroup) activity.findViewById(R.id.adview);
		assertTrue(ad.getChildAt(0) instanceof AdView);
		View root = activity.getWindow().getDecorView();
		// findText searches the whole decor view, so a label may sit in the bar or in the content,
		// and the label doubles as the failure message.
		for (String label : new String[] {"Model", "Facebook", "Camera", "Gallery"})
			assertNotNull(label, findText(root, label));
		assertNotNull(activity.findViewById(R.id.feedback));

		// The decor view was laid out by the start, so its size gives the bitmap size, and a zero
		// width or height would make createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality of 100 has no effect, and the relative path resolves
		// against the JVM's working directory.
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Start screen: " + png.getAbsolutePath());
	}

	@Test
	public void feedbackSendsMailWithSubjectAndBody() throws Exception {
		Activity activity = TestSupport.startLauncher();
		activity.findViewById(R.id.feedback).performClick();
		// The click must start one activity: a chooser wrapping the send intent, which is why the
		// mail fields are read from EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("Android app"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.selverel.hairmixer.free"));
	}

	@Test
	public void backEndsTheApp() throws Exception {
		Activity activity = TestSupport.startLauncher();
		// On the start screen back must both finish the activity and kill the process, and
		// ShadowProcess records the kill instead of ending the test JVM.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
