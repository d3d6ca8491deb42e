/*
 * Adds a smart-banner AdMob view to a layout and loads it, optionally logging each ad callback to
 * Flurry. Every setupAd overload funnels into the four-argument form, which reads the AdMob id and
 * the default request factory from the shared AppKeys instance, so AppKeys must be configured
 * before any call.
 */
package com.selverel.utils;

import android.app.Activity;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdmobUtils {
	
	/**
	 * Resolves the container by view id inside the activity; no name is passed, so no Flurry
	 * events are logged.
	 */
	public static void setupAd(Activity act, int layoutContainer) {
		ViewGroup layout = (ViewGroup) act.findViewById(layoutContainer);
		setupAd(act, layout,  null);
	}
	
	public static void setupAd(Activity act, int layoutContainer, AdRequest adRequest) {
		ViewGroup layout = (ViewGroup) act.findViewById(layoutContainer);
		setupAd(act, layout,  null, adRequest);
	}
	
	public static void setupAd(Activity act, ViewGroup layout, final String name) {
		setupAd(act, layout, name, null);
	}
	
	/**
	 * A listener exists only for a non-null name; each callback logs the name plus a suffix, so
	 * the name "home" logs "home_ReceiveAd" when an ad arrives.
	 */
	public static void setupAd(Activity act, ViewGroup layout, final String name, AdRequest adRequest) {
		AdListener listener = null;
		if (name != null) {
			// Create our ad event listener
			listener = new AdListener() {
				@Override
				public void onDismissScreen(Ad ad) {	
					FlurryAgent.onEvent(name+"_DismissScreen");
				}
				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
					FlurryAgent.onEvent(name+"_FailedToReceiveAd");
				}
				@Override
				public void onLeaveApplication(Ad ad) {
					FlurryAgent.onEvent(name+"_LeaveApplication");
				}
				@Override
				public void onPresentScreen(Ad ad) {
					FlurryAgent.onEvent(name+"_PresentScreen");
				}
				@Override
				public void onReceiveAd(Ad ad) {
					FlurryAgent.onEvent(name+"_ReceiveAd");
				}
			};
		}

		// With no AdMob id set, the method returns without adding a view or building a request.
		String key = AppKeys.getShared().admobId;
		if (key != null) {
			// Add AdMob ads
			AdView admobAd = new AdView(act, AdSize.SMART_BANNER, key);
			layout.addView(admobAd);
	
			// Initiate a generic request to load it with an ad
			if (adRequest == null)
				adRequest = AppKeys.getShared().admobFactory.getDefaultRequest();
			
			// add test devices
			addTestDevices(adRequest);
			
			// A caller-supplied request is modified here as well, since the test devices were
			// added to it in place.
			admobAd.loadAd(adRequest);
	
			if (listener != null)
				admobAd.setAdListener(listener);
		}
	}

	public static void setupAd(Activity act, int layoutContainer, String name) {
		ViewGroup layout = (ViewGroup) act.findViewById(layoutContainer);
		setupAd(act, layout, name);
	}

	// add test devices
	public static void addTestDevices(AdRequest adRequest) {
		// galaxy S
		adRequest.addTestDevice("8A63DC6437621149BF8805E777A1E9B9");
		adRequest.addTestDevice("E6597B122B51975163C9F4741C3263E7");
	
		// htc incredible
		adRequest.addTestDevice("B0E11D3CAB6E9A5E43D79F67B55C3F44");
		adRequest.addTestDevice("CF950D73EE7D05BD640A5CF2A971D4F6");	
		
		// kindle fire
		adRequest.addTestDevice("9C37B59E354D57308C467636BADD89C7");
	
		// galaxy tab
		adRequest.addTestDevice("AA6296EF5B5DC8A38AB2C5A66BB72F44");
		
		// htc flyer
		adRequest.addTestDevice("F94C3F7BF5B64DEE7440100D01A491C2");
		// lg optimus ?
		adRequest.addTestDevice("19D98008999A31EABFC9908C6D06E03C");
		// galaxy tab 7
		adRequest.addTestDevice("E36EAF2EA5ACE79047A4947610D81ABE");
		
		adRequest.addTestDevice("A85B2BBF6A4799CC9B890063214C0B7A");
	}
	
	/**
	 * Default request source held by AppKeys.admobFactory; a subclass placed there changes the
	 * request used whenever a caller passes null.
	 */
	public static class Factory {
		public AdRequest getDefaultRequest() {
			return new AdRequest();
		}
	}
}
