/*
 * Stand-in for the ad SDK's native ad loader: there is no ad service, so every request ends in
 * the listener's onError and the container is left as it was.
 */
package com.android.whatissdk.ads.normal;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLoader {
    public interface NativeListener {
        void onAdLoaded(NativeAdLoader loader);

        void onError(String error);

        void onAdClicked();
    }

    private final String adId;
    private NativeListener listener;

    public NativeAdLoader(Context context, String adId, int layoutId) {
        this.adId = adId;
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError("no ad for " + adId);
        }
    }

    public void showAd(FrameLayout container) {
    }
}
