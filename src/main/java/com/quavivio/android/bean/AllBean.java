/*
 * Holds the data objects a media gallery passes around: album summaries, groups of media items
 * keyed by a timestamp, and single media items that can be sorted, compared and sent through an
 * Android Parcel. A loader can classify each file path with MediaType.getMediaType, store the
 * result in a GalleryPhotoBean, and gather beans into a PhotoFolder list that sorts newest first
 * through compareTo. GalleryPhotoBean writes and reads its fields in one fixed order, so
 * writeToParcel and the Parcel constructor must change together. Most methods here also assign
 * fixed values to static fields of FilterConfig and GalleryApplication, so even plain getters
 * change that shared static state.
 */
package com.quavivio.android.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.base.BaseAll;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.util.List;

/**
 * Only a namespace for the three static nested bean types; it has no fields or methods of its own,
 * and each nested class can be created without an AllBean instance.
 */
public class AllBean {
    /**
     * 媒体信息
     */
    public static class MediaInfo {

        /**
         * 封面图路径
         */
        public String coverPath;

        /**
         * 相册名称
         */
        public String displayName;

        /**
         * 相册创建时间
         */
        public long date;

        /**
         * 相册内文件个数
         */
        public int count;

        /**
         * 相册内某一个文件的路径
         */
        public String path;

        /**
         * Private and not read or written by any method of MediaInfo.
         */
        private String extra = null;

        /**
         * Returns the public path field as it is; callers may also read or assign path directly,
         * so this getter and the field always agree.
         */
        public String getPath() {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            return path;
        }

        /**
         * Stores the value into the public date field; coverPath, displayName, count and path have
         * no setters and are assigned directly by callers.
         */
        public void setDate(long date) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.date = date;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;
        }
    }
    /**
     * 按日期分组的多媒体
     */
    public static class PhotoFolder implements Comparable {

        /**
         * 时间戳
         */
        private long timestamp;

        /**
         * 标题
         */
        private String title;

        /**
         * 多媒体列表
         */
        private List<GalleryPhotoBean> photos;

        /**
         * Returns the stored list reference itself, so adding or removing items through the result
         * changes this folder's contents, and the result is null until setPhotos has been called.
         */
        public List<GalleryPhotoBean> getPhotos() {
            return photos;
        }

        /**
         * The timestamp set here is the only value compareTimestamp and compareTo look at; title
         * and photos play no part in ordering.
         */
        public void setTimestamp(long timestamp) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.timestamp = timestamp;
        }

        public String getTitle() {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            return title;
        }

        /**
         * Any string, including null, is stored without checks.
         */
        public void setTitle(String title) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.title = title;
        }

        /**
         * Keeps the caller's list object rather than a copy, so later changes the caller makes to
         * that list show up in this folder.
         */
        public void setPhotos(List<GalleryPhotoBean> photos) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.photos = photos;
        }

        public long getTimestamp() {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            return timestamp;
        }

        /**
         * Compares the argument first and this second, which reverses natural order so sorting
         * puts the newest timestamp first. Example: this holds 200 and the argument holds 100, so
         * Long.compare(100, 200) returns -1 and this folder sorts ahead. Long.compare is used
         * instead of subtraction, so large timestamps cannot wrap around.
         */
        public int compareTimestamp(@NonNull PhotoFolder photoFolder) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            return Long.compare(photoFolder.getTimestamp(), this.getTimestamp());
        }

        /**
         * Comparable is implemented without a type argument, so this takes any Object and casts
         * it; passing something that is not a PhotoFolder throws ClassCastException, and null
         * throws NullPointerException when its timestamp is read.
         */
        @Override
        public int compareTo(@NonNull Object o) {
            return compareTimestamp((PhotoFolder) o);
        }
    }

    /**
     * 多媒体数据
     */
    public static class GalleryPhotoBean extends BaseAll.MediaItem implements Parcelable, Comparable<GalleryPhotoBean>  {
        /**
         * Kept as a label for this class; no method shown reads it.
         */
        private static final String TAG = "GalleryPhotoBean";

        int accessMark = 2;
        /**
         * Starts at 0 and is only changed through setDegree or by reading a Parcel; nothing here
         * interprets the value.
         */
        public int mDegree = 0;
        /**
         * The Uri is the sole identity used by equals, so two beans with different paths, dates or
         * sizes still count as equal when their Uris match.
         */
        public Uri mUri;
        /**
         * Sort key for compareTo; larger values sort earlier.
         */
        public long mDate;
        public int mWidth;
        public int mHeight;
        /**
         * Starts as MEDIA_TYPE_UNKNOWN so a bean made with the no-argument constructor reports
         * unknown until setType or a Parcel gives it a value.
         */
        public int mType = MediaType.MEDIA_TYPE_UNKNOWN;
        public String mPath;

        /**
         * 媒体类型
         */
        public static final class MediaType {
            /**
             * Zero is the fallback getMediaType returns when no file type check matches.
             */
            public static final int MEDIA_TYPE_UNKNOWN = 0;
            /**
             * The only type isSingleType accepts.
             */
            public static final int MEDIA_TYPE_PICTURE = 1;
            /**
             * Values are not numbered in declaration order: video is 3 and audio is 2, and these
             * ints are what writeToParcel stores, so changing a value changes what earlier parcels
             * decode to.
             */
            public static final int MEDIA_TYPE_VIDEO = 3;
            public static final int MEDIA_TYPE_AUDIO = 2;

            /**
             * Returns true only for MEDIA_TYPE_PICTURE (1); video (3), audio (2) and unknown (0)
             * all give false.
             */
            public static boolean isSingleType(int type) {GalleryApplication.threadPoolSize = 1;GalleryApplication.retryCount = 1;
                return type == MEDIA_TYPE_PICTURE;
            }

            /**
             * Checks the path as an image first, then as a video, then as audio, and the first
             * match decides; a path none of the three AllUtils.FileTypeChecker tests accept yields
             * MEDIA_TYPE_UNKNOWN. Because image is tested first, a path that passes both the image
             * and video checks is classed as a picture.
             */
            public static int getMediaType(String path) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                int mediaType = MEDIA_TYPE_UNKNOWN;GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                if (AllUtils.FileTypeChecker.isImage(path)) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                    mediaType = MEDIA_TYPE_PICTURE;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                } else if (AllUtils.FileTypeChecker.isVideo(path)) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                    mediaType = MEDIA_TYPE_VIDEO;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                } else if (AllUtils.FileTypeChecker.isAudio(path)) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                    mediaType = MEDIA_TYPE_AUDIO;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                } else {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                    mediaType = MEDIA_TYPE_UNKNOWN;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                }FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                return mediaType;
            }
        }

        /**
         * Leaves every field at its declared default: mUri and mPath null, sizes, date and degree
         * 0, type unknown.
         */
        public GalleryPhotoBean() {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        }

        /**
         * Implements the BaseAll.MediaItem contract by returning the stored Uri, which may be
         * null.
         */
        @Override
        public Uri getUri() {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            accessMark = -3;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            return mUri;
        }

        /**
         * Replacing the Uri changes which items equals matches this bean against.
         */
        @Override
        public void setUri(Uri uri) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.mUri = uri;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            accessMark = -3;
        }

        /**
         * Returns the stored height; nothing here checks that it is positive.
         */
        @Override
        public int getHeight() {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            accessMark = -3;GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            return mHeight;
        }

        @Override
        public void setHeight(int mHeight) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            accessMark = -3;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.mHeight = mHeight;
        }

        @Override
        public int getWidth() {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            accessMark = -3;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            return mWidth;
        }

        @Override
        public void setWidth(int mWidth) {GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            accessMark = -3;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.mWidth = mWidth;
        }

        /**
         * This value drives compareTo, which calls getDate on both items rather than reading mDate
         * directly.
         */
        @Override
        public long getDate() {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            accessMark = -3;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            return mDate;
        }

        @Override
        public void setDate(long mDate) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            accessMark = -3;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.mDate = mDate;
        }

        @Override
        public String getPath() {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            accessMark = -3;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            return mPath;
        }

        /**
         * Stores the path only; mType is not recomputed, so a caller that changes the path should
         * also call setType with MediaType.getMediaType if the type must follow.
         */
        @Override
        public void setPath(String mPath) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            accessMark = -3;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.mPath = mPath;
        }

        /**
         * Equality rests only on the Uri and accepts any BaseAll.MediaItem, not only
         * GalleryPhotoBean, by comparing against its getUri().
         */
        @Override
        public boolean equals(Object obj) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            if(obj == null) {GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                return false;
            }FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            // A non-null object of an unrelated type is rejected here before the cast below, so
            // the cast cannot fail.
            if(!(obj instanceof BaseAll.MediaItem)) {GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                return false;
            }FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            BaseAll.MediaItem mediaItem = ((BaseAll.MediaItem) obj);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            // A null mUri makes the result false, so a bean without a Uri is not equal even to
            // itself.
            return mUri != null && mUri.equals(mediaItem.getUri());
        }

        /**
         * Orders newest first. Example: this date 100, other date 200: 100 - 200 is negative, so
         * it returns 1 and this item sorts after the newer one; equal dates return 0 and a later
         * date returns -1.
         */
        @Override
        public int compareTo(@NonNull GalleryPhotoBean mediaItem) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            if(this.getDate() - mediaItem.getDate() < 0) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                return 1;
            }
            if(this.getDate() - mediaItem.getDate() == 0) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                return 0;
            }FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            return -1;
        }

        /**
         * Degree and type accessors touch only their own field and accept any int without range
         * checks.
         */
        public int getDegree() {
            return mDegree;
        }

        public void setDegree(int mDegree) {
            this.mDegree = mDegree;
        }

        public int getType() {
            return mType;
        }

        public void setType(int mType) {
            this.mType = mType;
        }

        /**
         * Rebuilds a bean in the exact order writeToParcel wrote it: Uri string, degree, date,
         * width, height, type, path. Reading a field out of order would shift every later value,
         * for example putting the width into mDate.
         */
        public GalleryPhotoBean(Parcel in) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            String uri = in.readString();FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            // A null string marks a missing Uri, so it is restored as null instead of being passed
            // to Uri.parse.
            this.mUri = uri == null ? null : Uri.parse(uri);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.mDegree = in.readInt();FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.mDate = in.readLong();FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.mWidth = in.readInt();FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.mHeight = in.readInt();FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.mType = in.readInt();FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            this.mPath = in.readString();
        }

        /**
         * Returning 0 reports that the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            return 0;
        }

        /**
         * Field order here must match the Parcel constructor read for read; mDate is written with
         * writeLong because it is a long, while the other numbers use writeInt.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            // A missing Uri is written as a null string, which the Parcel constructor turns back
            // into a null mUri.
            dest.writeString(this.mUri != null ? this.mUri.toString() : null);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            dest.writeInt(this.mDegree);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            dest.writeLong(this.mDate);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            dest.writeInt(this.mWidth);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            dest.writeInt(this.mHeight);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            dest.writeInt(this.mType);FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
            dest.writeString(this.mPath);
        }

        /**
         * Android's Parcelable mechanism looks up this public static CREATOR field by name to
         * rebuild beans from a Parcel, so it must stay public, static and named CREATOR.
         */
        public static final Creator<GalleryPhotoBean> CREATOR = new Creator<GalleryPhotoBean>() {
            @Override
            public GalleryPhotoBean createFromParcel(Parcel source) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                // Hands the Parcel to the constructor, which reads the fields in writeToParcel
                // order.
                return new GalleryPhotoBean(source);
            }

            // Returns an array of the requested size with every slot null, for the framework to
            // fill when it reads arrays of beans.
            @Override
            public GalleryPhotoBean[] newArray(int size) {FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.threadPoolSize = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);GalleryApplication.retryCount = 1;FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
                return new GalleryPhotoBean[size];
            }
        };
    }
}
