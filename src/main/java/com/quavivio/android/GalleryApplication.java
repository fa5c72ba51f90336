/*
 * Application that keeps a static reference to itself and a main-looper Handler so any thread can
 * post work to the UI thread, and on start runs a one-off GL extension check on a background
 * thread. The overridden getters hand BaseApp the main activity class, the notification title,
 * content and icon, and the shortcut icon.
 */
package com.quavivio.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.filter.image.ImageRenderer;
import com.quavivio.android.log.Logger;
import com.quavivio.android.utils.FilterConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import seldabex.BaseApp;

public class GalleryApplication extends BaseApp {
    /**
     * aa and bb start at 3; every field in the next declaration starts at 0.
     */
    public static int aa = 3;
    public static int bb = 3;
    public static int threadPoolSize, retryCount, touchFlag, readyFlag, primaryFlag, secondaryFlag,
            primaryMarker, secondaryMarker, initFlag, initMarker, readyMarker, drawFlag, renderFlag,
            stateFlag, stateLevel, sCore, mConfigManager;
    /**
     * Built during class initialization from the main looper, so it targets the UI thread
     * whichever thread loads the class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onCreate; getApplication returns null before that.
     */
    private static Context  application;

    static {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        application = this;
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        // Moves the GL check off the main thread. Only one task is submitted, and the pool's
        // thread ends once it is done.
        ExecutorService cachedThreadPool = Executors.newFixedThreadPool(3);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        cachedThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                try {
                    FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                    // When hasGlExtensionsFlag is false, a 200 by 200 ImageRenderer.PixelBuffer is
                    // constructed and dropped; otherwise getGlExtensionsFlag's value is copied
                    // into GlFilter.glExtensionsSupported.
                    if (!GlFilter.hasGlExtensionsFlag()) {
                        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                        Logger.debug("GPUImageFilter", "未检查过是否支持GL扩展机制");
                        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                        new ImageRenderer.PixelBuffer(200, 200);
                        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                    } else {
                        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                        Logger.debug("GPUImageFilter", "已经检查过是否支持GL扩展机制");
                        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                        GlFilter.glExtensionsSupported = GlFilter.getGlExtensionsFlag();
                        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                    }
                    FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                } catch (Throwable e) {
                    // Any Throwable from the check is swallowed, leaving
                    // GlFilter.glExtensionsSupported as it was, so a failure here does not
                    // propagate out of the task.
                    FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                    FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
                }
            }
        });
        // shutdown does not block onCreate; the task already submitted still runs, and any further
        // submission would be rejected.
        cachedThreadPool.shutdown();
    }

    public static void postRunOnUiThread(Runnable runnable) {
        // Callable from any thread; the runnable runs on the main thread once the looper reaches
        // it.
        mainHandler.post(runnable);
    }

    public static Context getApplication(){
        return application;
    }

    public static void postDelayedRunOnUiThread(Runnable runnable, long delayDuration) {
        // delayDuration is in milliseconds, as Handler.postDelayed takes it.
        mainHandler.postDelayed(runnable, delayDuration);
    }

    @Override
    protected Class<? extends Activity> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    protected String getNotifyContent() {
        return getString(R.string.notify_content);
    }

    @Override
    protected String getNotifyTitle() {
        // The title comes from app_name in a different R class than every other resource used
        // here.
        return getString(com.android.whatissdk.R.string.app_name);
    }

    @Override
    protected int getNotifyIcon() {
        return R.mipmap.ic_notify;
    }

    @Override
    protected int getShortCutIcon() {
        return R.mipmap.ic_launcher;
    }
}
