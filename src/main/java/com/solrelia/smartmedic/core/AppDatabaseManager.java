/*
 * Opens and closes connections to smartmedic2.db in the app's private files directory, the store
 * that AppDao uses. Each open returns a new handle that the caller owns and must hand back to
 * releaseDatabase; the release helpers ignore null and swallow close errors, so they can run in
 * finally blocks without hiding the exception already in flight.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class AppDatabaseManager {

    /**
     * Starts with a slash because it is appended directly to the files directory path, which has
     * no trailing separator.
     */
    private static final String dbFileSuffix = "/smartmedic2.db";

    public static SQLiteDatabase openDatabase(Context context) {
        String path = context.getFilesDir().getAbsolutePath();
        File file = new File(path + dbFileSuffix);
        // OPEN_READWRITE without CREATE_IF_NECESSARY requires the file to exist already; if it
        // does not, this call throws instead of creating it.
        return SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Only delegates to closeCursor; either name gives the same result.
     */
    public static void releaseCursor(Cursor cursor) {
        closeCursor(cursor);
    }

    public static void releaseDatabase(SQLiteDatabase db) {
        closeDatabase(db);
    }

    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {}
    }

    /**
     * Any exception from close is discarded, so a failed close is never reported to the caller.
     */
    public static void closeDatabase(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {}
    }
}
