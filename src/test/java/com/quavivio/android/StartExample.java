/*
 * Runs the app's start once under Robolectric on an xxhdpi screen of 360 x 640 dp. It calls
 * Device.useGles2 on the application and, only when the photos system property is set,
 * Device.useMediaStore with that folder. It then builds MainActivity, lets Device settle it and
 * prints it.
 */
package com.quavivio.android;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's start: Robolectric plays the device (a 1080 x 1920 screen, OpenGL ES 2.0, and a
 * media store over the folder named by -Dphotos), creates GalleryApplication and MainActivity, and
 * this prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartExample {

    @Test
    public void start() {
        Device.useGles2(RuntimeEnvironment.getApplication());
        String photos = System.getProperty("photos");
        if (photos != null) {
            Device.useMediaStore(new File(photos));
        }
        // setup() takes the activity through create, start, resume and visible, so settle and
        // print work on an activity whose views are attached.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle(activity);
        Device.print(activity);
    }
}
