/*
 * Stand-in for the device's media store: serves the image files of one folder as the "media"
 * authority's images, ids 1, 2, ... in file-name order. Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media") after setting folder.
 */
package com.telmeLix.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {
    public static File folder;

    private static File[] images() {
        File[] files = folder == null ? null : folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g|webp|bmp|gif)"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Uri, selection, selectionArgs and sortOrder are ignored: every image comes back in file-name
     * order, whereas the device's media store filters and sorts by them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        File[] images = images();
        for (int i = 0; i < images.length; i++) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = columns[c].equals(MediaStore.Images.Media._ID) ? (Object) (i + 1)
                        : columns[c].equals(MediaStore.Images.Media.DATA) ? images[i].getAbsolutePath() : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Mode is ignored and the file always opens read-only, unlike the media store, which honours
     * write modes.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File[] images = images();
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > images.length) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(images[(int) id - 1], ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
