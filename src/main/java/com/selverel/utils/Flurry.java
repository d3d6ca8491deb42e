package com.selverel.utils;

import com.flurry.android.FlurryAgent;

/** Flurry analytics sessions for activities, on when AppKeys holds a Flurry id. */
public class Flurry {

	/** An activity whose visible time is one Flurry session. */
	public static class Activity extends android.app.Activity {
		@Override
		protected void onStart() {
			super.onStart();
			// Read at each start. With no id the activity runs without analytics.
			String id = AppKeys.getShared().flurryId;
			if (id != null)
				FlurryAgent.onStartSession(this, id);
		}

		@Override
		protected void onStop() {
			super.onStop();
			if (AppKeys.getShared().flurryId != null)
				FlurryAgent.onEndSession(this);
		}
	}
}
