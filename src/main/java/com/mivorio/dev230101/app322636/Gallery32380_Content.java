/*
 * Shows a swipeable pager of photos bundled as assets, building each page as a PhotoViewerFragment
 * from three parallel string arrays of file names, titles and captions. One captionsShown flag is
 * shared by every page: the options menu toggles it, the adapter's weak fragment references carry
 * it to live pages, and it is saved in instance state under "CaptionState". Share copies the
 * current asset into the app's files directory and sends a file-provider URI through a chooser.
 * Set-as-wallpaper first checks write-storage permission, then either exports the image to a
 * public Pictures subfolder and offers an ACTION_ATTACH_DATA chooser, or writes the asset stream
 * through WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy shows
 * a success toast only while such a direct write is pending.
 */
package com.mivorio.dev230101.app322636;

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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev230101.app322636.ads.AdPlacements;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery32380_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	int selectedIndex = -1;
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	/**
	 * Gates reading the starting page from the launch intent in onCreate.
	 */
	private boolean readIndexExtra = true;
	/**
	 * Computed once when the activity is constructed; it gates the context menu entry, the options
	 * menu item and both wallpaper paths.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperBlocked();
	private boolean shareEnabled = true;
	private boolean captionsAvailable = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set true just before a direct WallpaperManager write and cleared on IOException or once the
	 * receiver has shown its toast, so wallpaper changes made elsewhere produce no toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Only a starting value; onCreate and onRestoreInstanceState overwrite it.
	 */
	private boolean captionsShown = captionsAvailable;
	private AdConfig adConfig = null;
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
	/**
	 * Set to 2 before each permission request; onRequestPermissionsResult handles only case 2.
	 */
	private int permissionRequestCode;
	
	/**
	 * fragmentRefs maps a page position to a weak reference, so the caption toggle can reach
	 * fragments that are still alive without keeping them in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer,WeakReference<Fragment>> fragmentRefs =
				new HashMap<Integer,WeakReference<Fragment>>();
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
	
		@Override
		public int getCount() {
			// The page count comes from the file array alone, so getItem needs the title and
			// caption arrays to be at least as long.
			return getResources().getStringArray(R.array.Gallery32380_photo_files).length;
		}
		
		@Override
		public Fragment getItem(int position) {
			Resources r = getResources();
			if (r == null) return null;
			String[] files = r.getStringArray(R.array.Gallery32380_photo_files);
			String[] titles = r.getStringArray(R.array.Gallery32380_photo_titles);
			String[] captions = r.getStringArray(R.array.Gallery32380_photo_captions);
			if (files == null || titles == null || captions == null) return null;
			// Uses the same asset folder prefix as getPhotoAssetPath, so share and wallpaper open
			// the same asset that the page shows.
			return PhotoViewerFragment.newInstance(
					"Gallery32380/gallery_0/" + files[position], 
					titles[position], captions[position], captionsShown, adConfig);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clears the weak reference but keeps the map entry; later lookups then get null from
			// ref.get() and skip that page.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) ref.clear();
		}
		
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // FragmentStatePagerAdapter returns the fragment it already holds for this position or
	        // creates one through getItem, so applyCaptionState calling this method reuses the
	        // live page. The cast relies on getItem creating only PhotoViewerFragment instances.
	        Object object = super.instantiateItem(container, position);
	        if (object != null) {
	        	PhotoViewerFragment fragment = (PhotoViewerFragment)object;
	        	WeakReference<Fragment> ref = fragmentRefs.get(position);
	        	// Any older reference for the position is cleared before it is replaced.
	        	if (ref != null) ref.clear();
	        	fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
	        }
	        return object;
	    }
	}
	
	final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires on every ACTION_WALLPAPER_CHANGED broadcast; the flag limits the toast to
			// writes this screen started.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
		
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery32380_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	
	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();
		// Each unpinned style is swapped for its pinned counterpart; any other style id passes
		// through unchanged.
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return themeChecker.matches(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentIndex = pager.getCurrentItem();
		if (currentIndex == -1) return super.onContextItemSelected(item);
		// Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share; group
		// 2 is consumed with no action.
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				setWallpaperWithPermission();
			}
			return true;
		case 2:
			return true;
		case 3:
			if (shareEnabled) {
				Intent shareIntent = createShareChooser(currentIndex);
				if (shareIntent != null) startActivity(shareIntent);
			}
			return true;
		default: 
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery32380_activity_title);
		// A saved state takes precedence, defaulting to true if the key is absent; a fresh start
		// uses captionsAvailable.
		captionsShown = (savedInstanceState != null) ? 
				savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;
		adConfig = AdConfig.getInstance(this);
		// Registration here is paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels; at a display density of 2.0 this gives a 32 px gap between
		// pages.
		final float pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		pager.setPageMargin((int)pageMargin);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		if (readIndexExtra) {
			Bundle args = getIntent().getExtras();
			int initialIndex = -1;
			// A missing extra or a value of -1 leaves the pager on page 0; any other index jumps
			// there without animation.
			if (args != null) initialIndex = args.getInt("index_position", -1);
			if (initialIndex != -1) pager.setCurrentItem(initialIndex, false);
		}
		
		// onDelayedAdLoad repeats this same banner load into contentAdLayout.
		AdLoader.loadBanner(this, 
				findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		if (shareEnabled) menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// Items for disabled features are removed from the inflated menu, while share is added
			// in code and pinned to the action bar with its icon.
			if (!captionsAvailable) menu.removeItem(R.id.captions);
			if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
		}
		if (shareEnabled) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadBanner(this, 
				findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int currentIndex = pager.getCurrentItem();
		switch (item.getItemId()) {
		case R.id.captions:
			// The current page animates its change; the loop below updates every other live page
			// without animation.
			captionsShown = !captionsShown;
			applyCaptionState(currentIndex, captionsShown, true);
			// Pages never created, or whose fragment has been collected, are skipped; they pick up
			// captionsShown from getItem when they are next built.
			for (int i = 0; i < pagerAdapter.getCount(); ++i) {
				// Only fragments that already exist are updated
				Fragment fragment = null;
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
				if (ref != null) fragment = ref.get();
				PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
				if (frag != null && i != currentIndex) {
					frag.setCaptionVisible(captionsShown, false);
				}
			}
			return true;
		case R.id.set_as_wallpaper:
			setWallpaperWithPermission();
			return true;
		case R.id.share:
			Intent shareIntent = createShareChooser(currentIndex);
			if (shareIntent != null) startActivity(shareIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * With the permission already granted, the wallpaper is set at once. Otherwise either a
	 * rationale dialog is shown first, whose OK button requests the permission and whose Cancel
	 * button does nothing, or the request is made directly. The answer arrives in
	 * onRequestPermissionsResult.
	 */
	private void setWallpaperWithPermission() {
		permissionRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= android.content.pm.PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery32380_Content.this,
									new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
									permissionRequestCode);
						}
					}
				};
				showPermissionRationale(getString(R.string.file_save_permission_request), onClick);
			} else {
				ActivityCompat.requestPermissions(this,
						new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
						permissionRequestCode);
			}
		} else {
			int currentIndex = pager.getCurrentItem();
			setAsWallpaper(currentIndex);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// Only the first result is checked because a single permission is requested; a
				// denial does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					int currentIndex = pager.getCurrentItem();
					setAsWallpaper(currentIndex);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Missing keys default to true, the same default used in onCreate.
		if (savedInstanceState != null)
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) 
			outState.putBoolean("CaptionState", captionsShown);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While a swipe is in progress, both the page at position and the one to its right get the
		// current caption state, so the page sliding in already matches. On the last page,
		// position + 1 fails the bounds check in applyCaptionState and is skipped.
		applyCaptionState(position, captionsShown, false);
		applyCaptionState(position + 1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.d = null;
		applyCaptionState(position, captionsShown, false);
	}	
	
	/**
	 * Fetches the fragment through instantiateItem, which reuses an existing page; indexes outside
	 * 0 to getCount() - 1 are ignored.
	 */
	private void applyCaptionState(int index, boolean captionState, boolean animate) {
		if (index >= 0 && index < pagerAdapter.getCount()) {
			Object object = pagerAdapter.instantiateItem(pager, index);
			if (object != null) {
				PhotoViewerFragment frag = (PhotoViewerFragment) object;
				frag.setCaptionVisible(captionState, animate);
			}
		}
	}
	
	/**
	 * Returns null when sharing is disabled or the copy failed, and both callers then start
	 * nothing.
	 */
	private Intent createShareChooser(int index) {
		if (shareEnabled) {
			Intent intent = buildShareIntent(index);
			if (intent != null) {
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Copies the asset into getFilesDir() under the millisecond clock plus the asset's extension,
	 * for example "a.jpg" at clock 12345 becomes "12345.jpg", so each share writes a new file.
	 */
	private Intent buildShareIntent(int index) {
		if (shareEnabled) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			String imageFileName = getPhotoAssetPath(index);
			if (imageFileName != "") {
				String suffix = imageFileName.substring(imageFileName.lastIndexOf("."));
				String uniqueName = System.currentTimeMillis() + suffix;
				File uniqueFile = new File(getFilesDir(), uniqueName);
				try {
					InputStream source = getAssets().open(imageFileName);
					byte[] buffer = new byte[1024];
					int length;
					OutputStream outputStream = new FileOutputStream(uniqueFile);
					try {
						// Copies in 1024-byte chunks until read returns 0 or less.
						while ((length = source.read(buffer, 0, buffer.length)) > 0) {
							outputStream.write(buffer, 0, length);
						}
					} finally {
						outputStream.close();
						source.close();
					}
					// The authority is the package name plus ".provider"; the read-grant flag lets
					// the receiving app open the content URI.
					Uri exportUri = FileProviderWrapper.getUriForFile(
		                   getApplicationContext(), getPackageName() + ".provider", uniqueFile);
		           intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		           intent.putExtra(Intent.EXTRA_STREAM, exportUri);
				   return intent;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the folder plus the file name, for example index 0 with files[0] = "a.jpg" gives
	 * "Gallery32380/gallery_0/a.jpg", or "" for an index out of range or an empty entry. Callers
	 * treat "" as meaning there is no photo.
	 */
	private String getPhotoAssetPath(int index) {
		String assetFolder = "Gallery32380/gallery_0/";
		String[] files = 
				getResources().getStringArray(R.array.Gallery32380_photo_files);
		if (index >= 0 && index < files.length) {
			if (!"".equals(files[index])) {
				return assetFolder + files[index];
			}
		}
		return "";
	}
	
	@SuppressWarnings("deprecation")
	private void setAsWallpaper(int index) {
		if (!wallpaperEnabled) {
			return;
		}
		// On Gingerbread and above, or when WallpaperSupport allows it, the "set as" chooser is used.
		// Only otherwise is the stream written directly through WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.canUseChooser()) {
			setAsWallpaperViaChooser(index);
		} else {
			String assetPath = getPhotoAssetPath(index);
			if (assetPath != "") {
				try {
					// Set before the write so the receiver, on the change broadcast, recognises it
					// as this screen's write; on IOException it is reset and a failure toast is
					// shown instead.
					wallpaperPending = true;
					InputStream in = getResources().getAssets().open(assetPath);
					try {
						WallpaperManager.getInstance(this).setStream(in);
					} finally {
						in.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	private void setAsWallpaperViaChooser(int index) {
		if (!wallpaperEnabled) {
			return;
		}
		// exportPhoto writes a copy named "wallpaper" plus the extension into the public Pictures
		// subfolder, and findOrInsertMediaUri turns that file into a MediaStore content URI for
		// the chooser.
		String assetPath = getPhotoAssetPath(index);
		if (assetPath != "") {
			Uri chooserSourceUri = exportPhoto(index, wallpaperEnabled);
			Uri chooserUri = findOrInsertMediaUri(this,
					new File(chooserSourceUri.getPath()));
			if (chooserUri != null) {
				// The data URI, the "mimeType" extra and the read/write grants let the chosen app
				// open the image; NEW_TASK is added to the chooser intent.
				Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				setAsIntent.setDataAndType(chooserUri, "image/*");
				setAsIntent.putExtra("mimeType", "image/*");
				setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooserIntent = Intent.createChooser(setAsIntent,
						getString(R.string.set_as_chooser_title));
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();
				try {
					startActivity(chooserIntent);
				} catch (ActivityNotFoundException e) {
					// When no activity can handle the chooser, WallpaperSupport's alternative is
					// used if it has one; otherwise the asset is written directly, the same way
					// setAsWallpaper does on its fallback path.
					if (WallpaperSupport.hasAlternative()) {
						WallpaperSupport.useAlternative(this);
					} else {
						// No chooser available: set the wallpaper directly
						try {
							try {
								wallpaperPending = true;
								InputStream in = getResources().getAssets().open(assetPath);
								try {
									WallpaperManager.getInstance(this).setStream(in);
								} finally {
									in.close();
								}
								getActivityTitleForAnalytics();
							} catch (IOException e2) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						} catch (NullPointerException e2) {
							// ignored
						}
					}
					return;
				}
			}
		}
	}
	
	private void showPermissionRationale(String message, DialogInterface.OnClickListener onClick) {
		// Both buttons share one listener, and that listener acts only on BUTTON_POSITIVE, so
		// Cancel just closes the dialog.
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage(message)
			.setPositiveButton(android.R.string.ok, onClick)
			.setNegativeButton(android.R.string.cancel, onClick)
			.create()
			.show();
	}
	
	/**
	 * With forWallpaper true the base name is "wallpaper"; otherwise it is the asset's own name.
	 * The extension always comes from the asset. An IOException during the copy is logged and the
	 * partial file deleted, so findOrInsertMediaUri yields null and no chooser is shown.
	 */
	private Uri exportPhoto(int index, boolean forWallpaper) {
		Uri assetUri = null;
		Uri exportUri = null;
		File exportFile = null;
		
		String wallpaperAssetPath = getPhotoAssetPath(index);
		
		if (wallpaperAssetPath != "") {
			assetUri = Uri.parse(wallpaperAssetPath);
			
			if (assetUri != null) {
				
				String assetFileName = assetUri.getLastPathSegment();
				String imageFileName = "image";
				String wallpaperFileName = "wallpaper";
				String constantExtension = ".jpg";
				
				// For the asset "sea.png" with forWallpaper true, the file becomes
				// "wallpaper.png", or "wallpaper1.png" if that name is already taken.
				String internalFileName = !forWallpaper ?
						(assetFileName == null || "".equals(assetFileName) ? imageFileName : assetFileName) :
						wallpaperFileName;
				String fileExtension = assetFileName == null || "".equals(assetFileName) ?
						constantExtension : assetFileName.substring(assetFileName.lastIndexOf("."));
				
				File picturesFolder;
				// From FROYO on, the system's public Pictures directory is used; older builds
				// assemble the same location from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesFolder = new File(
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Leopard Wallpapers"
					);
				} else {
					picturesFolder = new File(
						Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator 
						+ "Leopard Wallpapers"
					);
				}
				
				// The mkdirs result is not checked; if the folder cannot be created, the copy
				// below fails with an IOException.
				if (!picturesFolder.exists()) {
					picturesFolder.mkdirs(); // Returns true if successful
				}
				
				String uri = picturesFolder.getAbsolutePath();
				
				if (uri != null) {
					uri = uniqueFileUri(uri, internalFileName, fileExtension);
				}
				
				if (uri != null) {
					exportUri = Uri.parse(uri);
					if (exportUri != null) {
						exportFile = new File(exportUri.getPath());
					}
				}
				
				if (exportFile != null) {
					try {
						AssetManager assets = getResources().getAssets();
						// AssetManager.openFd works only on assets stored uncompressed; a
						// compressed asset throws here and goes to the catch below.
						AssetFileDescriptor afd = assets.openFd(wallpaperAssetPath);
						copyAssetToFile(afd, exportFile);
						// Asks the media scanner to index the new file so gallery apps can see it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));							
					} catch (IOException e) { e.printStackTrace(); exportFile.delete(); }
				}
				
			}
		}
		
		return exportUri;
	}
	
	/**
	 * Looks up the image row whose DATA column equals the file's absolute path and builds a
	 * content URI from its _ID. When no row matches, it inserts one if the file exists and returns
	 * null if it does not. The cursor is closed on both branches.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
		String absolutePath = file.getAbsolutePath();
		
		Uri existingUri = null;
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{ MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
		
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));

			existingUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(id));
		} else {
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, absolutePath);
				existingUri = context.getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				existingUri = null;
			}
		}
		if (cursor != null) cursor.close();

		return existingUri;
	}
	
	private static String uniqueFileUri(String folderPath, String fileName, String extension) {
		String tempFileName = fileName + extension;
		File file = new File(folderPath, tempFileName);
		int uniquifyingNumber = 0;
		while (file.exists()) {
			++uniquifyingNumber;
			tempFileName = fileName + uniquifyingNumber + extension;
			file = new File(folderPath, tempFileName);
		}
		return "file://" + folderPath + File.separator + tempFileName;
	}
	
	/**
	 * Buffered 8 KB copy that runs until read returns -1; IOExceptions are printed and rethrown to
	 * exportPhoto, and the input stream is closed before the output stream.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File destination) throws IOException {
		final int BUFFER_SIZE = 8192;
		int length;
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}	
}
