// Stand-in for Google Mobile Ads, which is not rebuilt here: no network, no ads.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
