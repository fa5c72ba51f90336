/*
 * Stand-in for the ad SDK's banner loader: there is no ad service, so every request ends in the
 * listener's onError and the container is left as it was.
 */
package com.android.whatissdk.ads.normal;

import android.content.Context;
import android.view.ViewGroup;

public class BannerAdLoader {
    public interface BannerListener {
        void onAdLoaded(BannerAdLoader loader);

        void onError(String error);

        void onAdClicked();
    }

    private final String adId;
    private BannerListener listener;

    public BannerAdLoader(Context context, String adId) {
        this.adId = adId;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError("no ad for " + adId);
        }
    }

    public void showAd(ViewGroup container) {
    }
}
