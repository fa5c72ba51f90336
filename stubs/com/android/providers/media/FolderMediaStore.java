/*
 * Stand-in for the device's media store (the MediaStore "media" provider), which Robolectric does
 * not have. It answers MediaStore.Images queries from the image files under one folder, read anew
 * at each query: the columns the app reads (path, date and EXIF orientation) come from the files
 * themselves, and the query's projection, selection, arguments and order are honoured (by
 * SQLite). An insert makes a new file under root (in its RELATIVE_PATH, else Pictures), which
 * openFile then opens by its Uri. The README's start example and the tests register it; the app
 * never does.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderMediaStore extends ContentProvider {
    private final File root;
    private final Map<String, Long> ids = new HashMap<>();

    public FolderMediaStore(File root) {
        this.root = root;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A file's _id: given when the store first sees it, and kept.
     */
    private long id(File file) {
        Long id = ids.get(file.getAbsolutePath());
        if (id == null) {
            id = ids.size() + 1L;
            ids.put(file.getAbsolutePath(), id);
        }
        return id;
    }

    /**
     * The image files under root, in path order.
     */
    private List<File> images() {
        List<File> images = new ArrayList<>();
        collect(root, images);
        return images;
    }

    private static void collect(File folder, List<File> images) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, images);
            } else {
                String mime = URLConnection.guessContentTypeFromName(file.getName());
                if (mime != null && mime.startsWith("image/")) {
                    images.add(file);
                }
            }
        }
    }

    /**
     * The Uri is ignored here, so a query on one item's Uri returns every image, unlike the real
     * media provider, which narrows an item Uri to that row. Only _id, _data, date_modified and
     * orientation exist, so naming any other MediaStore column fails in SQLite.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER,"
                    + " orientation INTEGER)");
            for (File file : images()) {
                ContentValues row = new ContentValues();
                row.put(MediaStore.Images.Media._ID, id(file));
                row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                row.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
                row.put(MediaStore.Images.Media.ORIENTATION, orientation(file));
                db.insert("images", null, row);
            }
            try (Cursor result = db.query("images", projection, selection, selectionArgs, null, null, sortOrder)) {
                MatrixCursor copy = new MatrixCursor(result.getColumnNames());
                while (result.moveToNext()) {
                    Object[] values = new Object[result.getColumnCount()];
                    for (int c = 0; c < values.length; c++) {
                        values[c] = result.getType(c) == Cursor.FIELD_TYPE_INTEGER ? result.getLong(c) : result.getString(c);
                    }
                    copy.addRow(values);
                }
                return copy;
            }
        } finally {
            db.close();
        }
    }

    private static int orientation(File file) {
        try {
            switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Always null here, where the real media provider returns the item's MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String folder = values.getAsString(MediaStore.Images.Media.RELATIVE_PATH);
        File file = new File(new File(root, folder != null ? folder : "Pictures"),
                values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(uri, id(file));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        for (Map.Entry<String, Long> entry : ids.entrySet()) {
            if (entry.getValue() == id) {
                return ParcelFileDescriptor.open(new File(entry.getKey()), ParcelFileDescriptor.parseMode(mode));
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    /**
     * Throws here, where the real media provider deletes the matching items.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }

    /**
     * Throws here, where the real media provider updates the matching items.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
