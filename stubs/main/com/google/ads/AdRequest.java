// Stand-in for the Google AdMob SDK: an ad request. No ads are fetched, so test devices are not
// used.
package com.google.ads;

public class AdRequest {

	/** Why an ad was not received; this stand-in never fails, so there are no codes. */
	public enum ErrorCode {
	}

	public AdRequest addTestDevice(String deviceId) {
		return this;
	}
}
