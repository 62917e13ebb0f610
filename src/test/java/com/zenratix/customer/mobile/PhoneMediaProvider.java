package com.zenratix.customer.mobile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part under Robolectric, which has no media store: the provider of the "media"
 * authority, holding the pictures that a gallery app handed back as
 * content://media/external/images/media/N, with each picture's file as its _data column (all of
 * them for the collection, content://media/external/images/media).
 * Register it with Robolectric.buildContentProvider(PhoneMediaProvider.class).create("media").
 */
public class PhoneMediaProvider extends ContentProvider {
    private final List<File> images = new ArrayList<>();

    /** Puts a picture of the user's into the store and gives its URI. */
    public Uri add(File image) {
        images.add(image.getAbsoluteFile());
        return Uri.parse("content://media/external/images/media/" + images.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {"_id", "_data", "_display_name"};
        MatrixCursor cursor = new MatrixCursor(columns);
        boolean all = !uri.getLastPathSegment().matches("\\d+");
        for (int id = 1; id <= images.size(); id++) {
            if (!all && id != Integer.parseInt(uri.getLastPathSegment())) {
                continue;
            }
            File image = images.get(id - 1);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals("_id") ? id : columns[i].equals("_data") ? image.getPath()
                        : columns[i].equals("_display_name") ? image.getName() : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("pictures come in through add");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
