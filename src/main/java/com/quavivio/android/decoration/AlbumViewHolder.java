/*
 * Holds the item views for a gallery list and fills them from media data: an album cell with a
 * cover image and a name with its count, a photo cell with only an image, and a group header with
 * a title. Each holder looks up its child views once in its constructor and keeps them in final
 * fields, so later bind calls only set content on those views. Both image cells load through Glide
 * as a bitmap with corners rounded by 6 dp, a solid placeholder while loading, and a tenth-size
 * thumbnail pass shown first.
 */
package com.quavivio.android.decoration;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.bean.AllBean;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

/**
 * View holder for one album cell, created with an inflated item view; an adapter calls bindAlbum
 * to fill it, and again whenever RecyclerView reuses the cell for another album.
 */
public class AlbumViewHolder extends RecyclerView.ViewHolder {

    private final String tag = null;

    /**
     * Cover image from the iv_gall view; the item layout must contain that id, otherwise
     * findViewById gives null here and the later image load has no target.
     */
    private final ImageView coverView;

    /**
     * Label from tv_gall_name that shows the album name followed by its item count.
     */
    private final TextView nameView;

    public AlbumViewHolder(@NonNull View itemView) {

        super(itemView);

        GalleryApplication.touchFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.readyFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        coverView = (ImageView) itemView.findViewById(R.id.iv_gall);

        GalleryApplication.touchFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.readyFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        nameView = (TextView) itemView.findViewById(R.id.tv_gall_name);
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);

    }


    /**
     * Fills the cell for one album: builds the image request, starts the cover load into coverView
     * and sets the label. The context passed in scopes the Glide request, while the corner radius
     * is measured against the application context.
     */
    public void bindAlbum(Context context, AllBean.MediaInfo info) {

        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.touchFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.readyFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        // 6 dp becomes a pixel radius for the current screen density, so the rounding keeps the
        // same physical size across densities; the value is recomputed on each bind.
        RoundedCorners roundedCorners= new RoundedCorners(AllUtils.DisplayUtils.dpToPx(GalleryApplication.getApplication(), 6.0f));
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        // bitmapTransform applies the rounding to the decoded bitmap; bg_color fills the view
        // until the image arrives, which also covers the previous album's cover when a recycled
        // cell is rebound.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners)
                .placeholder(R.drawable.bg_color);

        GalleryApplication.touchFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        GalleryApplication.readyFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        // thumbnail(0.1f) first loads the same path at a tenth of the target size and shows it
        // until the full image is decoded; asBitmap makes the result a static bitmap, so an
        // animated file shows a single frame.
        Glide.with(context).asBitmap().apply(requestOptions).thumbnail(0.1f).load(info.getPath()).into(coverView);


        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        // Name then count in parentheses with no space: displayName "Camera" and count 12 give
        // "Camera(12)".
        nameView.setText(info.displayName + "(" + info.count + ")");
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);

    }

    /**
     * Holder for a single photo cell; it reads the same iv_gall id as the album cell, so both item
     * layouts need an image view with that id.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private final String tag = null;

        private final ImageView coverView;

        public PhotoViewHolder(@NonNull View itemView) {

            super(itemView);

            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.touchFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.readyFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            coverView = (ImageView) itemView.findViewById(R.id.iv_gall);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);

        }


        /**
         * Loads one photo with the same rounding, placeholder and tenth-size thumbnail as
         * bindAlbum and sets no text. Calling thumbnail after load builds the same request, since
         * both only configure it before into starts it.
         */
        public void bindPhoto(Context context, AllBean.GalleryPhotoBean galleryPhotoBean    ){

            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            RoundedCorners roundedCorners= new RoundedCorners(AllUtils.DisplayUtils.dpToPx(GalleryApplication.getApplication(), 6.0f));
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.drawable.bg_color);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.touchFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.readyFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            Glide.with(context).asBitmap().apply(requestOptions).load(galleryPhotoBean.getPath()).thumbnail(0.1f).into(coverView);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);


        }

    }

    /**
     * Holder for a header row that names one group of photos.
     */
    public static class GroupTitleViewHolder extends RecyclerView.ViewHolder {

        private final String tag = null;

        private final TextView titleView;

        public GroupTitleViewHolder(@NonNull View itemView) {

            super(itemView);

            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.touchFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.readyFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            titleView = (TextView) itemView.findViewById(R.id.tv_group_name);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);

        }

        public void bindGroupTitle(Context context, int position, AllBean.PhotoFolder group) {

            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.touchFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            GalleryApplication.readyFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            // The header text comes only from the group's title.
            titleView.setText(group.getTitle());
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.alternate ? 16 : 19);

        }

    }
}
