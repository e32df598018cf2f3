/*
 * Robolectric tests of the two share paths and their failures. A long press on the index grid
 * opens a context menu whose share entry sends a content URI served straight from the app's assets
 * by FileAssetProvider. The pager's share item instead copies the current photo into the files
 * directory and sends it through a FileProvider URI with read permission. The helpers read,
 * chooseFromContextMenu and sharedIntent are package-visible so that WallpaperTest reuses them.
 */
package com.mivorio.dev230101.app322636;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Drains the stream in 4096-byte chunks until read returns no bytes, then closes it; the tests
     * compare these bytes with the asset's bytes.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Picks the entry with that title in the context menu that a long press opened. */
    static void chooseFromContextMenu(String title) {
        // Runs the work queued on the main looper so the dialog opened by the long press is the
        // latest alert dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        android.widget.Adapter items = menu.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are matched on the toString of each adapter item; the first match is
            // clicked, and the test fails if none matches.
            if (title.equals(items.getItem(i).toString())) {
                menu.clickOnItem(i);
                return;
            }
        }
        fail("no menu entry " + title);
    }

    static Intent sharedIntent(Activity activity, String mimeType) {
        // Pops the next intent the activity started, which must be a chooser titled share_using
        // and wrapping an ACTION_SEND of the given MIME type.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mimeType, send.getType());
        return send;
    }

    @Test
    public void theIndexSharesTheAssetThroughFileAssetProvider() throws Exception {
        Gallery32380 activity = Robolectric.setupActivity(Gallery32380.class);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);

        // Grid child 2 is the blue triangle photo, as the URI expected below shows.
        grid.getChildAt(2).performLongClick();
        chooseFromContextMenu(activity.getString(R.string.photo_context_menu_share));

        Uri uri = sharedIntent(activity, "image/jpeg").getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the asset path exactly as it sits under
        // assets.
        assertEquals("content://com.mivorio.dev230101.app322636.provider.FileAssetProvider/Gallery32380/gallery_0/blue_triangle.jpg", uri.toString());
        byte[] asset = read(activity.getAssets().open("Gallery32380/gallery_0/blue_triangle.jpg"));
        // The provider streams the asset unchanged, reports image/jpeg, and answers a query with
        // the file name as DISPLAY_NAME and the asset's byte length as SIZE.
        assertArrayEquals(asset, read(activity.getContentResolver().openInputStream(uri)));
        assertEquals("image/jpeg", activity.getContentResolver().getType(uri));
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("blue_triangle.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void theProviderReportsAMissingAsset() {
        Activity activity = Robolectric.setupActivity(Gallery32380.class);
        Uri uri = Uri.parse("content://com.mivorio.dev230101.app322636.provider.FileAssetProvider/Gallery32380/none.jpg");
        try {
            activity.getContentResolver().openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // A missing asset must throw FileNotFoundException whose message is
            // unable_to_open_file formatted with the requested URI.
            assertEquals(activity.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }

    @Test
    public void thePagerSharesACopyThroughTheFileProvider() throws Exception {
        Intent open = new Intent().putExtra("index_position", 1);
        // Position 1 is green_circle.jpg, the file whose bytes the shared copy must match.
        Gallery32380_Content activity = Robolectric.buildActivity(Gallery32380_Content.class, open).setup().get();

        shadowOf(activity).clickMenuItem(R.id.share);

        Intent send = sharedIntent(activity, "image/*");
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The copy is served under the package name plus ".provider", named by digits plus .jpg,
        // and the receiver is granted read permission through the intent flag.
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getLastPathSegment().matches("\\d+\\.jpg"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(read(activity.getAssets().open("Gallery32380/gallery_0/green_circle.jpg")),
                read(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void thePagerStaysOpenWhenTheShareCopyFails() throws Exception {
        Gallery32380_Content activity = Robolectric.setupActivity(Gallery32380_Content.class);
        File files = activity.getFilesDir();
        // The directory is emptied first because File.delete fails on a directory that still has
        // entries; a plain file then takes its place so the copy cannot be written.
        for (File file : files.listFiles()) file.delete();
        assertTrue(files.delete() && files.createNewFile());

        shadowOf(activity).clickMenuItem(R.id.share);

        // When the copy fails, nothing is started and the pager stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
