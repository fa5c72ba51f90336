/*
 * Application base that starts WhatIsSdk in two stages. attachBaseContext configures the SDK and
 * starts its daemon, and onCreate later runs its plain init. Subclasses supply the main activity
 * class, the shortcut icon and the notification content, title and icon, and all of these are read
 * during attachBaseContext. Extending MultiDexApplication lets the app load classes from more than
 * one dex file.
 */
package seldabex;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.quavivio.android.utils.FilterConfig;

public abstract class BaseApp extends MultiDexApplication {

    static {
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
    }

    /**
     * Android calls this after attachBaseContext, so the daemon setup has already run by the time
     * SdkBootstrap.init receives the application as its Context.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        SdkBootstrap.init(this);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
    }

    /**
     * The abstract getters are called here, before onCreate, so subclass implementations must not
     * rely on state set up in their own onCreate. super.attachBaseContext runs first so the
     * application is attached to its base context before SDK setup begins.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
        SdkBootstrap.configureAndStartDaemon(base, getMainActivityClass(),
                getShortCutIcon(), getNotifyContent(), getNotifyTitle(), getNotifyIcon());
        FilterConfig.debugLevel = (byte) (FilterConfig.debug ? 16 : 19);
    }

    /**
     * Passed on unchanged as notifyIcon to SdkBootstrap.configureAndStartDaemon.
     */
    protected abstract int getNotifyIcon();

    protected abstract Class<? extends Activity> getMainActivityClass();

    protected abstract int getShortCutIcon();

    protected abstract String getNotifyContent();

    protected abstract String getNotifyTitle();
}
