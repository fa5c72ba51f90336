/*
 * Holds the fixed ID strings and the flurryKey that SdkBootstrap passes into the SDK
 * configuration. flurryKey is chosen once, during class initialisation, from AppFlags.enabled:
 * true gives the first placeholder key and false gives the second.
 */
package seldabex;

import com.quavivio.android.AppFlags;
import com.quavivio.android.utils.FilterConfig;

public class AppKeys {
    /**
     * appId, firstId and secondId are compile-time constants, so any class that reads them gets
     * the values inlined when it is compiled.
     */
    public static final String appId = "730001";

    static {
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
    }

    public static final String firstId = "710001";
    public static final String secondId = "720001";
    /**
     * Being static final, this value is fixed once the class is initialised, so later changes to
     * AppFlags.enabled do not change it.
     */
    public static final String flurryKey = AppFlags.enabled ? "YOUR_FLURRY_KEY_1" : "YOUR_FLURRY_KEY_2";

    static {
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
    }
}
