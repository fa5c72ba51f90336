/*
 * Loads interstitial, native and banner ads through the SDK's loader classes and shows each one as
 * soon as its loaded callback fires. Every method builds a fresh loader, attaches an anonymous
 * listener, then calls loadAd. In each listener onAdLoaded is the only callback with a body.
 * Errors, clicks and closes are ignored, so a failed load leaves nothing on screen and nothing
 * here retries it.
 */
package seldabex;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.whatissdk.ads.normal.BannerAdLoader;
import com.android.whatissdk.ads.normal.InterstitialLoader;
import com.android.whatissdk.ads.normal.NativeAdLoader;
import com.quavivio.android.utils.FilterConfig;

public class AdUtils {

    /**
     * The interstitial is shown from onAdLoaded rather than kept for later, so one call to this
     * method is enough to put an ad on screen.
     */
    public static void loadInterstitialAd(Context context, String adID) {
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        Log.e("ADUtils", "loadInterstitialAd, adID = " + adID);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        InterstitialLoader loader = new InterstitialLoader(context, adID);
        // Registered before loadAd is called, so the callback that shows the ad is already in
        // place when the request starts.
        loader.setListener(new InterstitialLoader.InterstitialListener() {
            @Override
            public void onAdLoaded(InterstitialLoader loader) {
                loader.showAd();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onAdClosed() {
            }
        });
        loader.loadAd();
    }

    /**
     * layoutId goes to the NativeAdLoader constructor. The loaded ad is shown inside frameLayout,
     * which must be final so the anonymous listener can capture it.
     */
    public static void loadNativeAd(final Context context, final int layoutId, String adID,
                                    final FrameLayout frameLayout) {
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        Log.e("ADUtils", "loadNativeAD, adID = " + adID);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        NativeAdLoader loader = new NativeAdLoader(context, adID, layoutId);
        loader.setListener(new NativeAdLoader.NativeListener() {
            @Override
            public void onAdLoaded(NativeAdLoader loader) {
                loader.showAd(frameLayout);
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onAdClicked() {
            }
        });
        loader.loadAd();
    }

    /**
     * The banner goes into whatever ViewGroup the caller passes. Because onError is empty, a
     * failed load leaves container untouched by this code.
     */
    public static void showBannerAd(Context context, final ViewGroup container, String bannerID) {
        Log.e("ADUtils", "showBannerAd, bannerID = " + bannerID);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        BannerAdLoader loader = new BannerAdLoader(context, bannerID);
        loader.setListener(new BannerAdLoader.BannerListener() {
            @Override
            public void onAdLoaded(BannerAdLoader loader) {
                loader.showAd(container);
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onAdClicked() {
            }

        });
        loader.loadAd();
    }


}
