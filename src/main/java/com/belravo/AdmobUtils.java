/*
 * Builds the AdMob objects the activity uses: a smart-banner view and an interstitial, each bound
 * to an ad unit ID read from string resources, plus a default request for loading either.
 */
package com.belravo;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobUtils {

    public static AdView createBannerAdView(Activity activity){
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(activity.getResources().getString(R.string.adMob_UnitId));

        return adView;
    }

    /**
     * Carries no targeting or extras, and each call returns a new request.
     */
    public static AdRequest createAdRequest(){
        return new AdRequest.Builder().build();
    }

    public static InterstitialAd createInterstitialAd(Activity activity){
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.adMob_interstitial));
        return interstitialAd;
    }
}
