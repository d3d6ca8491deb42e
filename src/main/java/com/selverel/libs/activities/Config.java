package com.selverel.libs.activities;

import android.app.Activity;

/**
 * Hook point of the library activities: each asks the app's hook with its activity and a code of
 * its own (the codes of the two activities overlap). With no hook handed in, run gives null,
 * runInt 0 and runBoolean false, so the activities take their default paths.
 */
public class Config {
	public interface Hook {
		Object run(Activity activity, int code);
	}

	/**
	 * One hook for every activity. It stays until setHook is called again, and null turns it off.
	 */
	static Hook hook = null;

	public static void setHook(Hook h) {
		hook = h;
	}

	public static Object run(Activity activity, int code) {
		return hook == null ? null : hook.run(activity, code);
	}

	public static int runInt(Activity activity, int code) {
		Object o = run(activity, code);
		// A result of any other type also reads as 0.
		return o instanceof Integer ? (Integer) o : 0;
	}

	public static boolean runBoolean(Activity activity, int code) {
		Object o = run(activity, code);
		return o instanceof Boolean && (Boolean) o;
	}
}
