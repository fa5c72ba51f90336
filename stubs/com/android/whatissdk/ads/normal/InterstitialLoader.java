/*
 * Stand-in for the ad SDK's interstitial loader: there is no ad service, so every request ends in
 * the listener's onError and nothing is shown.
 */
package com.android.whatissdk.ads.normal;

import android.content.Context;

public class InterstitialLoader {
    public interface InterstitialListener {
        void onAdLoaded(InterstitialLoader loader);

        void onAdClicked();

        void onError(String error);

        void onAdClosed();
    }

    private final String adId;
    private InterstitialListener listener;

    public InterstitialLoader(Context context, String adId) {
        this.adId = adId;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError("no ad for " + adId);
        }
    }

    public void showAd() {
    }
}
