/*
 * Helpers that supply device conditions under Robolectric and read back the screen. Tests call
 * useGles2 and useMediaStore before building an activity, so it finds the GPU version and a media
 * store provider backed by a folder. settle then pumps the main looper and lays out the window
 * repeatedly while background work completes. print dumps the visible view tree to standard output
 * for reading a failing screen.
 */
package com.quavivio.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.providers.media.FolderMediaStore;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;

/**
 * The host's part under Robolectric: the media store over a folder, time for background work, and
 * a print of what the screen shows.
 */
public class Device {

    /**
     * The device's GPU: OpenGL ES 2.0, which the editor's view asks for.
     */
    public static void useGles2(Context context) {
        ConfigurationInfo gpu = new ConfigurationInfo();
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 is 2.0.
        gpu.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gpu);
    }

    /**
     * The media store over folder, which the user has let the app read.
     */
    public static void useMediaStore(File folder) {
        useMediaStore(new FolderMediaStore(folder));
    }

    public static void useMediaStore(FolderMediaStore store) {
        // The read-images permission is granted before the provider is registered, so the app's
        // permission check passes when it queries.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY routes resolver calls for media URIs to this
        // store.
        ContentProviderController.of(store).create(info);
    }

    /**
     * Runs the main looper while background tasks and image loads finish.
     */
    public static void settle(Activity activity) {
        // 40 rounds of idle, layout and a 25 ms sleep give background threads about one second of
        // real time to post results, which the next idle then runs.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // An exact 1080 by 1920 measure and layout gives views real sizes, which code reading
            // getWidth or getHeight needs.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Prints a header with the title and class name, then the content view's tree indented two
     * spaces per level.
     */
    public static void print(Activity activity) {
        System.out.println("=== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Hidden and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof ImageView) {
            Drawable image = ((ImageView) view).getDrawable();
            // Image views print their drawable's intrinsic size, such as (image 64x48), in place
            // of text.
            text = image == null ? " (no image)" : " (image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + ")";
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
