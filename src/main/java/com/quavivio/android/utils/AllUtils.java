/*
 * Gathers the app's helpers. queryPhotos reads the image media store into photo beans, newest
 * first, and the scanner, the album loader and the day grouper build on it. ImageLoader writes the
 * display size into the shared ScreenSize fields before it asks for a sampling scale, and
 * ImageSaver writes JPEGs back into the store. The FramebufferUtils GL helpers compile programs,
 * upload textures and make framebuffer–texture pairs; like the filters, they must run on a thread
 * with a current GL context. FilterBase gives a filter a second input, and FilterChain runs
 * filters in order through its own framebuffers, which setFrameSize must create before any draw.
 */
package com.quavivio.android.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.base.BaseAll;
import com.quavivio.android.bean.AllBean;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.sampling.SamplingFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// 工具类总
public class AllUtils {

    /**
     * Copies values into a direct buffer in native byte order, 4 bytes per float, which is the
     * layout GL reads vertex data from. The position is reset to 0 so reading starts at the first
     * value; for example, 8 coordinates take 32 bytes.
     */
    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Work off the main thread with its result delivered on it.
     */
    public abstract static class AsyncTask<Params, Progress, Result>
            extends android.os.AsyncTask<Params, Progress, Result> {
    }

    public static class DisplayUtils {
        /**
         * dp to whole pixels at the context's density, rounded.
         */
        public static int dpToPx(Context context, float dp) {
            // For example, 24 dp at density 2.75 gives exactly 66 px, and 1.5 dp at density 1.5
            // gives 2.25, which rounds to 2.
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Tells a media file's kind by its file name extension.
     */
    public static class FileTypeChecker {
        /**
         * A null path gives false. Lower-casing with Locale.US lets "IMG.JPG" match "jpg", and the
         * leading dot is required, so "photo.jpg" matches but "photojpg" does not. Only the end of
         * the whole path is tested, so folder names play no part.
         */
        private static boolean hasExtension(String path, String... extensions) {
            if (path == null) {
                return false;
            }
            String name = path.toLowerCase(Locale.US);
            for (String extension : extensions) {
                if (name.endsWith("." + extension)) {
                    return true;
                }
            }
            return false;
        }

        public static boolean isImage(String path) {
            return hasExtension(path, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
        }

        public static boolean isVideo(String path) {
            return hasExtension(path, "mp4", "3gp", "mkv", "webm", "avi", "mov");
        }

        public static boolean isAudio(String path) {
            return hasExtension(path, "mp3", "aac", "m4a", "wav", "ogg", "flac", "amr");
        }
    }

    /**
     * Which photos a scan takes: DEFAULT takes every image of the media store.
     */
    public static class ScanOptions {
        public static final ScanOptions DEFAULT = new ScanOptions();
    }

    /**
     * queryPhotos reads these by index: 0 is the id, 1 the path, 2 the modified time and 3 the
     * orientation. Reordering this array means changing those reads too.
     */
    private static final String[] PHOTO_COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.ORIENTATION,
    };

    /**
     * The media store's images that match selection, newest first.
     */
    private static ArrayList<AllBean.GalleryPhotoBean> queryPhotos(Context context, String selection,
                                                                   String[] selectionArgs) {
        ArrayList<AllBean.GalleryPhotoBean> photos = new ArrayList<>();
        // try-with-resources closes the cursor. A null cursor from query skips the loop and gives
        // an empty list.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PHOTO_COLUMNS, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                AllBean.GalleryPhotoBean photo = new AllBean.GalleryPhotoBean();
                // The item's content Uri is the collection Uri with the row id appended.
                photo.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                photo.setPath(cursor.getString(1));
                // DATE_MODIFIED is in seconds, while Calendar in PhotoGrouper works in
                // milliseconds; for example, 1500 becomes 1500000.
                photo.setDate(cursor.getLong(2) * 1000);
                // The orientation is in degrees; ImageLoader rotates the decoded bitmap by this
                // value.
                photo.setDegree(cursor.getInt(3));
                photo.setType(AllBean.GalleryPhotoBean.MediaType.getMediaType(photo.getPath()));
                photos.add(photo);
            }
        }
        return photos;
    }

    public static class PhotoScanner {
        public static ArrayList<AllBean.GalleryPhotoBean> loadPhotos(Context context, ScanOptions options) {
            return queryPhotos(context, null, null);
        }
    }

    public static class MediaLoader {
        /**
         * One album per folder that holds images, the folder of the newest photo first; an album's
         * cover is its newest photo.
         */
        public static ArrayList<AllBean.MediaInfo> loadAlbumList(Context context) {
            // LinkedHashMap keeps insertion order, and the photos arrive newest first. So the
            // first photo seen in a folder is its newest and becomes the cover, and the albums end
            // up ordered by their newest photo.
            Map<String, AllBean.MediaInfo> albums = new LinkedHashMap<>();
            for (AllBean.GalleryPhotoBean photo : queryPhotos(context, null, null)) {
                String folder = new File(photo.getPath()).getParent();
                AllBean.MediaInfo album = albums.get(folder);
                if (album == null) {
                    album = new AllBean.MediaInfo();
                    album.coverPath = photo.getPath();
                    // path holds the cover photo's file path, not the folder; loadAlbumPhotos
                    // takes such a photo path and works out the folder from it.
                    album.path = photo.getPath();
                    album.displayName = new File(folder).getName();
                    albums.put(folder, album);
                }
                // The count goes up for every photo of the folder, including the one that created
                // the album.
                album.count++;
            }
            return new ArrayList<>(albums.values());
        }

        /**
         * The photos of the folder that holds photoPath (not those of its subfolders), newest first.
         */
        public static ArrayList<AllBean.GalleryPhotoBean> loadAlbumPhotos(Context context, String photoPath) {
            // the folder's own _ and % are matched as themselves
            String folder = new File(photoPath).getParent().replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            // The first pattern takes every path under folder/, and the second drops any path with
            // a further slash, which removes subfolders. For folder /sd/DCIM, /sd/DCIM/a.jpg is
            // kept and /sd/DCIM/x/b.jpg is dropped. Backslashes were escaped before % and _, so
            // the escapes added for those two aren't doubled.
            return queryPhotos(context, MediaStore.Images.Media.DATA + " LIKE ? ESCAPE '\\' AND "
                    + MediaStore.Images.Media.DATA + " NOT LIKE ? ESCAPE '\\'", new String[]{folder + "/%", folder + "/%/%"});
        }
    }

    public static class PhotoGrouper {
        /**
         * One folder per day that photos were taken on, newest day first, each titled with its
         * date and holding its photos newest first.
         */
        public static ArrayList<AllBean.PhotoFolder> group(Context context, ArrayList<AllBean.GalleryPhotoBean> photos) {
            // Keyed by the start of each local day in milliseconds; LinkedHashMap keeps the days
            // in the order their first photo appears.
            Map<Long, AllBean.PhotoFolder> days = new LinkedHashMap<>();
            java.text.DateFormat titleFormat = android.text.format.DateFormat.getMediumDateFormat(context);
            Calendar calendar = Calendar.getInstance();
            for (AllBean.GalleryPhotoBean photo : photos) {
                calendar.setTimeInMillis(photo.getDate());
                // Zeroing hour, minute, second and millisecond in the default time zone moves each
                // time to the start of its local day. For example, 09:05 and 14:30 on the same day
                // give the same key, while 23:59 and 00:01 of the next day give two keys.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long day = calendar.getTimeInMillis();
                AllBean.PhotoFolder folder = days.get(day);
                if (folder == null) {
                    folder = new AllBean.PhotoFolder();
                    folder.setTimestamp(day);
                    // The title is formatted in the device's medium date style from the calendar,
                    // which at this point is set to the day's start.
                    folder.setTitle(titleFormat.format(calendar.getTime()));
                    folder.setPhotos(new ArrayList<AllBean.GalleryPhotoBean>());
                    days.put(day, folder);
                }
                folder.getPhotos().add(photo);
            }
            ArrayList<AllBean.PhotoFolder> folders = new ArrayList<>(days.values());
            for (AllBean.PhotoFolder folder : folders) {
                // Both sorts use the natural order that GalleryPhotoBean and PhotoFolder define.
                // The folders are sorted after grouping, so the map's insertion order doesn't
                // decide the final order.
                Collections.sort(folder.getPhotos());
            }
            Collections.sort(folders);
            return folders;
        }
    }

    /**
     * How many times an image of the given size exceeds the memory budget for this screen (1 when
     * it fits).
     */
    public interface ScaleStrategy {
        float computeScale(int width, int height);
    }

    /**
     * The display's size in pixels, which the sampling budget follows.
     */
    public static class ScreenSize {
        /**
         * Written by ImageLoader.loadBitmap just before it asks the sampling strategy for a scale;
         * both are 0 until the first load.
         */
        public static int width;
        public static int height;
    }

    public static class ImageLoader {
        /**
         * The photo decoded within the memory budget of this screen, turned upright; null when the
         * file can't be decoded.
         */
        public static Bitmap loadBitmap(AllBean.GalleryPhotoBean bean) {
            android.util.DisplayMetrics display = GalleryApplication.getApplication().getResources().getDisplayMetrics();
            ScreenSize.width = display.widthPixels;
            ScreenSize.height = display.heightPixels;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass decodes only the bounds: no pixels are allocated, but outWidth and
            // outHeight are filled in. A file that can't be decoded leaves them non-positive, so
            // the method returns null before any real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bean.getPath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            float scale = SamplingFactory.createStrategy(SamplingFactory.SamplingStrategy.HIGH)
                    .computeScale(options.outWidth, options.outHeight);
            // scale is an area ratio; each step of the sample size divides the area by 4
            options.inSampleSize = 1;
            // Doubling keeps the sample size a power of two. For scale 5 it goes 1 (1 < 5), then 2
            // (4 < 5), then 4 (16 ≥ 5), so the area is cut by 16. A scale of 1 or less keeps it at
            // 1.
            while (options.inSampleSize * options.inSampleSize < scale) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(bean.getPath(), options);
            // With degree 0 the decoded bitmap is returned as it is. Otherwise it is redrawn, with
            // filtering, into a bitmap rotated by the stored orientation.
            if (bitmap == null || bean.getDegree() == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(bean.getDegree());
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }

    public interface SaveCallback {
        void onSaved(boolean success, Uri uri);
    }

    public static class ImageSaver {
        /**
         * Adds the bitmap to the media store as a JPEG among the device's pictures, and tells
         * callback whether it was written, with its Uri.
         */
        public static Boolean saveImage(Context context, Bitmap bitmap, SaveCallback callback) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // The display name is built from the current time in milliseconds.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "ART_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH exists only from API 29; on older versions the column isn't set.
            if (Build.VERSION.SDK_INT >= 29) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            boolean success = false;
            Uri uri = null;
            // Any exception from inserting, opening the stream or compressing is logged and leaves
            // success false. The callback still runs exactly once, so it must not be null.
            try {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    // JPEG at quality 95; compress itself returns false when it can't write.
                    success = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
            } catch (Exception e) {
                Log.e("ImageSaver", "can't save the image", e);
            }
            callback.onSaved(success, uri);
            return success;
        }
    }

    /**
     * The SHA-1 of the app's signing certificate, as upper-case hex pairs joined by ':'; null when
     * it can't be read.
     */
    public static String getSignatureSha1(Context context) {
        try {
            // Only the first signature is hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // A SHA-1 digest is 20 bytes, so the result has 20 hex pairs joined by 19 colons. A
            // byte formats as unsigned two-digit hex: 0x0A and 0xFF give "0A:FF".
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) {
                    hex.append(':');
                }
                hex.append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The filter shaders are hidden from a reader, and this build holds no decoder for them: it
     * hands back null (DecryptGpuImageFilter's log allows for that). It is reached only when the
     * native signature check hands back a key, which it never does here.
     */
    public static String decryptShader(String encrypted, String key) {
        return null;
    }

    /**
     * GL helpers: rotation and texture coordinates, programs, textures, framebuffers and shader
     * assets.
     */
    public static class FramebufferUtils {

        public enum Rotation {
            NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
        }

        /**
         * Texture coordinates in the order of BaseRenderer.CUBE_VERTICES (bottom-left,
         * bottom-right, top-left, top-right). A bitmap's first row is uploaded as texture row 0,
         * so the bottom of the quad samples v = 1.
         */
        public static class TextureCoords {
            public static final float[] DEFAULT_COORDS = {
                    0.0f, 1.0f,
                    1.0f, 1.0f,
                    0.0f, 0.0f,
                    1.0f, 0.0f,
            };

            /**
             * Indexed by Rotation.ordinal(), so the rows must stay in the enum's order: NORMAL,
             * ROTATION_90, ROTATION_180, ROTATION_270.
             */
            private static final float[][] ROTATED = {
                    DEFAULT_COORDS,
                    {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f},
                    {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f},
                    {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f},
            };

            /**
             * The default coordinates turned clockwise by rotation, then mirrored: flipHorizontal
             * mirrors u, flipVertical mirrors v.
             */
            public static float[] getCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
                // The row is cloned, so flipping never alters the shared table. For example,
                // NORMAL with flipVertical turns the first pair (0, 1) into (0, 0).
                float[] coords = ROTATED[rotation.ordinal()].clone();
                for (int i = 0; i < coords.length; i += 2) {
                    if (flipHorizontal) {
                        coords[i] = 1.0f - coords[i];
                    }
                    if (flipVertical) {
                        coords[i + 1] = 1.0f - coords[i + 1];
                    }
                }
                return coords;
            }
        }

        /**
         * Maps a rectangle in view pixels (origin top-left) to clip-space vertices.
         */
        public static class Projection {
            /**
             * ABDC: left-bottom, right-bottom, left-top, right-top, the order of
             * BaseRenderer.CUBE_VERTICES.
             */
            public enum Mode {
                ABDC
            }

            public static float[] fit(RectF rect, int viewWidth, int viewHeight, Mode mode) {
                // Pixels map to clip space from -1 to 1, with y turned over. In a 1000×500 view,
                // left 250 gives -0.5, top 0 gives 1 and bottom 500 gives -1.
                float left = rect.left * 2.0f / viewWidth - 1.0f;
                float right = rect.right * 2.0f / viewWidth - 1.0f;
                float top = 1.0f - rect.top * 2.0f / viewHeight;
                float bottom = 1.0f - rect.bottom * 2.0f / viewHeight;
                return new float[]{
                        left, bottom,
                        right, bottom,
                        left, top,
                        right, top,
                };
            }
        }

        /**
         * Reads shader sources from the app's assets.
         */
        public static class AssetReader {
            /**
             * The asset as text, or null when it can't be read.
             */
            public static String readAsset(Context context, String path) {
                // The stream is read whole in 4096-byte chunks, then decoded as UTF-8;
                // try-with-resources closes it on both the success and the failure path.
                try (InputStream in = context.getAssets().open(path)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    return out.toString("UTF-8");
                } catch (Exception e) {
                    Log.e("AssetReader", "can't read " + path, e);
                    return null;
                }
            }
        }

        /**
         * Returns 0, GL's "no object" value, when compiling fails, after logging the info log and
         * deleting the shader.
         */
        private static int loadShader(String source, int type) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e("FramebufferUtils", "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                return 0;
            }
            return shader;
        }

        /**
         * Compiles and links the two shaders; 0 when either fails.
         */
        public static int createProgram(String vertexSource, String fragmentSource) {
            int vertexShader = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
            if (vertexShader == 0) {
                return 0;
            }
            int fragmentShader = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
            if (fragmentShader == 0) {
                GLES20.glDeleteShader(vertexShader);
                return 0;
            }
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
            // Deleting the shaders after linking only marks them while they stay attached, so they
            // are freed together with the program. On the failure paths they are deleted as well.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            if (linked[0] == 0) {
                Log.e("FramebufferUtils", "program link failed: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                return 0;
            }
            return program;
        }

        /**
         * Uploads the bitmap into a new texture when usedId is -1, else into texture usedId, and
         * hands back the texture's id. The bitmap is recycled when recycle is set.
         */
        public static int loadTexture(Bitmap bitmap, int usedId, boolean recycle) {
            // The array starts as usedId, so one return serves both branches. A new texture gets
            // its parameters and storage sized to the bitmap. A reused texture is only overwritten
            // from (0, 0) through texSubImage2D, so the bitmap must fit inside the storage that
            // texture already has.
            int[] textures = {usedId};
            if (usedId == -1) {
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                setTextureParameters();
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedId);
                GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            }
            // Recycling is possible here because GL has already copied the pixels during the
            // upload.
            if (recycle) {
                bitmap.recycle();
            }
            return textures[0];
        }

        /**
         * Linear filtering without mipmaps and clamping to the edge let textures of any size, not
         * just powers of two, be sampled under GL ES 2.0.
         */
        private static void setTextureParameters() {
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }

        public static void createFramebuffer(int width, int height, int[] framebuffers, int[] textures) {
            createFramebuffer(width, height, framebuffers, textures, false);
        }

        /**
         * Fills framebuffers and textures with new pairs of the given size, each texture attached
         * to its framebuffer; the handles they held before (other than -1) are deleted first.
         * halfFloat asks for 16-bit float colour (GL_EXT_color_buffer_half_float).
         */
        public static void createFramebuffer(int width, int height, int[] framebuffers, int[] textures,
                                             boolean halfFloat) {
            // Old handles are deleted first, so calling again with the arrays from an earlier
            // call, for example after a resize, frees the previous objects. Each slot must hold -1
            // or a live handle, since any other value is passed to glDelete.
            deleteFramebuffers(framebuffers, textures);
            // Only this many pairs are made; any extra slots in the longer array stay -1 after the
            // delete above.
            int count = Math.min(framebuffers.length, textures.length);
            for (int i = 0; i < count; i++) {
                int[] handle = new int[1];
                GLES20.glGenFramebuffers(1, handle, 0);
                framebuffers[i] = handle[0];
                GLES20.glGenTextures(1, handle, 0);
                textures[i] = handle[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                // Passing null data allocates width×height storage without uploading pixels; the
                // framebuffer's passes fill it later.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, halfFloat ? GL_HALF_FLOAT_OES : GLES20.GL_UNSIGNED_BYTE, null);
                setTextureParameters();
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, textures[i], 0);
                // Leaves texture 0 and framebuffer 0 bound afterwards, whatever was bound before
                // the call.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }

        /**
         * Deletes each handle that is not -1 and sets it back to -1.
         */
        public static void deleteFramebuffers(int[] framebuffers, int[] textures) {
            // The offset argument i deletes just that one entry of the array.
            for (int i = 0; i < framebuffers.length; i++) {
                if (framebuffers[i] != -1) {
                    GLES20.glDeleteFramebuffers(1, framebuffers, i);
                    framebuffers[i] = -1;
                }
            }
            for (int i = 0; i < textures.length; i++) {
                if (textures[i] != -1) {
                    GLES20.glDeleteTextures(1, textures, i);
                    textures[i] = -1;
                }
            }
        }

        private static final int GL_HALF_FLOAT_OES = 0x8D61;
    }

    /**
     * A filter with a second input texture, sampled as inputImageTexture2 on texture unit 3.
     */
    public static class FilterBase extends GlFilter {
        /**
         * The location is set in initProgram. A secondTextureId of -1 means no second input, and
         * then onDrawArraysPre binds nothing.
         */
        protected int secondTextureLocation;
        protected int secondTextureId = -1;

        public FilterBase(String vertexShader, String fragmentShader) {
            super(vertexShader, fragmentShader);
        }

        @Override
        public void initProgram() {
            super.initProgram();
            // This runs after super.initProgram, because the uniform can only be looked up once
            // the program is linked.
            secondTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        }

        /**
         * Takes textureId as the second input, drawn with the given rotation and flips.
         */
        public void setSecondTexture(int textureId, FramebufferUtils.Rotation rotation,
                                     boolean flipHorizontal, boolean flipVertical) {
            secondTextureId = textureId;
            setRotation(rotation, flipHorizontal, flipVertical);
        }

        @Override
        protected void onDrawArraysPre() {
            if (secondTextureId != -1) {
                // The unit activated here and the value 3 given to the sampler must change
                // together.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
                GLES20.glUniform1i(secondTextureLocation, 3);
            }
        }

        /**
         * Filters drawn one after another: each but the last draws into its own framebuffer, whose
         * texture the next one reads; the last draws where the caller had bound.
         */
        public static class FilterChain extends GlFilter {
            /**
             * filters is drawn in list order. framebuffers and textures hold one pair for each
             * filter except the last, and setFrameSize rebuilds them.
             */
            protected List<GlFilter> filters;
            protected int[] framebuffers;
            protected int[] textures;
            /**
             * Full-quad vertices and default texture coordinates for every pass after the first;
             * the first pass uses the caller's buffers.
             */
            protected final FloatBuffer vertexCoords = floatBuffer(BaseAll.BaseRenderer.CUBE_VERTICES);
            protected final FloatBuffer textureCoords = floatBuffer(FramebufferUtils.TextureCoords.DEFAULT_COORDS);
            /**
             * When set, the intermediate textures are made as half-float. It is read only in
             * setFrameSize, so it must be set before that call to take effect.
             */
            protected boolean chainPasses;

            public FilterChain() {
                this(null);
            }

            public FilterChain(List<GlFilter> filters) {
                // A given list is used directly, not copied, so later changes the caller makes to
                // it show up in the chain.
                this.filters = filters != null ? filters : new ArrayList<GlFilter>();
            }

            /**
             * The number of framebuffers is fixed in setFrameSize, so after adding or removing a
             * filter, setFrameSize must run again before draw. A filter added after initProgram
             * has not been initialised by the chain.
             */
            public void addFilter(GlFilter filter) {
                if (filter != null) {
                    filters.add(filter);
                }
            }

            public void removeFilter(GlFilter filter) {
                if (filter != null) {
                    filters.remove(filter);
                }
            }

            @Override
            public void initProgram() {
                super.initProgram();
                for (GlFilter filter : filters) {
                    filter.initProgram();
                }
            }

            @Override
            public void onInitialized() {
                super.onInitialized();
                for (GlFilter filter : filters) {
                    filter.onInitialized();
                }
            }

            @Override
            public void setFrameSize(int width, int height) {
                super.setFrameSize(width, height);
                for (GlFilter filter : filters) {
                    filter.setFrameSize(width, height);
                }
                deleteFramebuffers();
                // Three filters give 2 pairs and one filter gives 0, so that filter draws straight
                // to the bound target. Math.max keeps an empty chain at 0 rather than -1, which
                // would make the array allocation throw.
                int pairs = Math.max(filters.size() - 1, 0);
                framebuffers = new int[pairs];
                textures = new int[pairs];
                // -1 marks the slots as empty, so the delete inside createFramebuffer skips them.
                java.util.Arrays.fill(framebuffers, -1);
                java.util.Arrays.fill(textures, -1);
                FramebufferUtils.createFramebuffer(width, height, framebuffers, textures, chainPasses);
            }

            private void deleteFramebuffers() {
                if (framebuffers != null && textures != null) {
                    FramebufferUtils.deleteFramebuffers(framebuffers, textures);
                }
            }

            @Override
            public void onDestroy() {
                // The chain's own framebuffers go first, then each child filter is destroyed, and
                // only then the chain's own program.
                deleteFramebuffers();
                for (GlFilter filter : filters) {
                    filter.destroy();
                }
                super.onDestroy();
            }

            @Override
            public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
                runPendingOnDraw();
                // Nothing is drawn until the chain is initialised and setFrameSize has built its
                // arrays.
                if (!isInitialized() || framebuffers == null || textures == null) {
                    return;
                }
                // A nested chain binds its own framebuffers: the last pass goes back to the one
                // bound when this draw began.
                int[] bound = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
                int size = filters.size();
                int input = textureId;
                for (int i = 0; i < size; i++) {
                    boolean isNotLast = i < size - 1;
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, isNotLast ? framebuffers[i] : bound[0]);
                    if (isNotLast) {
                        // Only the intermediate targets are cleared, to transparent black, so
                        // nothing left from the previous frame shows through where a filter writes
                        // nothing; the caller's target is left as it was.
                        GLES20.glClearColor(0, 0, 0, 0);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    }
                    // The first pass gets the caller's geometry and texture coordinates. The later
                    // passes decide on flipping by count: with 2 filters the last pass (i = 1)
                    // uses flippedTextureBuffer, and with 3 filters the last pass (i = 2) uses
                    // textureCoords.
                    if (i == 0) {
                        filters.get(i).draw(input, cubeBuffer, textureBuffer);
                    } else {
                        // each pass into a framebuffer turns the picture over: an even count is
                        // turned back by the last pass
                        filters.get(i).draw(input, vertexCoords,
                                !isNotLast && size % 2 == 0 ? flippedTextureBuffer : textureCoords);
                    }
                    if (isNotLast) {
                        // The next pass reads the texture this pass just drew into.
                        input = textures[i];
                    }
                }
            }

            /**
             * An art filter: a chain whose adjustable values go to its value listener.
             */
            public static class FilterGroup extends FilterChain implements GlFilter.ValueListener {
                /**
                 * Without a listener, value changes go nowhere and the default and max values are
                 * both 1.0.
                 */
                private GlFilter.ValueListener listener;

                public FilterGroup() {
                    super();
                }

                public void setListener(GlFilter.ValueListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onValueChanged(int value) {
                    if (listener != null) {
                        listener.onValueChanged(value);
                    }
                }

                @Override
                public void onValueEnded(int value) {
                    if (listener != null) {
                        listener.onValueEnded(value);
                    }
                }

                @Override
                public float getDefaultValue() {
                    return listener != null ? listener.getDefaultValue() : 1.0f;
                }

                @Override
                public float getMaxValue() {
                    return listener != null ? listener.getMaxValue() : 1.0f;
                }

                public boolean supportsSaturation() {
                    return false;
                }

                public boolean supportsContrast() {
                    return false;
                }

                /**
                 * Saturation arrives as a value change and contrast as a value end. Reading them
                 * back returns the listener's max value and default value respectively.
                 */
                public void setSaturation(int progress) {
                    onValueChanged(progress);
                }

                public void setContrast(int progress) {
                    onValueEnded(progress);
                }

                public float getSaturation() {
                    return getMaxValue();
                }

                public float getContrast() {
                    return getDefaultValue();
                }
            }
        }
    }
}
