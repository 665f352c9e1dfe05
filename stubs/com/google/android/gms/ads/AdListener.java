// Stand-in for the ad SDK's listener (no ad network here).
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here, unlike the SDK's listener, which has more callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
