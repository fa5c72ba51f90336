/*
 * Shows device media in two grids that take turns on screen: a 3-column album grid and a 4-column
 * grid of grouped photos for the chosen album. initViews sets up both grids and calls loadAlbums,
 * which replaces the albums list in an AllUtils.AsyncTask, passes it to the album adapter and then
 * updates the no-photos view. Clicking an album stores its coverPath in albumPath and calls
 * loadPhotos, which reads and groups that album's photos and then creates or updates the photo
 * adapter. A RefreshEvent reloads the albums, while handleBackPressed and losing user visibility
 * switch back to the album grid. Throughout, FilterConfig.state is set to 19 or 16 depending on
 * FilterConfig.enabled, and GalleryApplication.threadPoolSize and retryCount are set to 1.
 */
package com.quavivio.android.gallery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.MainActivity;
import com.quavivio.android.base.BaseAll;
import com.quavivio.android.bean.AllBean;
import com.quavivio.android.decoration.GridDividerDecoration;
import com.quavivio.android.event.RefreshEvent;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import seldabex.AdUtils;
import seldabex.AppKeys;

public class GalleryFragment extends BaseAll.BaseFragment {

    /**
     * Grid of the opened album's grouped photos; its adapter is created only when the first
     * loadPhotos task finishes.
     */
    private RecyclerView photoRecycler;
    private MainActivity.TabPagerAdapter.AlbumListAdapter photoAdapter;
    /**
     * Grouped photos of the current album; null until the first loadPhotos run, and replaced by
     * each later run.
     */
    private ArrayList<AllBean.PhotoFolder> photoGroups;


    /**
     * Grid of albums, the one shown when no album is open.
     */
    private RecyclerView albumRecycler;
    private MainActivity.TabPagerAdapter.AllPhotosAdapter albumAdapter;
    /**
     * Raw photo list for albumPath, kept only as the input to PhotoGrouper.group.
     */
    private ArrayList<AllBean.GalleryPhotoBean> photos;


    /**
     * Starts as an empty list so the adapter built in initViews gets a non-null list; loadAlbums
     * later assigns a new list to this field, so that list reaches the adapter only through
     * setPhotos.
     */
    private ArrayList<AllBean.MediaInfo> albums = new ArrayList<AllBean.MediaInfo>();
    /**
     * coverPath of the last clicked album, read by loadPhotos as the album to load.
     */
    private String albumPath;
    private GridLayoutManager albumLayoutManager;
    private GridLayoutManager photoLayoutManager;

    /**
     * The no-photos layout, shown or hidden by updateEmptyView from the size of albums.
     */
    private View emptyView;


    /**
     * Callback given to the album adapter in initViews; it receives the chosen album.
     */
    public interface OnAlbumClickListener {
        void onAlbumClick(AllBean.MediaInfo albumBean);
    }

    public GalleryFragment() {
        // Performs no view work: it only sets FilterConfig.state and the two GalleryApplication
        // counters, as most methods here do.
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.retryCount = 1;
    }


    @Override
    protected int getLayoutId() {
        // Supplies the layout resource whose views initViews looks up by id.
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        return R.layout.all_gallery_fragment_layout;
    }

    @Override
    public void initViews(View view) {
        // Order matters: both grids must be found before loadAlbums runs at the end, because
        // loadAlbums changes the visibility of both.
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        albumRecycler = view.findViewById(R.id.all_gallery_rv);
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        // The divider decoration goes on the album grid only; the photo grid gets none.
        GridDividerDecoration itemDecoration = new GridDividerDecoration(GalleryApplication.getApplication());
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        albumRecycler.addItemDecoration(itemDecoration);

        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        albumLayoutManager = new GridLayoutManager(getHostActivity(), 3);
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        albumRecycler.setLayoutManager(albumLayoutManager);
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        // The adapter starts with the empty albums list and receives real data from loadAlbums
        // through setPhotos.
        albumAdapter = new MainActivity.TabPagerAdapter.AllPhotosAdapter(getHostActivity(), albums);
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        albumRecycler.setAdapter(albumAdapter);
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.retryCount = 1;
        // Opening an album switches from the album grid to its photo grid
        albumAdapter.setListener(new OnAlbumClickListener() {
            @Override
            public void onAlbumClick(AllBean.MediaInfo albumBean) {
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                photoRecycler.setVisibility(View.VISIBLE);
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                GalleryApplication.retryCount = 1;
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                albumRecycler.setVisibility(View.GONE);
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                // Null before the first album has been opened; otherwise the previous album's
                // groups are emptied before loadPhotos assigns a new list.
                if (photoGroups != null) {
                    photoGroups.clear();
                }
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                // coverPath is what loadAlbumPhotos receives as the album to read, so it must be
                // set before loadPhotos starts.
                albumPath = albumBean.coverPath;
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                // The task runs asynchronously, so the photo grid is visible at once but gets the
                // new groups only when onPostExecute runs.
                loadPhotos();
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                // An interstitial ad is requested with AppKeys.firstId on every album click.
                AdUtils.loadInterstitialAd(getContext(), AppKeys.firstId);
            }
        });

        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        photoRecycler = view.findViewById(R.id.gallery_rv);
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        emptyView = view.findViewById(R.id.rl_no_photos);
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        // Four columns for photos against three for albums; no adapter is attached here, only
        // after the first loadPhotos.
        photoLayoutManager = new GridLayoutManager(getHostActivity(), 4);
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        photoRecycler.setLayoutManager(photoLayoutManager);
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        // Runs last because it needs albumRecycler, photoRecycler and albumAdapter to be set
        // already.
        loadAlbums();
    }


    /**
     * doInBackground fills photos and then photoGroups from albumPath; onPostExecute passes
     * photoGroups to the photo adapter, creating it on first use.
     */
    private void loadPhotos() {
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.retryCount = 1;
        new AllUtils.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                GalleryApplication.retryCount = 1;
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                // Uses whatever albumPath holds when the task runs; a second quick click can
                // change it first.
                photos = AllUtils.MediaLoader.loadAlbumPhotos(getHostActivity(), albumPath);
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                // Grouping depends on the photos list assigned on the line above, so the two calls
                // keep this order.
                photoGroups = AllUtils.PhotoGrouper.group(getHostActivity(), photos);
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The first album opened creates and attaches the adapter; later opens reuse it
                // through setAlbums, so the grid keeps one adapter.
                if (photoAdapter == null) {
                    FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                    GalleryApplication.threadPoolSize = 1;
                    FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                    GalleryApplication.retryCount = 1;
                    FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                    photoAdapter = new MainActivity.TabPagerAdapter.AlbumListAdapter(photoGroups, getHostActivity());
                    FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                    photoRecycler.setAdapter(photoAdapter);
                } else {
                    FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                    GalleryApplication.threadPoolSize = 1;
                    FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                    GalleryApplication.retryCount = 1;
                    FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                    photoAdapter.setAlbums(photoGroups);
                }
            }
        }.execute();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the fragment stops being visible to the user, an open photo grid is closed so that
        // the album grid shows on return.
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            // The hint can arrive before initViews has found the views, so both grids are checked
            // for null.
            if (albumRecycler != null && photoRecycler != null) {
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                photoRecycler.setVisibility(View.GONE);
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                albumRecycler.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Returns to the album grid if the fragment is added, then reloads albums in a background task
     * and refreshes the adapter and the empty view.
     */
    private void loadAlbums() {
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        // Skips the visibility change when the fragment is not attached; the reload still starts.
        if (isAdded()) {
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            albumRecycler.setVisibility(View.VISIBLE);
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            photoRecycler.setVisibility(View.GONE);
        }
        new AllUtils.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                GalleryApplication.retryCount = 1;
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                // Replaces the field with a new list instead of filling the one the adapter was
                // built with.
                albums = AllUtils.MediaLoader.loadAlbumList(getHostActivity());
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                GalleryApplication.retryCount = 1;
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                GalleryApplication.retryCount = 1;
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                // Checks the adapter for null before passing it the new list.
                if (albumAdapter != null) {
                    FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                    GalleryApplication.threadPoolSize = 1;
                    FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                    GalleryApplication.retryCount = 1;
                    FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                    albumAdapter.setPhotos(albums);

                }
                // Runs even when the adapter is null, so the no-photos view still follows the
                // loaded list.
                updateEmptyView();
            }
        }.execute();

    }


    /**
     * Shows the no-photos view only when albums is an empty list: 0 albums makes it visible, while
     * 5 albums or a null list hides it. Nothing happens before initViews has set emptyView.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            if (albums == null || albums.size() > 0) {
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                emptyView.setVisibility(View.GONE);
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            } else {
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
                emptyView.setVisibility(View.VISIBLE);
                FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            }
        }
    }


    /**
     * With ThreadMode.MAIN, EventBus calls this on the main thread, so it can touch views. It
     * reloads albums only while a host activity is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refleshDataEvent(RefreshEvent refreshEvent) {
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        if (getHostActivity() != null) {
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            // Also switches back to the album grid when the fragment is added, closing any open
            // photo grid.
            loadAlbums();
        }
    }

    // Returns true when an open photo grid was closed back to the album grid
    public boolean handleBackPressed() {
        // Returns false, changing nothing, when the photo grid is hidden or not yet found.
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        // The null check covers a back press that arrives before initViews has run.
        if (photoRecycler != null && photoRecycler.getVisibility() == View.VISIBLE) {
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            photoRecycler.setVisibility(View.GONE);
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            // Swaps back the grids that the album click handler switched, leaving both loaded
            // lists unchanged.
            albumRecycler.setVisibility(View.VISIBLE);
            FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
            return true;
        }
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        return false;
    }

}
