/*
 * Drives the about screen the way a user reaches it: a menu click on the main screen, whose
 * started intent is then used to build the about activity. One test checks the version label and
 * that the privacy control starts a view intent while the screen stays open. The other checks that
 * the back control and the back key both finish the screen, with the back control logging an
 * interstitial ad request.
 */
package com.quavivio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cartoonme.photoeditor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private AboutActivity openFromMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.about);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheVersionAndOpensThePrivacyPage() {
        AboutActivity about = openFromMainScreen();
        assertEquals("Version:1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.privacy).performClick();
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertFalse(about.isFinishing());
    }

    @Test
    public void backAndTheBackKeyFinishWithAnInterstitialRequest() {
        AboutActivity about = openFromMainScreen();
        // Clearing the log first makes the ad request the first ADUtils entry.
        ShadowLog.clear();
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
        assertEquals("loadInterstitialAd, adID = 710001", ShadowLog.getLogsForTag("ADUtils").get(0).msg);

        AboutActivity again = openFromMainScreen();
        // A fresh activity is needed because the first is already finishing.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
