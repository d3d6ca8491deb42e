package com.selverel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selverel.libs.widget.BarButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts activities the way the app chains them, and waits for their worker threads. */
public class TestSupport {
	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for up to ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// Ten seconds of wall-clock time. The looper is idled first, so a condition that already
		// holds returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				// A real sleep lets worker threads run; idle() then runs whatever they posted.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	/** Starts the manifest's launcher activity. */
	public static Activity startLauncher() throws ClassNotFoundException {
		Context c = context();
		Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		return start(launch);
	}

	/** Starts the activity that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		// The class is taken from the intent's component, so the intent must name one explicitly.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume until it is visible.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity that the given one started last. */
	public static <T extends Activity> T startNext(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity takes the intent off the list, so each started activity is
		// handled only once.
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** Clicks the bar button that shows the given label. */
	public static void clickBar(Activity activity, String label) {
		View button = findBar(activity.getWindow().getDecorView(), label);
		if (button == null)
			throw new AssertionError("no bar button " + label);
		// Idles afterward so work posted by the click runs before the test checks.
		button.performClick();
		idle();
	}

	static View findBar(View view, String label) {
		// The label may be in any TextView inside the button.
		if (view instanceof BarButton && findText(view, label) != null)
			return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findBar(group.getChildAt(i), label);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The view under root that shows the given text, or null. */
	public static View findText(View view, String text) {
		// Exact text match, searched depth-first; the first match wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
