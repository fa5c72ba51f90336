/*
 * Wraps the two WhatIsSdk start-up calls that BaseApp makes. configureAndStartDaemon builds a
 * WhatIsConfig from the caller's values and AppKeys.flurryKey, then calls initDaemon on the
 * singleton. init simply forwards the context to the singleton's init.
 */
package seldabex;

import android.app.Activity;
import android.content.Context;

import com.android.whatissdk.R;
import com.android.whatissdk.WhatIsSdk;
import com.android.whatissdk.info.WhatIsConfig;
import com.quavivio.android.utils.FilterConfig;

public class SdkBootstrap {

    static {
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
    }

    /**
     * BaseApp calls this from onCreate, which runs after configureAndStartDaemon has already been
     * called from attachBaseContext.
     */
    public static void init(Context context) {
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        WhatIsSdk.getInstance().init(context);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
    }

    /**
     * The shortcut name is resolved through context from the SDK R class's app_name string.
     * Reading AppKeys.flurryKey here initialises AppKeys if no earlier code has done so.
     */
    public static void configureAndStartDaemon(final Context context, Class<? extends Activity> activity, int shortCutIcon, String notifyContent, String notifyTitle, int notifyIcon) {
        new WhatIsConfig.Builder()
                .setFlurryKey(AppKeys.flurryKey)
                .setNotifyContent(notifyContent)
                .setNotifyTitle(notifyTitle)
                .setNotifyIcon(notifyIcon)
                .setMainActivity(activity)
                .setShortCutName(context.getString(R.string.app_name))
                .setShortCutIcon(shortCutIcon)
                .build();
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        // Runs only after build() returns, so the configuration steps above are complete before
        // the daemon is started.
        WhatIsSdk.getInstance().initDaemon(context);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
    }

}
