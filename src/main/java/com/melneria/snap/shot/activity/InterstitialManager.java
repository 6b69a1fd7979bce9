/*
 * Holds one interstitial ad. The constructor loads it with the ad unit id from resources, and
 * showAd shows the current ad, then starts loading the next one with the same request.
 */
package com.melneria.snap.shot.activity;

import android.content.Context;

import com.melneria.snap.shot.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialManager {
	private InterstitialAd interstitialAd;
	AdRequest adRequest;

	public InterstitialManager(Context context) {
		adRequest = new AdRequest.Builder().build();
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));
		interstitialAd.loadAd(adRequest);
	}

	public final void showAd() {
		interstitialAd.show();
		interstitialAd.loadAd(adRequest);
	}
}
