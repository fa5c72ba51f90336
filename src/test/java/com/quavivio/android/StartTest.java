/*
 * Checks the app's start on Robolectric: the application object is GalleryApplication and
 * MainActivity builds with its view pager. The GL-extension check stores its flag once and copies
 * a stored flag on later starts. Asking for a banner and an interstitial ad leaves the content
 * view unchanged. waitFor polls every 10 ms for up to 10 seconds, so the GL assertions hold
 * whether the flag is set during onCreate or after it returns.
 */
package com.quavivio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.filter.gl.GlFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import seldabex.AdUtils;
import seldabex.AppKeys;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The deadline is checked only after a false result, so a condition that is already true never
     * sleeps. A timeout fails through assertTrue with "timed out", and an exception thrown by the
     * condition propagates to the test.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void startsGalleryApplicationAndShowsMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GalleryApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.view_pager));
        // The static getter must hand back the same object that Robolectric created for this test.
        assertEquals(RuntimeEnvironment.getApplication(), GalleryApplication.getApplication());
    }

    @Test
    public void glCheckRunsPixelBufferOnceThenCopiesTheStoredFlag() throws Exception {
        final GalleryApplication app = (GalleryApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The start's own check: nothing stored, so a PixelBuffer reads the GL extensions and
        // stores the result (the GL stand-in reports no extension string: supported).
        waitFor(() -> GlFilter.hasGlExtensionsFlag());
        assertTrue(GlFilter.glExtensionsSupported);
        assertTrue(GlFilter.getGlExtensionsFlag());

        // A stored flag is copied, not checked again.
        GlFilter.saveGlExtensionsFlag(false);
        // Calling onCreate again reruns the start on the same application instance, this time with
        // false stored.
        app.onCreate();
        // The test waits on the field rather than on the stored flag, which proves that the stored
        // value was copied into glExtensionsSupported.
        waitFor(() -> !GlFilter.glExtensionsSupported);
        assertFalse(GlFilter.getGlExtensionsFlag());

        // Without one, the check runs again.
        prefs.edit().clear().commit();
        app.onCreate();
        // Both parts must hold: the flag is stored again, and the fresh check set the field back
        // to true.
        waitFor(() -> GlFilter.hasGlExtensionsFlag() && GlFilter.glExtensionsSupported);
    }

    @Test
    public void adRequestWithNoAdLeavesTheScreenAsItWas() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // The keys are passed as given. The test checks only that the content keeps its child
        // count and that the activity was not asked to finish.
        AdUtils.showBannerAd(activity, content, AppKeys.appId);
        AdUtils.loadInterstitialAd(activity, AppKeys.firstId);
        assertEquals(children, content.getChildCount());
        assertFalse(activity.isFinishing());
    }
}
