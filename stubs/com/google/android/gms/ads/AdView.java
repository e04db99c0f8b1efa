// Stand-in for Google Mobile Ads, which is not rebuilt here: no network, no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

// A plain, empty View in the ad block.
public class AdView extends View {

	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	/**
	 * Loads nothing and never calls the listener, unlike the real view.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
