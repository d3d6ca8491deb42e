// Stand-in for the Google AdMob SDK: Ad, what the listener callbacks name. No ads are fetched.
package com.google.ads;

public interface Ad {
}
