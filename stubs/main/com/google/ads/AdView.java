// Stand-in for the Google AdMob SDK: the banner view. It fetches nothing and shows a plain dark
// banner with the word "Ad".
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView implements Ad {

	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setText("Ad");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		setGravity(Gravity.CENTER);
		setMinHeight(Math.round(size.heightDp * activity.getResources().getDisplayMetrics().density));
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Kept but never called, unlike AdMob, which reports load results.
	 */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
