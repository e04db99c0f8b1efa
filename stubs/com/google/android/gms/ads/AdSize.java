// Stand-in for Google Mobile Ads, which is not rebuilt here: no network, no ads.
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * Carries no dimensions; the real banner is 320x50.
	 */
	public static final AdSize BANNER = new AdSize();
}
