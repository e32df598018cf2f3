/*
 * Registered under MediaStore.AUTHORITY by WallpaperTest, it records each inserted image's _data
 * path in a list. Insert hands back the list size as the row id, and query returns the path's
 * index plus one, so ids are 1-based list positions and a test can read paths.get(id - 1).
 */
package com.mivorio.dev230101.app322636;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device's media provider, which Robolectric lacks: keeps image rows by _data, as the
 * legacy storage of an app that targets 28 does. Only the selection "_data=? " is answered.
 */
public class TestMediaProvider extends ContentProvider {

    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
        // Only args[0] is looked at, whatever the selection says, so args must hold at least one
        // value; for a path inserted twice, indexOf gives the earlier id.
        int id = paths.indexOf(args[0]);
        if (id >= 0) {
            cursor.addRow(new Object[] {id + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // For example, the first insert stores its path at index 0 and returns the URI with id 1
        // appended.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
