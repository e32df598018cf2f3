/*
 * Serves files from the app's bundled assets through a content provider, with the URI path minus
 * its leading slash used as the asset name. onCreate stores the AssetManager that every open and
 * query goes through. openAssetFile and openTypedAssetFile return the asset's descriptor. query
 * returns a one-row cursor with name, MIME type, data and, when known, size. Every entry is typed
 * image/jpeg, and the write methods change nothing.
 */
package com.mivorio.dev230101.app322636;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate and used by all three methods that read assets.
     */
    private AssetManager assetManager;

    /**
     * Formats a string resource with the URI to build the text for each FileNotFoundException
     * thrown here.
     */
    private static String buildUnableToOpenMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Strips the leading slash, so a path of "/dir/a.jpg" opens the asset "dir/a.jpg"; a null
        // or empty path gives null and the method throws.
        String filePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (filePath == null) {
            throw new FileNotFoundException(buildUnableToOpenMessage(uri));
        }

        try {
            // openFd throws IOException for a missing asset, or for one stored compressed; it is
            // rethrown as the FileNotFoundException the provider API declares.
            return assetManager.openFd(filePath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildUnableToOpenMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Uses the same path mapping and errors as openAssetFile; neither the MIME filter nor the
        // options are read.
        String filePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (filePath == null) {
            throw new FileNotFoundException(buildUnableToOpenMessage(uri));
        }

        try {
            return assetManager.openFd(filePath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildUnableToOpenMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the path is empty or the asset cannot be opened, and a length of 0 drops
        // the size column below.
        long length = 0;
        String filePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (filePath != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(filePath);
                if (fd != null) {
                    length = fd.getLength();

                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once; a failure to close is ignored.
                        fd.close();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }
            } catch(IOException e) {
                // Do nothing
            }
        }

        // The size column is only reported when the length is known
        String[] columns = length == 0 ? new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA } : new String[]{ OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        MatrixCursor cursor = new MatrixCursor(columns);

        // Values follow the chosen column order; for "/img/a.jpg" with length 2048 the row is
        // a.jpg, 2048, image/jpeg, a.jpg.
        Object[] data = length == 0 ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } : new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() };

        cursor.addRow(data);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }


}
