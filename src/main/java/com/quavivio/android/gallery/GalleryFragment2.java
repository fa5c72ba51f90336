/*
 * Shows the device's photos grouped into folders in a four-column grid, with a separate layout
 * when no photos were found. initViews wires the grid to an album adapter over an initially empty
 * folder list and starts the first scan. Each scan reads and groups the photos on a background
 * task, then on the main thread replaces the fragment's lists, passes the folders to the adapter
 * and sets the empty-state visibility. A RefreshEvent on the event bus starts another scan the
 * same way.
 */
package com.quavivio.android.gallery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.MainActivity;
import com.quavivio.android.base.BaseAll;
import com.quavivio.android.bean.AllBean;
import com.quavivio.android.event.RefreshEvent;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryFragment2 extends BaseAll.BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayout noPhotosLayout;

    /**
     * Latest scan's flat photo list; only its size is read, to choose the empty-state layout. Each
     * finished scan replaces it rather than appending.
     */
    private ArrayList<AllBean.GalleryPhotoBean> photos = new ArrayList<>();
    /**
     * The adapter receives this empty list at creation; after a scan the field points to a new
     * list, so the adapter sees new folders only through setAlbums.
     */
    private ArrayList<AllBean.PhotoFolder> groups = new ArrayList<>();

    /**
     * Created in initViews; onPostExecute skips all view updates while it is still null.
     */
    private MainActivity.TabPagerAdapter.AlbumListAdapter adapter;

    public GalleryFragment2() {
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.touchFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.readyFlag = 1;
    }

    @Override
    protected int getLayoutId() {
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.touchFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.readyFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        return R.layout.my_gallery_fragment_layout;
    }

    /**
     * Expects the root view to contain mygallery_rv and no_photos_layout; noPhotosLayout must be
     * set here because updateNoPhotoLayout uses it without a null check.
     */
    @Override
    public void initViews(View view) {
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.touchFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        Log.i("测试", "initView === MyGalleyFragment");
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.readyFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        recyclerView = (RecyclerView) view.findViewById(R.id.mygallery_rv);
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        // With the default one-cell span per item, 10 albums fill three rows of 4, 4 and 2.
        GridLayoutManager lm = new GridLayoutManager(getHostActivity(), 4);
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        recyclerView.setLayoutManager(lm);//     加入到布局中
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.touchFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.readyFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        noPhotosLayout = (LinearLayout)view.findViewById(R.id.no_photos_layout);
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        adapter = new MainActivity.TabPagerAdapter.AlbumListAdapter(groups, getHostActivity());//  实例
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        recyclerView.setAdapter(adapter);
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.touchFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.readyFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        loadPhotos();
    }

    /**
     * Only forwards to the base class; a visibility change does not start a rescan.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.touchFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.readyFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Starts a new background scan on each call and cancels none, so a refresh during a scan runs
     * both, and whichever finishes last sets the fields and the adapter.
     */
    private void loadPhotos() {
        Log.i("测试", "请求数据");
    new AllUtils.AsyncTask<Void, Void, ArrayList<AllBean.PhotoFolder>>() {
        // This scan's own photos: the fields change only on the main thread, in onPostExecute.
        private ArrayList<AllBean.GalleryPhotoBean> scannedPhotos;

        // Scans the photos and groups them into folders off the main thread
        @Override
        protected ArrayList<AllBean.PhotoFolder> doInBackground(Void... params) {
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.touchFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            Log.i("测试", "doInBackground");
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.readyFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            scannedPhotos = AllUtils.PhotoScanner.loadPhotos(getHostActivity(), AllUtils.ScanOptions.DEFAULT);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            // Folders are built from this same list, so the photos and folders handed to
            // onPostExecute come from one scan.
            ArrayList<AllBean.PhotoFolder> scannedGroups = AllUtils.PhotoGrouper.group(getHostActivity(), scannedPhotos);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.touchFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.readyFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            return scannedGroups;
        }

        @Override
        protected void onPostExecute(ArrayList<AllBean.PhotoFolder> newData) {
            super.onPostExecute(newData);
            photos = scannedPhotos;
            groups = newData;
            Log.i("测试", "onPostExecute, mPhotoAdapter == null" + (adapter == null));
            if (adapter != null) {
                FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
                GalleryApplication.touchFlag = 1;
                FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
                GalleryApplication.readyFlag = 1;
                FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
                // Without setAlbums the grid would keep the list the adapter was built with.
                adapter.setAlbums(groups);
                FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
                updateNoPhotoLayout();
            }
        }
    }.execute();
}

    /**
     * Shows the empty state only when the photo list exists and is empty: 0 photos shows it, 5
     * photos hide it, and a null list also hides it.
     */
    private void updateNoPhotoLayout() {
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.touchFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.readyFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        Log.i("测试", "restateNoPhotoLayout");
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        if (photos != null && photos.size() <= 0) {
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            noPhotosLayout.setVisibility(View.VISIBLE);
        } else {
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            noPhotosLayout.setVisibility(View.GONE);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        }

    }

    /**
     * Runs on the main thread for each RefreshEvent.Marker received while this fragment is
     * registered; the host check skips the rescan when no activity is attached, since the scan
     * uses it as its context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refleshDataEvent(RefreshEvent.Marker marker) {
        if (getHostActivity() != null) {
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.touchFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.readyFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            loadPhotos();
        }
    }
}
