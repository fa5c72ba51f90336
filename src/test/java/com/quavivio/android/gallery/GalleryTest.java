/*
 * Runs the whole MainActivity under Robolectric against a folder of real image files and checks
 * what the user sees. The tests cover the albums tab, opening and closing an album, the permission
 * request, recreation, switching tabs, the photos tab's day groups, and the empty state with its
 * refresh events. Each test first fills root, through makePhotos or by hand. start then hands root
 * to Device.useMediaStore, builds the activity through its full setup and calls Device.settle
 * before any view is read. The controller is kept so the @After step can take the activity down,
 * and texts reads labels off a list's attached rows.
 */
package com.quavivio.android.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.Device;
import com.quavivio.android.MainActivity;
import com.quavivio.android.Photos;
import com.quavivio.android.event.RefreshEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private static final long DAY = 24L * 3600 * 1000;
    private static final long NOON = 1765886400000L; // 2025-12-16 12:00 UTC

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Set by makePhotos or by the test itself; start reads it, so it must be filled first.
     */
    private File root;
    /**
     * Kept for teardown and for recreate; it is null when a test ends before building an activity.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Reassigned after recreate, since the controller then holds a new instance.
     */
    private MainActivity activity;

    @After
    public void stop() {
        // Skips teardown when no activity was built.
        if (controller != null) {
            // Runs the remaining lifecycle steps in order, so each test leaves a destroyed
            // activity.
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        Device.useMediaStore(root);
        // setup() drives create, start and resume and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Every test calls this before reading views, so loaded data is on screen when asserted.
        Device.settle(activity);
    }

    /** Two folders over three days, and an empty folder. */
    private void makePhotos() throws Exception {
        root = temp.newFolder("photos");
        // Camera gets a and b, an hour apart two days back, and c on NOON's day; Trips gets d, one
        // day back. That is four photos over three days, and Empty holds no image, so it gives no
        // album.
        Photos.write(new File(root, "Camera"), "a.jpg", 40, 20, NOON - 2 * DAY);
        Photos.write(new File(root, "Camera"), "b.jpg", 20, 40, NOON - 2 * DAY + 3600000);
        Photos.write(new File(root, "Camera"), "c.png", 30, 30, NOON);
        Photos.write(new File(root, "Trips"), "d.jpg", 33, 21, NOON - DAY);
        new File(root, "Empty").mkdirs();
    }

    /**
     * Only rows attached to the list are read, so rows scrolled out of view are missed.
     */
    private static List<String> texts(RecyclerView grid, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            // The label may be the row itself, so the row's own id is checked before searching
            // inside it.
            View view = child.getId() == id ? child : child.findViewById(id);
            // Rows without such a TextView, such as photo cells, add nothing.
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void albumsTabShowsEachAlbumAndOpensItsPhotosGroupedByDate() throws Exception {
        makePhotos();
        start();
        RecyclerView albums = activity.findViewById(R.id.all_gallery_rv);
        RecyclerView albumPhotos = activity.findViewById(R.id.gallery_rv);
        // Photos exist, so the no-photos view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_no_photos).getVisibility());
        // newest photo's folder first; each cover loaded
        assertEquals(java.util.Arrays.asList("Camera(3)", "Trips(1)"), texts(albums, R.id.tv_gall_name));
        // The first row's cover image holds a drawable.
        assertNotNull(((ImageView) albums.getChildAt(0).findViewById(R.id.iv_gall)).getDrawable());

        // Cleared so that the first ADUtils log below comes from opening the album.
        ShadowLog.clear();
        // Row 0 is Camera.
        albums.getChildAt(0).performClick();
        Device.settle(activity);
        // Opening an album swaps the album list for its photo list.
        assertEquals(View.VISIBLE, albumPhotos.getVisibility());
        assertEquals(View.GONE, albums.getVisibility());
        // Camera's photos by day, newest day first: header, photo, header, two photos
        assertEquals(5, albumPhotos.getAdapter().getItemCount());
        // Two day headers among the attached rows, one for each day in Camera.
        assertEquals(2, texts(albumPhotos, R.id.tv_group_name).size());
        // The first ADUtils log after opening an album starts with loadInterstitialAd.
        assertTrue(ShadowLog.getLogsForTag("ADUtils").get(0).msg.startsWith("loadInterstitialAd"));

        // back closes the album, then the app
        activity.onBackPressed();
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTabsComeOnceTheUserLetsTheAppReadThePhotos() throws Exception {
        makePhotos();
        Device.useMediaStore(root);
        // Denied before the activity exists, so its setup has to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the image-reading permission is asked for.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial leaves the pager without an adapter, so no tabs are built.
        assertNull(pager.getAdapter());
        // Empty arrays, as when the request is cancelled, count as no grant and must not throw.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertNull(pager.getAdapter());

        // Granted in the shadow as well, so a later permission check agrees with the result passed
        // in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Device.settle(activity);
        // Once the permission is granted there are two tabs, and the albums tab is filled.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(java.util.Arrays.asList("Camera(3)", "Trips(1)"),
                texts((RecyclerView) activity.findViewById(R.id.all_gallery_rv), R.id.tv_gall_name));
    }

    @Test
    public void aRecreatedScreenShowsTheSameGalleryAndBackStillClosesAnAlbum() throws Exception {
        makePhotos();
        start();
        // Destroys the activity and builds a new one from its saved state.
        controller.recreate();
        activity = controller.get();
        Device.settle(activity);
        RecyclerView albums = activity.findViewById(R.id.all_gallery_rv);
        assertEquals(java.util.Arrays.asList("Camera(3)", "Trips(1)"), texts(albums, R.id.tv_gall_name));
        // 7 rows: three day headers and four photos.
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.mygallery_rv)).getAdapter().getItemCount());
        albums.getChildAt(0).performClick();
        Device.settle(activity);
        // Back still reaches the rebuilt screen's open album and closes it, rather than closing
        // the app.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingTheAlbumsTabClosesTheOpenAlbum() throws Exception {
        makePhotos();
        start();
        RecyclerView albums = activity.findViewById(R.id.all_gallery_rv);
        // Row 1 is Trips.
        albums.getChildAt(1).performClick();
        Device.settle(activity);
        assertEquals(View.GONE, albums.getVisibility());
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        Device.settle(activity);
        // Leaving the albums tab shows the album list again and hides the album's photos.
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_rv).getVisibility());
    }

    @Test
    public void photosTabGroupsEveryPhotoByDayNewestFirst() throws Exception {
        makePhotos();
        start();
        RecyclerView photos = activity.findViewById(R.id.mygallery_rv);
        assertEquals(View.GONE, activity.findViewById(R.id.no_photos_layout).getVisibility());
        // 3 days: headers at 0, 2, 4; the day of c, then d, then a and b
        RecyclerView.Adapter<?> adapter = photos.getAdapter();
        // Four photos plus three headers.
        assertEquals(7, adapter.getItemCount());
        // 1 is the header view type and 0 a photo.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemViewType(4));
        assertEquals(0, adapter.getItemViewType(6));
        List<String> titles = texts(photos, R.id.tv_group_name);
        assertEquals(3, titles.size());
        // The first header holds NOON's day of the month and the third the day two days before, so
        // the newest day comes first.
        assertTrue(titles.get(0).contains("16"));
        assertTrue(titles.get(2).contains("14"));
    }

    @Test
    public void emptyDeviceShowsBothEmptyViewsAndEventsReload() throws Exception {
        // An empty folder with no images at all.
        root = temp.newFolder("photos");
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_photos).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_photos_layout).getVisibility());

        // Written after start, so only a reload can show it.
        Photos.write(new File(root, "Camera"), "new.jpg", 20, 20, NOON);
        // A plain RefreshEvent reloads the albums tab.
        EventBus.getDefault().post(new RefreshEvent());
        Device.settle(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_no_photos).getVisibility());
        assertEquals(java.util.Arrays.asList("Camera(1)"),
                texts((RecyclerView) activity.findViewById(R.id.all_gallery_rv), R.id.tv_gall_name));
        // the photos tab waits for its own event
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_photos_layout).getVisibility());
        EventBus.getDefault().post(new RefreshEvent.Marker());
        Device.settle(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.no_photos_layout).getVisibility());
        // One header and one photo.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.mygallery_rv)).getAdapter().getItemCount());

        // the photos tab's view dropped and built again, the tab kept: it still takes its event
        FragmentManager manager = activity.getSupportFragmentManager();
        // Detach and then attach drop and rebuild each GalleryFragment2's view while keeping the
        // fragment; commitNow applies each step at once.
        for (Fragment tab : manager.getFragments()) {
            if (tab instanceof GalleryFragment2) {
                manager.beginTransaction().detach(tab).commitNow();
                manager.beginTransaction().attach(tab).commitNow();
            }
        }
        Device.settle(activity);
        // Dated a day after NOON, so it starts a new day group.
        Photos.write(new File(root, "Camera"), "next.jpg", 20, 20, NOON + DAY);
        EventBus.getDefault().post(new RefreshEvent.Marker());
        Device.settle(activity);
        // Two days now: two headers and two photos.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.mygallery_rv)).getAdapter().getItemCount());
    }
}
