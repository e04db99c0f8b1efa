// Stand-in for Google Mobile Ads, which is not rebuilt here: no network, no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

// A request "loads" at once; show() shows nothing and only logs.
public class InterstitialAd {

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		// Loaded at once; the real ad loads asynchronously.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		Log.i("Ads", "interstitial shown");
	}
}
