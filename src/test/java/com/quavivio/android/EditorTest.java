/*
 * Drives the photo editor end to end under Robolectric. Each test writes one photo into a
 * temporary folder, serves it through the folder media store, opens the main screen, taps the
 * photo and builds the editor from the intent that tap started. shownFilter reads the GPU view's
 * current filter by reflection, so tests can see which filter object is drawn. Tests then check
 * sizing, the filter list and sliders, the compare button, saving that succeeds or fails, and
 * back. Sticky events a save posts are removed after each test so they can't carry into the next.
 */
package com.quavivio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.providers.media.FolderMediaStore;
import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.base.BaseAll;
import com.quavivio.android.event.RefreshEvent;
import com.quavivio.android.filter.filters.artfilter.common.IndexedArtFilter;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.filter.image.GPUImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditorTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Kept so the save test can look inside its Pictures folder.
     */
    private File root;
    /**
     * Kept so the save test can settle the main screen again and see the gallery reload.
     */
    private MainActivity main;
    private FilterProActivity editor;

    @After
    public void clearEvents() {
        // Without this, a sticky RefreshEvent left by a successful save could make the
        // failing-save test's null check fail.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * getDeclaredField only looks at fields declared on type itself, so type must be the declaring
     * class, not a subclass.
     */
    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The filter that the editor's view draws with. */
    private GlFilter shownFilter() throws Exception {
        GPUImageView view = editor.findViewById(R.id.imageView);
        // currentFilter is declared on BaseAll.SurfaceController, so that class is named for the
        // lookup; the cast assumes the field holds a GlFilter.
        return (GlFilter) field(view.getGPUImage(), BaseAll.SurfaceController.class, "currentFilter");
    }

    /** The app's start with one photo, then a tap on it in the photos tab. */
    private void openEditor(String name, int width, int height) throws Exception {
        // newFolder throws if the folder already exists, so openEditor can run only once per test.
        root = temp.newFolder("photos");
        File camera = new File(root, "Camera");
        // Names ending in .txt.jpg get text bytes under an image name, the unreadable-photo case;
        // width and height are then ignored.
        if (name.endsWith(".txt.jpg")) {
            camera.mkdirs();
            java.nio.file.Files.write(new File(camera, name).toPath(), "not an image".getBytes());
        } else {
            Photos.write(camera, name, width, height, System.currentTimeMillis());
        }
        // Both device settings must be in place before MainActivity is built, since its setup
        // queries the media store.
        Device.useGles2(RuntimeEnvironment.getApplication());
        Device.useMediaStore(root);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle(main);
        ((RecyclerView) main.findViewById(R.id.mygallery_rv)).getChildAt(1).performClick();
        // Child 1 is the tapped photo; the entry before it belongs to the day, as the save test's
        // count of three for one day and two photos shows.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterProActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the editor whatever extras the tap put in it.
        editor = Robolectric.buildActivity(FilterProActivity.class, intent).setup().get();
        Device.settle(editor);
    }

    /**
     * Only laid-out positions have a view holder; for later positions callers scroll and settle
     * first, otherwise findViewHolderForAdapterPosition returns null and this throws.
     */
    private View filterItem(int position) {
        RecyclerView list = editor.findViewById(R.id.artfilter_recyclerview);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void opensThePhotoSizedToItsProportionsWithTheFirstFilter() throws Exception {
        openEditor("wide.jpg", 400, 200);
        assertEquals(View.GONE, editor.findViewById(R.id.loading_layout).getVisibility());
        View image = editor.findViewById(R.id.imageView);
        // A wide photo takes the container's full width and scales its height by the same factor,
        // rounded half up: with a 1000 px container, (int) (200 * 2.5 + 0.5) = 500.
        int containerWidth = ((View) image.getParent()).getWidth();
        assertEquals(containerWidth, image.getLayoutParams().width);
        assertEquals((int) (200 * (containerWidth / 400f) + 0.5f), image.getLayoutParams().height);
        IndexedArtFilter shown = (IndexedArtFilter) shownFilter();
        // the sliders start at the filter's values
        assertEquals((int) (shown.getSaturation() * 100 / 2),
                ((SeekBar) editor.findViewById(R.id.saturation_seekbar)).getProgress());
        // Sliders use the inverse of the filter's scale: saturation 0..2 maps to progress 0..100,
        // contrast 0.4..1.6 maps to 0..100; the long constant is 1.6 - 0.4 as a double computes
        // it.
        assertEquals((int) ((shown.getContrast() - 0.4) * 100 / 1.2000000000000002),
                ((SeekBar) editor.findViewById(R.id.contrast_seekbar)).getProgress());
    }

    @Test
    public void aTallPhotoFillsTheHeight() throws Exception {
        openEditor("tall.jpg", 100, 400);
        View image = editor.findViewById(R.id.imageView);
        // A tall photo is bound by height instead: with a 1600 px container, the width is (int)
        // (100 * 4 + 0.5) = 400.
        int containerHeight = ((View) image.getParent()).getHeight();
        assertEquals(containerHeight, image.getLayoutParams().height);
        assertEquals((int) (100 * (containerHeight / 400f) + 0.5f), image.getLayoutParams().width);
    }

    @Test
    public void anUnreadablePhotoOrNoPhotoClosesTheEditor() throws Exception {
        openEditor("broken.txt.jpg", 0, 0);
        assertEquals("Could not load the photo", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        // An intent carrying no photo at all also makes the editor finish during setup.
        FilterProActivity empty = Robolectric.buildActivity(FilterProActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilterProActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void theFilterListSwitchesFiltersAndTheirSliders() throws Exception {
        openEditor("photo.jpg", 64, 48);
        RecyclerView list = editor.findViewById(R.id.artfilter_recyclerview);
        // Item 0 starts selected, matching the first filter the opening test finds drawn.
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("Art 2", ((TextView) filterItem(1).findViewById(R.id.artfilter_name)).getText().toString());
        assertEquals(View.VISIBLE, filterItem(0).findViewById(R.id.artfilter_select_icon).getVisibility());

        // Pop (7): saturation only, starting at 70
        list.scrollToPosition(7);
        // Item 7 may be off screen at first; scrolling and settling binds its view holder before
        // filterItem(7) reads it.
        Device.settle(editor);
        GlFilter before = shownFilter();
        filterItem(7).findViewById(R.id.artfilter_item_root_layout).performClick();
        Device.settle(editor);
        // Selecting another item builds a new filter object instead of changing the shown one.
        assertNotSame(before, shownFilter());
        assertEquals(View.VISIBLE, filterItem(7).findViewById(R.id.artfilter_select_icon).getVisibility());
        // A selected item shows its icon and hides its name.
        assertEquals(View.GONE, filterItem(7).findViewById(R.id.artfilter_name).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.saturation_layout).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.contrast_layout).getVisibility());
        assertEquals(70, ((SeekBar) editor.findViewById(R.id.saturation_seekbar)).getProgress());

        // the selected item again: nothing happens
        GlFilter pop = shownFilter();
        // Clicking the already selected item keeps the same filter object, so nothing is rebuilt.
        filterItem(7).findViewById(R.id.artfilter_item_root_layout).performClick();
        assertSame(pop, shownFilter());
    }

    @Test
    public void slidersSetTheFilterAndCompareShowsThePhotoUnfiltered() throws Exception {
        openEditor("photo.jpg", 64, 48);
        ((SeekBar) editor.findViewById(R.id.saturation_seekbar)).setProgress(30);
        ((SeekBar) editor.findViewById(R.id.contrast_seekbar)).setProgress(80);
        // Slider progress maps back through the inverse scale: saturation 30 * 2 / 100 = 0.6,
        // contrast 0.4 + 80 * 1.2 / 100 = 1.36.
        IndexedArtFilter shown = (IndexedArtFilter) shownFilter();
        assertEquals(0.6f, shown.getSaturation(), 0.001f);
        assertEquals(1.36f, shown.getContrast(), 0.001f);

        View compare = editor.findViewById(R.id.compare);
        // Down and up share one time base taken from uptimeMillis, the clock MotionEvent times
        // use.
        long now = SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // While compare is held, the drawn filter is not an art filter, so the photo shows
        // unfiltered.
        assertFalse(shownFilter() instanceof IndexedArtFilter);
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Release builds a new art filter carrying the current slider values rather than restoring
        // the earlier object.
        IndexedArtFilter back = (IndexedArtFilter) shownFilter();
        assertNotSame(shown, back);
        assertEquals(0.6f, back.getSaturation(), 0.001f);
        assertEquals(1.36f, back.getContrast(), 0.001f);
    }

    @Test
    public void saveWritesThePhotoAndShowsItOnTheSaveCompleteScreen() throws Exception {
        openEditor("odd.jpg", 65, 48);
        ShadowLog.clear();
        editor.findViewById(R.id.save).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Saving runs in the background; the loop settles until the editor finishes, capped at ten
        // seconds of wall time so a hung save fails the asserts instead of blocking.
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            Device.settle(editor);
        }
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // A successful save posts both sticky events; clearEvents removes them after the test.
        assertNotNull(EventBus.getDefault().getStickyEvent(RefreshEvent.class));
        assertNotNull(EventBus.getDefault().getStickyEvent(RefreshEvent.Marker.class));
        Intent done = shadowOf(editor).getNextStartedActivity();
        Uri uri = done.getParcelableExtra(PhotoSaveCompleteActivity.INTENT_URI);
        // The saved photo is reported as a content URI from the media store, not as a file path.
        assertEquals("content", uri.getScheme());

        // a JPEG among the device's pictures, one column narrower than the odd-width photo
        assertEquals(1, new File(root, "Pictures").listFiles().length);
        // Reading through the resolver goes through the folder store, so the file counted in
        // Pictures is the one decoded here; 65 wide becomes 64.
        try (java.io.InputStream in = editor.getContentResolver().openInputStream(uri)) {
            Bitmap written = BitmapFactory.decodeStream(in);
            assertEquals(64, written.getWidth());
            assertEquals(48, written.getHeight());
        }

        // the gallery reloads with the new photo: one day, two photos
        Device.settle(main);
        // Settling the main screen lets the refresh reload the gallery, growing its count from two
        // to three.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.mygallery_rv)).getAdapter().getItemCount());

        // the saved photo is read off the main thread, then shown
        final List<Thread> readers = new ArrayList<>();
        // The subclass records the thread of every file open, so the test can check where the
        // reads happen.
        FolderMediaStore store = new FolderMediaStore(root) {
            @Override
            public ParcelFileDescriptor openFile(Uri file, String mode) throws FileNotFoundException {
                readers.add(Thread.currentThread());
                return super.openFile(file, mode);
            }
        };
        // Registering this store makes the save-complete screen's reads go through it.
        Device.useMediaStore(store);
        // the store gives its files their ids (in path order, as before), reading each one's orientation
        store.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Opens made by the query itself are cleared so only the screen's own reads are checked.
        readers.clear();
        PhotoSaveCompleteActivity complete = Robolectric.buildActivity(PhotoSaveCompleteActivity.class, done).setup().get();
        Device.settle(complete);
        assertNotNull(((ImageView) complete.findViewById(R.id.img)).getDrawable());
        // At least one read must have happened, or the thread check below would pass with nothing
        // to check.
        assertFalse(readers.isEmpty());
        for (Thread reader : readers) {
            assertNotSame(Looper.getMainLooper().getThread(), reader);
        }
        complete.findViewById(R.id.but_contune).performClick();
        assertTrue(complete.isFinishing());
        // A second instance is built from the same intent because the first is already finishing;
        // back must finish it too.
        PhotoSaveCompleteActivity again = Robolectric.buildActivity(PhotoSaveCompleteActivity.class, done).setup().get();
        again.findViewById(R.id.back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aSaveThatFailsSaysSoAndKeepsTheEditorOpen() throws Exception {
        openEditor("photo.jpg", 64, 48);
        // the pictures folder can't be made: a file stands in its place
        new File(root, "Pictures").createNewFile();
        // With a plain file where the Pictures folder would go, the save fails; the loop below
        // waits while the loading overlay shows.
        editor.findViewById(R.id.save).performClick();
        long end = System.currentTimeMillis() + 10000;
        // do-while settles at least once, because right after the click the overlay may not be
        // visible yet and a while loop would exit at once.
        do {
            Device.settle(editor);
        } while (editor.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE
                && System.currentTimeMillis() < end);
        assertEquals(View.GONE, editor.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("Could not save the photo", ShadowToast.getTextOfLatestToast());
        // On failure the editor stays open, starts nothing and posts no refresh event.
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNull(EventBus.getDefault().getStickyEvent(RefreshEvent.class));
    }

    @Test
    public void backClosesTheEditorWithAnInterstitialRequest() throws Exception {
        openEditor("photo.jpg", 64, 48);
        // Clearing the log makes the ad request the first ADUtils entry after back is pressed.
        ShadowLog.clear();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals("loadInterstitialAd, adID = 710001", ShadowLog.getLogsForTag("ADUtils").get(0).msg);
    }
}
