/*
 * Shows the launcher screen only once the photo permissions are granted, then fills a ViewPager
 * with two gallery fragments through TabPagerAdapter. onCreate either shows the tabs at once or
 * asks for the permissions, and onRequestPermissionsResult shows them once every requested
 * permission comes back granted. onAttachFragment hands this activity to each BaseAll.BaseFragment
 * and keeps the albums fragment, so onBackPressed can let it close an open album first. The two
 * nested adapters bind album lists and date-grouped photo sections to RecyclerView rows; a photo
 * tap starts FilterProActivity with that photo.
 */
package com.quavivio.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.base.BaseAll;
import com.quavivio.android.bean.AllBean;
import com.quavivio.android.decoration.AlbumViewHolder;
import com.quavivio.android.gallery.GalleryFragment;
import com.quavivio.android.gallery.GalleryFragment2;

import java.util.ArrayList;

/**
 * The launcher screen: two gallery tabs, the albums and every photo.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * From API 33 only the media-images permission is needed; below that, read and write external
     * storage are both requested. onCreate checks each entry and, at the first missing one,
     * requests the whole array, already granted entries included.
     */
    private static final String[] PHOTO_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The albums fragment that the pager shows. */
    private GalleryFragment albumsFragment;

    /**
     * Requests with code 1 and returns before showTabs, so on first launch the pager has no
     * adapter until onRequestPermissionsResult runs; that method does not check the request code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Stops at the first permission not granted; if the loop finishes, all are granted and
        // showTabs runs straight away.
        for (String permission : PHOTO_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PHOTO_PERMISSIONS, 1);
                return;
            }
        }
        showTabs();
    }

    /**
     * The tabs come once the user lets the app read the photos; a refusal, or a request broken off
     * with no results, leaves the screen empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // An empty grantResults passes the loop above untouched, so this length check is what
        // keeps an interrupted request from showing the tabs.
        if (grantResults.length > 0) {
            showTabs();
        }
    }

    /**
     * The pager keeps the fragments it restores after a rotation and drops these new ones.
     */
    private void showTabs() {
        // The fragments and titles arrays are parallel: index 0 is the albums tab and index 1 the
        // photos tab, and TabPagerAdapter reads both at the same position.
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
                new Fragment[]{new GalleryFragment(), new GalleryFragment2()},
                new String[]{getString(R.string.tab_albums), getString(R.string.tab_photos)}));
    }

    /**
     * Each gallery fragment gets this activity when it is attached, new or restored.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Both checks run for every attached fragment, so a GalleryFragment that is also a
        // BaseFragment gets the activity reference and the albumsFragment slot; each later attach
        // overwrites albumsFragment, so the last one attached is the one onBackPressed asks.
        if (fragment instanceof BaseAll.BaseFragment) {
            ((BaseAll.BaseFragment) fragment).setMainActivity(this);
        }
        if (fragment instanceof GalleryFragment) {
            albumsFragment = (GalleryFragment) fragment;
        }
    }

    /**
     * The About item is added in code under R.id.about, which onOptionsItemSelected matches by id;
     * returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.about, Menu.NONE, R.string.about);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            AboutActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An open album closes before the app does.
     */
    @Override
    public void onBackPressed() {
        // Before any GalleryFragment is attached the field is null and Back goes straight to the
        // default behaviour; otherwise a true result from the fragment consumes the press.
        if (albumsFragment == null || !albumsFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Serves fixed fragment instances by position. getCount follows fragments.length, so titles
     * must be at least as long, or getPageTitle throws ArrayIndexOutOfBoundsException for the
     * extra positions.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        private final Fragment[] fragments;
        private final String[] titles;

        TabPagerAdapter(FragmentManager manager, Fragment[] fragments, String[] titles) {
            super(manager);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * The album grid: each album's cover and "name(count)"; a tap opens the album.
         */
        public static class AllPhotosAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
            private final Context context;
            private ArrayList<AllBean.MediaInfo> albums;
            private GalleryFragment.OnAlbumClickListener listener;

            public AllPhotosAdapter(Context context, ArrayList<AllBean.MediaInfo> albums) {
                this.context = context;
                this.albums = albums;
            }

            /**
             * Click handlers read this field when the tap happens, so a listener set after binding
             * still gets taps on rows already bound, and null makes taps do nothing.
             */
            public void setListener(GalleryFragment.OnAlbumClickListener listener) {
                this.listener = listener;
            }

            /**
             * Keeps the passed list itself rather than a copy, and redraws every row; null shows
             * an empty grid.
             */
            public void setPhotos(ArrayList<AllBean.MediaInfo> albums) {
                this.albums = albums;
                notifyDataSetChanged();
            }

            @Override
            public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
            }

            @Override
            public void onBindViewHolder(AlbumViewHolder holder, int position) {
                // The album is captured per bind, so a recycled row's new click handler replaces
                // the old one and reports the album now shown in that row.
                final AllBean.MediaInfo album = albums.get(position);
                holder.bindAlbum(context, album);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAlbumClick(album);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Null counts as zero, so onBindViewHolder is never asked to index a null list.
                return albums == null ? 0 : albums.size();
            }
        }

        /**
         * The photo grid grouped by date: a title row for each group, then its photos.
         */
        public static class AlbumListAdapter extends BaseAll.SectionedAdapter<AlbumViewHolder.GroupTitleViewHolder,
                AlbumViewHolder.PhotoViewHolder> {
            private final Context context;
            private ArrayList<AllBean.PhotoFolder> groups;

            public AlbumListAdapter(ArrayList<AllBean.PhotoFolder> groups, Context context) {
                this.groups = groups;
                this.context = context;
            }

            public void setAlbums(ArrayList<AllBean.PhotoFolder> groups) {
                this.groups = groups;
                notifyDataSetChanged();
            }

            @Override
            public int getSectionCount() {
                // With null groups there are no sections; getSectionItemCount and both binds index
                // groups directly and need a non-null list whose groups have non-null photo lists.
                return groups == null ? 0 : groups.size();
            }

            @Override
            public int getSectionItemCount(int section) {
                return groups.get(section).getPhotos().size();
            }

            @Override
            public AlbumViewHolder.GroupTitleViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
                return new AlbumViewHolder.GroupTitleViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_group_title, parent, false));
            }

            @Override
            public AlbumViewHolder.PhotoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                return new AlbumViewHolder.PhotoViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
            }

            @Override
            public void bindHeaderViewHolder(AlbumViewHolder.GroupTitleViewHolder holder, int section) {
                // The title holder receives the section index as well as the group.
                holder.bindGroupTitle(context, section, groups.get(section));
            }

            @Override
            public void bindItemViewHolder(AlbumViewHolder.PhotoViewHolder holder, int section, int index) {
                // Looks up the photo by section, then by index within that section; the tap opens
                // FilterProActivity for it with the adapter's context.
                final AllBean.GalleryPhotoBean photo = groups.get(section).getPhotos().get(index);
                holder.bindPhoto(context, photo);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FilterProActivity.startArtFilterActivity(context, photo);
                    }
                });
            }
        }
    }
}
