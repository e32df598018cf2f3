/*
 * Robolectric tests of "set as wallpaper" from the index context menu and from the pager. With
 * WRITE_EXTERNAL_STORAGE granted, the app writes the photo under Pictures/Leopard Wallpapers,
 * registers it with the media provider and offers its media URI through an ACTION_ATTACH_DATA
 * chooser. A TestMediaProvider installed before each test takes those rows, so assertChooserFor
 * can map the URI's id back to the written file. The other tests cover the permission request with
 * code 2 and its rationale, the fallbacks when no chooser resolves, and a device that disallows
 * setting a wallpaper.
 */
package com.mivorio.dev230101.app322636;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;
    private TestMediaProvider media;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh provider is installed for every test, so ids restart at 1 and the path list
        // starts empty.
        media = Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
    }

    private static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Leopard Wallpapers/" + name);
    }

    /** Checks the chooser that was started and the file behind its media URI. */
    private void assertChooserFor(Activity activity, String exportedName, String asset) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = attach.getData();
        // The URI must be the external images URI plus a trailing numeric id, which is stripped
        // here.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), uri.toString().replaceAll("/\\d+$", ""));
        // Ids are 1-based list positions in TestMediaProvider; for example, id 1 reads
        // paths.get(0).
        String path = media.paths.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        assertEquals(exported(exportedName).getAbsolutePath(), path);
        // The file written to external storage must be byte-for-byte the asset.
        assertArrayEquals(ShareTest.read(activity.getAssets().open("Gallery32380/gallery_0/" + asset)),
                ShareTest.read(new FileInputStream(path)));
    }

    @Test
    public void theIndexExportsThePhotoAndOpensTheSetAsChooser() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        Gallery32380 activity = Robolectric.setupActivity(Gallery32380.class);

        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1).performLongClick();
        // Grid child 1 is green_circle.jpg.
        ShareTest.chooseFromContextMenu(activity.getString(R.string.photo_context_menu_wallpaper));

        assertChooserFor(activity, "wallpaper.jpg", "green_circle.jpg");
    }

    @Test
    public void thePagerNumbersEachNewExportFromEitherMenu() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        // Position 2 is blue_triangle.jpg, and both exports below come from that one page.
        Intent open = new Intent().putExtra("index_position", 2);
        Gallery32380_Content activity = Robolectric.buildActivity(Gallery32380_Content.class, open).setup().get();

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertChooserFor(activity, "wallpaper.jpg", "blue_triangle.jpg");
        // Again, from the photo's context menu.
        activity.pagerAdapter.fragmentRefs.get(2).get().getView().findViewById(R.id.photo).performLongClick();
        // The long press on the page's photo opens the same context menu as the index grid.
        ShareTest.chooseFromContextMenu(activity.getString(R.string.photo_context_menu_wallpaper));
        // wallpaper.jpg already exists, so the second export must get the next free name,
        // wallpaper1.jpg, and a new media row.
        assertChooserFor(activity, "wallpaper1.jpg", "blue_triangle.jpg");
    }

    @Test
    public void aRefusedPermissionDoesNothingAndAGrantRetries() throws Exception {
        Gallery32380_Content activity = Robolectric.setupActivity(Gallery32380_Content.class);

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // Without the permission, the click only requests it, with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Discards the permission screen that Robolectric records as started, so the next check
        // sees only what the activity starts itself.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        // A denial must leave the export undone and start nothing.
        activity.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(PERMISSION);
        // A grant result replays the pending export of the default page 0, red_square.jpg.
        activity.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertChooserFor(activity, "wallpaper.jpg", "red_square.jpg");
    }

    @Test
    public void onlyOkOnTheRationaleRequestsThePermission() {
        // With a rationale due, a dialog comes first and the permission is only requested from its
        // OK button.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        Gallery32380_Content activity = Robolectric.setupActivity(Gallery32380_Content.class);

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Cancel closes the dialog without any request.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK requests the permission with the same code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserTheStreamIsSetAndOnlyThatChangeIsToasted() {
        shadowOf(app).grantPermissions(PERMISSION);
        // With checkActivities on, starting an intent that nothing resolves throws, so the
        // ATTACH_DATA chooser cannot open and the app falls back to setting the wallpaper itself.
        shadowOf(app).checkActivities(true);
        Gallery32380_Content activity = Robolectric.setupActivity(Gallery32380_Content.class);

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);

        // The fallback writes the image straight into the system wallpaper.
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // The system announces the change, once for this one and once for a change made elsewhere.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // One toast in all: the second broadcast shows none, so only the change this app made is
        // announced.
        assertEquals(1, shadowOf(app).getShownToasts().size());
    }

    @Test
    public void withoutAChooserTheSystemPickerIsPreferred() {
        shadowOf(app).grantPermissions(PERMISSION);
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "picker.Picker";
        // Making ACTION_SET_WALLPAPER resolvable gives the fallback a picker, which is started
        // instead of writing the wallpaper directly.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery32380 activity = Robolectric.setupActivity(Gallery32380.class);

        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performLongClick();
        // Grid child 0 is used, but only the started action is checked here.
        ShareTest.chooseFromContextMenu(activity.getString(R.string.photo_context_menu_wallpaper));

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aBlockedDeviceLeavesOutTheWallpaperEntries() {
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery32380_Content activity = Robolectric.setupActivity(Gallery32380_Content.class);

        // When setting a wallpaper is not allowed, the menu drops its wallpaper entry but keeps
        // share.
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.share) == null);
    }
}
