/*
 * Checks the gallery's rules apart from the screen, under Robolectric so that Uri, Parcel and a
 * Context behave for real. The photo helper builds beans with only a path and a date. The grouping
 * and adapter tests pass those in-memory lists straight to AllUtils.PhotoGrouper and to the album
 * adapter. The album test instead writes image files into a per-test temporary folder and hands
 * that folder to Device.useMediaStore. It then reads the folder back through AllUtils.MediaLoader
 * and AllUtils.PhotoScanner, so it checks what those loaders make of real files.
 */
package com.quavivio.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.quavivio.android.Device;
import com.quavivio.android.MainActivity;
import com.quavivio.android.Photos;
import com.quavivio.android.bean.AllBean;
import com.quavivio.android.utils.AllUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryRulesTest {
    /**
     * A day in milliseconds, 86,400,000; it is declared long so every offset built from it uses
     * long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Every date in these tests is an offset from this fixed instant, so the results don't depend
     * on when the tests run.
     */
    private static final long NOON = 1765886400000L; // 2025-12-16 12:00 UTC

    /**
     * JUnit gives each test a new empty folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the path and date are set; the Uri stays unset unless a test sets it.
     */
    private static AllBean.GalleryPhotoBean photo(String path, long date) {
        AllBean.GalleryPhotoBean photo = new AllBean.GalleryPhotoBean();
        photo.setPath(path);
        photo.setDate(date);
        return photo;
    }

    @Test
    public void mediaTypeFollowsTheExtensionImageFirst() {
        // ".JPG" in capitals still counts as a picture, so the extension is matched without regard
        // to case.
        assertEquals(AllBean.GalleryPhotoBean.MediaType.MEDIA_TYPE_PICTURE,
                AllBean.GalleryPhotoBean.MediaType.getMediaType("/a/B.JPG"));
        assertEquals(AllBean.GalleryPhotoBean.MediaType.MEDIA_TYPE_VIDEO,
                AllBean.GalleryPhotoBean.MediaType.getMediaType("/a/b.mp4"));
        assertEquals(AllBean.GalleryPhotoBean.MediaType.MEDIA_TYPE_AUDIO,
                AllBean.GalleryPhotoBean.MediaType.getMediaType("/a/b.mp3"));
        // Here "jpg" is the whole name with no dot, so there is no extension and the type is
        // unknown.
        assertEquals(AllBean.GalleryPhotoBean.MediaType.MEDIA_TYPE_UNKNOWN,
                AllBean.GalleryPhotoBean.MediaType.getMediaType("/a/jpg"));
        // A null path gives MEDIA_TYPE_UNKNOWN instead of throwing.
        assertEquals(AllBean.GalleryPhotoBean.MediaType.MEDIA_TYPE_UNKNOWN,
                AllBean.GalleryPhotoBean.MediaType.getMediaType(null));
    }

    @Test
    public void aPhotoEqualsAnotherOfItsUriAndItsParcelledCopy() {
        AllBean.GalleryPhotoBean photo = photo("/p/a.jpg", NOON);
        photo.setUri(Uri.parse("content://media/external/images/media/7"));
        // Path and date both differ from photo; only the Uri is shared.
        AllBean.GalleryPhotoBean same = photo("/p/b.jpg", NOON - DAY);
        same.setUri(Uri.parse("content://media/external/images/media/7"));
        // They are equal anyway, so equality follows the Uri alone.
        assertTrue(photo.equals(same));

        Parcel parcel = Parcel.obtain();
        photo.writeToParcel(parcel, 0);
        // Rewinds to the start; without it, CREATOR would read from where writing stopped.
        parcel.setDataPosition(0);
        // The copy read back from the parcel keeps the Uri, so it equals the original.
        assertTrue(photo.equals(AllBean.GalleryPhotoBean.CREATOR.createFromParcel(parcel)));
        parcel.recycle();

        same.setUri(Uri.parse("content://media/external/images/media/8"));
        // Changing only the Uri makes the two unequal.
        assertFalse(photo.equals(same));
    }

    @Test
    public void groupingMakesOneFolderPerDayNewestFirst() {
        // noon and morning, one hour earlier, share a day, while mid and old are one and three
        // days back. No photo falls two days back, so that day gets no folder and there are three
        // folders.
        ArrayList<AllBean.GalleryPhotoBean> photos = new ArrayList<>(Arrays.asList(
                photo("/p/old.jpg", NOON - 3 * DAY),
                photo("/p/morning.jpg", NOON - 3600000),
                photo("/p/mid.jpg", NOON - DAY),
                photo("/p/noon.jpg", NOON)));
        ArrayList<AllBean.PhotoFolder> folders = AllUtils.PhotoGrouper.group(context, photos);
        assertEquals(3, folders.size());
        assertEquals("/p/noon.jpg", folders.get(0).getPhotos().get(0).getPath());
        // Within a day, newer photos come first: noon before morning.
        assertEquals("/p/morning.jpg", folders.get(0).getPhotos().get(1).getPath());
        assertEquals("/p/mid.jpg", folders.get(1).getPhotos().get(0).getPath());
        assertEquals("/p/old.jpg", folders.get(2).getPhotos().get(0).getPath());
        // The first and last folders lie exactly 3 * DAY = 259,200,000 ms apart.
        assertEquals(3 * DAY, folders.get(0).getTimestamp() - folders.get(2).getTimestamp());
        // An empty list gives no folders.
        assertEquals(0, AllUtils.PhotoGrouper.group(context, new ArrayList<AllBean.GalleryPhotoBean>()).size());
    }

    @Test
    public void albumsCountTheirOwnPhotosWithTheNewestAsCover() throws Exception {
        File root = temp.newFolder("photos");
        File camera = new File(root, "Camera");
        Photos.write(camera, "old.jpg", 10, 10, NOON - DAY);
        File newest = Photos.write(camera, "new.png", 10, 10, NOON);
        Photos.write(new File(camera, "Sub"), "nested.jpg", 10, 10, NOON - 2 * DAY);
        // Not an image, so root itself holds no photo and makes no album.
        new File(root, "notes.txt").createNewFile();
        Device.useMediaStore(root);

        ArrayList<AllBean.MediaInfo> albums = AllUtils.MediaLoader.loadAlbumList(context);
        // Camera and its subfolder Sub are separate albums; root and the text file add none.
        assertEquals(2, albums.size());
        assertEquals("Camera", albums.get(0).displayName);
        // The count is 2, not 3, because nested.jpg belongs to Sub.
        assertEquals(2, albums.get(0).count);
        // The cover is new.png, dated NOON, the newer of Camera's two photos.
        assertEquals(newest.getAbsolutePath(), albums.get(0).coverPath);
        assertEquals("Sub", albums.get(1).displayName);

        // an album holds its folder's photos, not those of its subfolders
        ArrayList<AllBean.GalleryPhotoBean> photos = AllUtils.MediaLoader.loadAlbumPhotos(context, albums.get(0).coverPath);
        // Given a photo's path (the cover), the loader returns that photo's folder: two photos,
        // newest first.
        assertEquals(2, photos.size());
        assertEquals(newest.getAbsolutePath(), photos.get(0).getPath());
        // The scanner counts all three images, including the nested one.
        assertEquals(3, AllUtils.PhotoScanner.loadPhotos(context, AllUtils.ScanOptions.DEFAULT).size());

        // a _ in the folder's path is no wildcard
        File trip = Photos.write(new File(root, "Trip_1"), "trip.jpg", 10, 10, NOON);
        // "TripX1" would match "Trip_1" if _ were a one-character wildcard; getting only one photo
        // back shows the path is matched literally.
        Photos.write(new File(root, "TripX1"), "other.jpg", 10, 10, NOON);
        photos = AllUtils.MediaLoader.loadAlbumPhotos(context, trip.getAbsolutePath());
        assertEquals(1, photos.size());
        assertEquals(trip.getAbsolutePath(), photos.get(0).getPath());
    }

    @Test
    public void sectionPositionsPutAHeaderBeforeEachGroup() {
        ArrayList<AllBean.PhotoFolder> groups = new ArrayList<>();
        // Group sizes are 2, 0 and 3: three headers plus five photos make 8 items.
        for (int size : new int[]{2, 0, 3}) {
            AllBean.PhotoFolder folder = new AllBean.PhotoFolder();
            ArrayList<AllBean.GalleryPhotoBean> photos = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                photos.add(photo("/p/" + i + ".jpg", NOON));
            }
            folder.setPhotos(photos);
            groups.add(folder);
        }
        MainActivity.TabPagerAdapter.AlbumListAdapter adapter =
                new MainActivity.TabPagerAdapter.AlbumListAdapter(groups, context);
        // headers at 0, 3 (the empty group) and 4
        assertEquals(8, adapter.getItemCount());
        int[] types = new int[8];
        for (int i = 0; i < 8; i++) {
            types[i] = adapter.isHeaderPosition(i) ? 1 : 0;
        }
        // 1 marks a header; the empty group's header sits right before the next group's header.
        assertEquals("[1, 0, 0, 1, 1, 0, 0, 0]", Arrays.toString(types));
        // Replacing the groups with an empty list leaves no items, not even headers.
        adapter.setAlbums(new ArrayList<AllBean.PhotoFolder>());
        assertEquals(0, adapter.getItemCount());
    }
}
