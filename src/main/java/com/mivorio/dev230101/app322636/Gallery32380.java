/*
 * Shows a grid of photo thumbnails taken from bundled assets and lets the user open one in a
 * detail screen, or long-press it to set it as wallpaper or share it. onCreate sizes square cells
 * from the display, then wires a GridLayoutManager and a GalleryAdapter whose view holders report
 * taps through onPositionSelected and build the context menu that onContextItemSelected dispatches
 * on by group id. Setting a wallpaper first checks the storage permission; it then either copies
 * the asset into the public Pictures folder and offers its media-store URI to a chooser, or
 * streams the asset straight into WallpaperManager. The wallpaperPending flag links that direct
 * path to WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev230101.app322636;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev230101.app322636.ads.AdPlacements;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery32380 extends MivorioActivity implements OnPositionSelectedListener {

    /**
     * Computed once when the class loads. It is static so that the static nested PhotoViewHolder
     * can read it when deciding which menu entries to offer.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperBlocked();
    private static boolean shareEnabled = true;
    private static ThemeChecker themeChecker = new ThemeChecker();

    GalleryAdapter adapter;
    /**
     * Stays -1 until onCreate fills it from AppStyles, so a value set before onCreate is kept.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperReceiver, so the success toast shows only for a wallpaper change this activity
     * started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int itemWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 and any other value select a single-column
     * linear list.
     */
    private int layoutMode = 1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Remembered together with pendingItemId so that the permission dialog callback can request
     * with the same code that onRequestPermissionsResult checks.
     */
    int permissionRequestCode;
    private int pendingItemId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery32380_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen is reachable only when the current theme matches "material".
        return themeChecker.matches(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Watch for wallpaper change events.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on every create and paired with the unregister in onDestroy; skipping either
        // step would leak the receiver or throw on unregister.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeId == -1) {
            themeId = AppStyles.getThemeResId(this);
        }

        setToolbarTitle(R.string.Gallery32380_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Thumbnails take at most a third of the shorter screen side.
            int minItemsPerSide = 3;
            itemWidth = Math.min(display.getWidth() / minItemsPerSide, display.getHeight() / minItemsPerSide);
            // Count items per row.
            spanCount = display.getWidth() / itemWidth;

            // Round up any remainder.
            if (spanCount < display.getWidth() / (double) itemWidth) {
                // Example: a 1920 x 1080 display gives itemWidth = min(640, 360) = 360 and
                // spanCount = 1920 / 360 = 5, but 1920 / 360.0 is 5.33, so spanCount becomes 6 and
                // itemWidth becomes 1920 / 6 = 320. On a 1080 x 1920 display the division is
                // exact: 3 columns of 360.
                spanCount++;
            }
            // Adjust item size such that the remainder is spread evenly.
            itemWidth = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the final, evenly spread width, so each thumbnail is square at that
            // size.
            adapter = new GalleryAdapter(this, itemWidth, this);

            // add separation spacing only
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loaded here and again from onDelayedAdLoad, both into the same contentAdLayout
        // container.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){
        // The id comes from PhotoViewHolder.onCreateContextMenu, where it is set to the adapter
        // position, so it doubles as the photo index.
        int id = item.getItemId();
        // Item ids carry the adapter position. Items at RecyclerView.NO_POSITION fall through to
        // the default handling.
        if (id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed without action.
        switch (item.getGroupId()) {
            case 1:
                // Set Wallpaper.
                if (wallpaperEnabled) {
                    // Storing the code and item lets onRequestPermissionsResult retry setWallpaper
                    // for this same photo once the grant arrives.
                    permissionRequestCode = 2;
                    pendingItemId = id;
                    final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        // Do we need to show a user reason?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                            String reason = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button requests the permission; cancel
                                    // closes the dialog and the wallpaper request is dropped.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery32380.this, new String[] { permission }, permissionRequestCode);
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(reason).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();

                        } else {
                            // Request permission
                            ActivityCompat.requestPermissions(this, new String[]{ permission }, 2);
                        }
                    } else {
                        // All good
                        setWallpaper(id);
                    }
                }
                // The event is consumed even when wallpaper is disabled or the permission is still
                // pending.
                return true;

            case 2:
                return true;

            case 3:
                // Share.
                if (shareEnabled) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // The menu id indexes the photo_files array, while the grid is built from
                    // photo_index_files, so the two arrays are matched by position.
                    String imageFileName = getPhotoPath(id);
                    if (imageFileName != "") {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev230101.app322636.provider.FileAssetProvider/".concat(imageFileName)));
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: { // Write external storage.
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Retry
                    setWallpaper(pendingItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Two routes: the chooser route exports a copy and lets another app apply it, while the direct
     * route streams the asset into WallpaperManager and relies on WallpaperReceiver for the
     * success toast.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            String imageFileName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    || WallpaperSupport.canUseChooser()) {
                // Open Wallpaper Chooser.
                openWallpaperChooser(index);
            } else {
                if ((imageFileName = getPhotoPath(index)) != "") {
                    try {
                        // Raised before setStream because the wallpaper-changed broadcast can
                        // arrive while this call is still running; the catch lowers it again.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(imageFileName);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // Closing in finally releases the asset stream whether or not
                            // setStream throws.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioEx) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the asset into shared storage, resolves that file to a media-store content URI, and
     * offers it through an ACTION_ATTACH_DATA chooser. If no app can handle it, it falls back to
     * WallpaperSupport's alternative, or else to a direct WallpaperManager write.
     */
    private void openWallpaperChooser(final int index) {
        if (wallpaperEnabled) {
            String imageFileName;
            if ((imageFileName = getPhotoPath(index)) != "") {
                // Copy photo from asset to Pictures directory.
                Uri fileUri = exportImage(index, wallpaperEnabled);
                // Fix image URI.
                Uri contentUri = findMediaUri(this, new File(fileUri.getPath()));
                if (contentUri != null) {
                    // ACTION_ATTACH_DATA with an image type lets apps that offer a "set as" action
                    // receive the picture. The read and write grant flags give the chosen app
                    // access to the content URI.
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(contentUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    wallpaperIntent = Intent.createChooser(
                            wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // Needed because the chooser is launched as a new task from this call.
                    wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(wallpaperIntent);
                    } catch (ActivityNotFoundException anfEx) {
                        // No wallpaper set activity found.
                        if (WallpaperSupport.hasAlternative()) {
                            WallpaperSupport.useAlternative(this);
                        } else {
                            try {
                                if (imageFileName != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(imageFileName);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioEx) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npEx) {
                                // Ignored.
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a file path into a media-store URI. First it looks for an existing row whose DATA
     * column equals the absolute path and, if found, returns ".../images/media/<id>". Otherwise it
     * inserts a new row for the file, returning the insert result. It returns null when the file
     * does not exist.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        final String filePath = imageFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { BaseColumns._ID },
                Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            // The cursor is closed on both branches before returning, so no query handle outlives
            // the call.
            cursor.close();
            final Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Add a new value for the file.
            if (imageFile.exists()) {
                final ContentValues values = new ContentValues();
                values.put(Images.Media.DATA, filePath);
                return context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // The file doesn't exist.
            return null;
        }
    }

    private Uri exportImage(int index, boolean setAsWallpaper) {
        String sourceFileName;
        String targetFileName;
        String targetFileExt;

        Uri sourceFile;
        Uri targetFile = null;

        if ((sourceFileName = getPhotoPath(index)) != "") {
            if ((sourceFile = Uri.parse(sourceFileName)) != null) {
                targetFileName = sourceFile.getLastPathSegment();
                // The extension is taken from the last dot onward, so "a.b.jpg" yields ".jpg".
                targetFileExt = targetFileName.substring(targetFileName.lastIndexOf("."));
                if (setAsWallpaper) {
                    if (targetFileName != null && !"".equals(targetFileName)) {
                        targetFileExt = targetFileName.substring(targetFileName.lastIndexOf("."));
                        targetFileName = "wallpaper";
                    } else {
                        targetFileName = "wallpaper";
                        targetFileExt = ".jpg";
                    }
                } else {
                    if (targetFileName == null || "".equals(targetFileName)) {
                        targetFileName = "image";
                        targetFileExt = ".jpg";
                    }
                }
                // Create destination directories.
                File f;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Leopard Wallpapers");
                } else {
                    f = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                            + "Leopard Wallpapers");
                }
                if (!f.exists()) {
                    // The mkdirs result is not checked; a folder that cannot be made surfaces
                    // later as an IOException from the copy.
                    f.mkdirs();
                }
                String targetPath = f.getAbsolutePath();
                // Create unique file name.
                if (targetPath != null) {
                    targetPath = uniqueFileName(targetPath, targetFileName, targetFileExt);
                }
                // Get file handle.
                if (targetPath != null) {
                    targetFile = Uri.parse(targetPath);
                    if (targetFile != null) {
                        f = new File(targetFile.getPath());
                    } else {
                        f = null;
                    }
                } else {
                    f = null;
                }
                // Write file.
                if (f != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(sourceFileName), f);
                        // The scan broadcast makes the new file visible to media-store queries and
                        // gallery apps.
                        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFile);
                        sendBroadcast(i);
                    } catch (IOException ioEx) {
                        ioEx.printStackTrace();
                        // Removes a partly written file so that a failed copy leaves no broken
                        // image behind.
                        f.delete();
                    }
                }
            }
        }

        return targetFile;
    }

    private static String uniqueFileName(String dir, String baseName, String ext) {
        int i = 0;
        String result = baseName + ext;
        File f = new File(dir, result);
        while (f.exists()) {
            i++;
            result = baseName + i + ext;
            f = new File(dir, result);
        }

        return "file://" + dir + File.separator + result;
    }

    /**
     * Streams the asset to dst through an 8 KB buffer until read returns -1. Errors are printed
     * and rethrown so that exportImage can delete the target, and both streams are closed in
     * finally.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dst) throws IOException {
        BufferedInputStream src = null;
        BufferedOutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            src = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            while ((len = src.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch(IOException ioEx) {
            ioEx.printStackTrace();
            throw ioEx;
        } finally {
            try {
                if (src != null) {
                    src.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
                throw ioEx;
            }
        }
    }

    /**
     * Rereads the file array on every call and prefixes the asset folder. A blank array entry
     * yields the empty result, which callers treat as "no file".
     */
    private String getPhotoPath(int index) {
        String result = "";
        String[] imageFiles = getResources().getStringArray(
                R.array.Gallery32380_photo_files);
        if (!"".equals(imageFiles[index])) {
            result = "Gallery32380/gallery_0/" + imageFiles[index];
        }
        return result;
    }

    @Override
    public final void onPositionSelected(int position) {
        // Start Content activity.
        try {
            // The detail activity is looked up by name, so if that class cannot be found the tap
            // does nothing.
            Class<?> contentActivity = Class.forName("com.mivorio.dev230101.app322636.Gallery32380_Content");
            Intent intent = new Intent(this, contentActivity);
            // CLEAR_TOP returns to an existing detail screen in the back stack instead of stacking
            // another copy; the position travels in the "index_position" extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException cnfEx) {
            // Activity has been removed from the project.
        }
    }

    /**
     * An inner, non-static class so it can read and reset the activity's wallpaperPending flag.
     * The chooser route never raises that flag, so only the direct WallpaperManager route produces
     * this toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one square thumbnail cell per entry of the photo index array. The array is read
     * once in the constructor, so the item count is fixed for the adapter's lifetime.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        Resources resources;
        // Default setting.
        int photoArrayId = R.array.Gallery32380_photo_index_files;
        String[] photoFiles;
        private int thumbnailSize;
        private OnPositionSelectedListener clickListener;

        public GalleryAdapter(Context context, int itemWidth, OnPositionSelectedListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            thumbnailSize = itemWidth;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder wrapper, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) wrapper;
            if (holder != null && holder.thumbnail != null) {
                String filePath = "Gallery32380/gallery_0/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, filePath);
                // The view is tagged with the path it should show. When the cache returns a bitmap
                // at once, the image is set and the tag cleared; otherwise the tag stays set and
                // the task carries the view and path.
                holder.thumbnail.setTag(filePath);
                BitmapDrawable bitmap = imageCache.getOrLoad(filePath, task);
                if (bitmap != null) {
                    // Thumbnail available right away.
                    holder.thumbnail.setImageDrawable(bitmap);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener,
                View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private OnPositionSelectedListener clickListener;

            /**
             * The same listener instance is shared by every holder, and taps go back to the
             * activity through onPositionSelected.
             */
            public PhotoViewHolder(View itemView, int itemWidth, OnPositionSelectedListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                // The long-press menu is registered only if at least one of its two actions is
                // enabled, so an empty menu is never shown.
                if (Gallery32380.wallpaperEnabled || Gallery32380.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail into an itemWidth square using LinearLayout params,
                    // which is what keeps the grid cells evenly sized.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The current adapter position, not the bind-time position, is reported, so a
                    // cell that has moved still reports the correct index.
                    int position = getAdapterPosition();
                    clickListener.onPositionSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and the group ids 1 and 3 are what
                // onContextItemSelected switches on.
                int id = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                int order = 0;
                if (Gallery32380.wallpaperEnabled) {
                    menu.add(1, id, order, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery32380.shareEnabled) {
                    menu.add(3, id, order, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
