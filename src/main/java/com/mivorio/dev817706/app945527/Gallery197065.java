/*
 * Shows a grid of photo thumbnails read from the app's assets and lets each photo be opened,
 * shared or set as wallpaper. onCreate sizes square columns from the display and fills a grid
 * RecyclerView through PhotoAdapter, whose view holders send taps back to the activity through
 * ItemClickListener. Each long press builds a context menu whose item id is the photo position and
 * whose group id picks the action. onContextItemSelected then shares the photo through a content
 * URI, or checks storage permission before calling applyWallpaper. applyWallpaper copies the asset
 * to the public pictures folder, registers it with MediaStore and offers a chooser, with other
 * ways to set the wallpaper if none can be started; wallpaperPending is shared with a receiver
 * that confirms a finished change.
 */
package com.mivorio.dev817706.app945527;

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
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

import com.mivorio.dev817706.app945527.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery197065 extends MivorioActivity implements ItemClickListener {

	/**
	 * Static and shared by every instance of this activity; isParentReachable is the only shown
	 * user.
	 */
	private static MivorioActivity.ParentHelper parentChecker = new MivorioActivity.ParentHelper();
	/**
	 * Evaluated once, when the class loads. The view holders read it when building menus, and the
	 * activity's handlers read it before acting.
	 */
	private static boolean canSetWallpaper = !DeviceCheck.isWallpaperRestricted();
	private static boolean canShare = true;

	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Has one item per entry of the thumbnail index array. Each item's asset path is the gallery
	 * folder prefix followed by that entry.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter{

		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		String[] photoFiles;
		Resources resources;
		private int columnWidth;
		private ItemClickListener clickListener;

		/**
		 * getPhotoPath reads a different array, R.array.Gallery197065_photo_files, with the same
		 * position that this list hands out.
		 */
		int photoArrayId = R.array.Gallery197065_photo_index_files;

		public PhotoAdapter(Context context, int columnWidth, ItemClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			this.columnWidth = columnWidth;
			this.clickListener = clickListener;

		}

		public final int getItemCount() {
			return photoFiles.length;
		}

		/**
		 * Turns taps into onPhotoClicked calls and long presses into the share/wallpaper context
		 * menu.
		 */
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			private ItemClickListener itemClickListener;

			public PhotoViewHolder(View v, int columnWidth, ItemClickListener itemClickListener) {
				super(v);
				this.itemClickListener = itemClickListener;
				v.setOnClickListener(this);
				// The menu listener is attached only when at least one action is enabled, so
				// otherwise a long press opens no menu at all.
				if (canSetWallpaper || canShare) {
					v.setOnCreateContextMenuListener(this);
				}

				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Makes every thumbnail a columnWidth by columnWidth square, so the grid rows
					// line up with the column count chosen in onCreate.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, columnWidth);
					thumbnail.setLayoutParams(params);
				}
			}

			public final void onClick(View v) {
				if (itemClickListener != null) {
					// getAdapterPosition can return -1 while the list is changing, and that value
					// is passed on unchanged as the photo number.
					final int position = getAdapterPosition();
					itemClickListener.onPhotoClicked(position);
				}
			}


			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The position is stored as the menu item id and the action as the group id.
				// onContextItemSelected decodes both and hands any item with id -1 to the
				// superclass.
				final int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(WALLPAPER_MENU_GROUP, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(SHARE_MENU_GROUP, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, columnWidth, clickListener);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

			ImageLoadTask loadTask;

			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
				// The view is tagged with the file name before the cache lookup. On a hit the
				// drawable is shown at once and the tag is cleared; on a miss the tag stays and
				// loading is left to loadTask.
				String fileName = "Gallery197065/gallery_945527_817706_197065/" + photoFiles[position];
				loadTask = new ImageLoadTask(photoViewHolder.thumbnail, fileName);
				photoViewHolder.thumbnail.setTag(fileName);
				BitmapDrawable drawable = imageCache.getDrawable(fileName, loadTask);
				if (drawable != null) {
					photoViewHolder.thumbnail.setImageDrawable(drawable);
					photoViewHolder.thumbnail.setTag(null);
				}
			}
		}
	}

	/**
	 * Holds -1 until onCreate resolves it, so the lookup runs only once per instance.
	 */
	int activityId = -1;
	/**
	 * The group ids double as the action code in onContextItemSelected. Group 2 is consumed there
	 * with no action.
	 */
	private static final int WALLPAPER_MENU_GROUP = 1;
	private static final int SHARE_MENU_GROUP = 3;
	private int selectedIndex = -1;
	/**
	 * Set true only just before a direct WallpaperManager.setStream call and cleared by the
	 * receiver. As a result, the success toast appears only for a change made through those paths.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	private int columnWidth = 0;
	private int columnCount = 0;
	private int layoutType = 1;

	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {

			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		if (activityId == -1) {
			activityId = ActivityIdResolver.getActivityId(this);
		}
		setToolbarTitle(R.string.Gallery197065_activity_title);
		
		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			// Determine number of columns on page based on screen dimensions
			WindowManager window = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = window.getDefaultDisplay();
			// A third of the shorter side is the largest column width, and the count is rounded
			// up. For example, 1080x1920 gives min(360,640)=360 and 1080/360=3 columns of 360. A
			// 1920x1080 display gives 360, 1920/360=5 rounded up to 6, and 6 columns of 320.
			int minDimension = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / minDimension;
			if (columnCount < ((double)display.getWidth() / minDimension)) {
				columnCount++;
			}
			columnWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			// layoutType starts as 1, so the grid branch is taken. Any other value falls back to a
			// single-column list.
			switch (layoutType) {
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				case 0:
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, columnWidth, this);
			if (layoutType == 1) {
				// Spacing is added only in grid mode, to separate the thumbnails.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}

		// The same banner load is repeated in onDelayedAdLoad.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, adLayout, AdPlacement.CONTENT);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery197065_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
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
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	int permissionRequestCode;
	private int pendingItemId;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean success = false;
		String photoPath;
		// The menu item id carries the photo position set in onCreateContextMenu.
		final int position = item.getItemId();
		Intent intent = null;
		if (position != -1) {
			switch (item.getGroupId()) {
			case WALLPAPER_MENU_GROUP:
				if (canSetWallpaper) {
					// The code and position are saved because the permission answer arrives later
					// in onRequestPermissionsResult, which reads pendingItemId.
					permissionRequestCode = 2;
					pendingItemId = position;
					int hasStoragePermission = ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
						// When a rationale is due, a dialog explains the request first. OK then
						// asks for the permission, and Cancel does nothing.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch(which) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery197065.this,
													new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
													permissionRequestCode);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											break;
									}
								}
							};

							new AlertDialog.Builder(this)
									.setMessage(R.string.file_save_permission_request)
									.setPositiveButton(android.R.string.ok, onClickListener)
									.setNegativeButton(android.R.string.cancel, onClickListener)
									.create()
									.show();
						} else {
							ActivityCompat.requestPermissions(Gallery197065.this,
									new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					} else {
						// If permission is already granted, the wallpaper is applied at once.
						applyWallpaper(pendingItemId);
					}
				}
				success = true;
				break;
			case 2:
				success = true;
				break;
			case SHARE_MENU_GROUP:
				if (canShare) {
					if (canShare) {
						// The shared stream is a content URI made of the provider authority and
						// the asset path, typed as JPEG and wrapped in a chooser.
						intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						photoPath = getPhotoPath(position);
						// An empty path means the photo entry is blank, so nothing is started.
						if (photoPath != "") {
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev817706.app945527.provider.FileAssetProvider/" + photoPath));
							intent = Intent.createChooser(intent, getString(R.string.share_using));
						} else {
							intent = null;
						}
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				success = true;
				break;
			default:
				success = super.onContextItemSelected(item);
				break;
			}
		} else {
			success = super.onContextItemSelected(item);
		}

		return success;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {

			case 2:
				// Only the first result is checked, since exactly one permission was requested
				// under code 2.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pendingItemId);
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public final void onPhotoClicked(int photoNumber) {
		Class<?> cls;
		try {
			cls = Class.forName("com.mivorio.dev817706.app945527.Gallery197065_Content");
			Intent photoActivityIntent = new Intent(this, cls);
			photoActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			photoActivityIntent.putExtra("index_position", photoNumber);
			Navigator.startActivity(this, photoActivityIntent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, adLayout, AdPlacement.CONTENT);
	}

	private Uri prepareWallpaperFile(int photoNumber, boolean renameToWallpaper) {

		Uri fileUri = null;
		String photoPath;

		photoPath = getPhotoPath(photoNumber);
		if (photoPath != "") {
			Uri resourceUri = Uri.parse(photoPath);
			if (resourceUri != null) {
				String baseName;
				String extension;
				String folderPath;

				baseName = resourceUri.getLastPathSegment();
				extension = baseName.substring(baseName.lastIndexOf("."));

				if (renameToWallpaper) {
					if(baseName != null && !("".equals(baseName))) {
						extension = baseName.substring(baseName.lastIndexOf("."));
					} else {
						extension = ".jpg";
					}
					baseName = "wallpaper";
				} else {
					if(baseName == null || "".equals(baseName)) {
						baseName = "image";
						extension = ".jpg";
					}
				}


				File wallpaperDirectory;
				// Newer builds ask Environment for the public pictures directory. Older builds
				// assemble the same path by hand under external storage.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					wallpaperDirectory = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
							File.separator + "Twice Wallpaper K-Pop HD");
				} else {
					wallpaperDirectory = new File(android.os.Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "Twice Wallpaper K-Pop HD");
				}

				if (!wallpaperDirectory.exists()) {
					wallpaperDirectory.mkdirs();
				}

				folderPath = wallpaperDirectory.getAbsolutePath();

				if(folderPath != null) {
					folderPath = uniqueFileUri(folderPath, baseName, extension);
				}

				if (folderPath != null) {
					fileUri = Uri.parse(folderPath);
					File destinationFile = fileUri != null ? new File(fileUri.getPath()) : null;

					if (destinationFile != null) {
						try {
							AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
							copyStream(afd, destinationFile);
							// Asks the media scanner to index the new copy so that gallery apps
							// can see it.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
						} catch (IOException e1) {
							e1.printStackTrace();
							destinationFile.delete();
						}
					}
				}
			}
		}
		return fileUri;
	}

	private static String uniqueFileUri(String baseFolderPath, String baseName, String extension) {

		String fileName = baseName + extension;
		File file = new File(baseFolderPath, fileName);
		int uniquifier = 0;
		while (file.exists()) {
			uniquifier++;
			fileName = baseName + uniquifier + extension;
			file = new File(baseFolderPath, fileName);
		}

		return "file://" + baseFolderPath + File.separator + fileName;
	}

	/**
	 * Streams the asset to the destination in 8 KB chunks. Both streams are closed in finally, and
	 * any IOException is printed and rethrown so the caller can delete the partial file.
	 */
	private static void copyStream(AssetFileDescriptor input, File destination) throws IOException {

		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			byte[] buffer = new byte[8192];

			inputStream = new BufferedInputStream(input.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destination));

			int n = 0;
			while (-1 != (n = inputStream.read(buffer))) {
				outputStream.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private String getPhotoPath(int photoNumber) {

		String filePath = "";

		String[] photoFiles;
		photoFiles = getResources().getStringArray(R.array.Gallery197065_photo_files);
		// Blank array entries give "", which every caller checks before acting. A position outside
		// the array throws ArrayIndexOutOfBoundsException.
		if (!"".equals(photoFiles[photoNumber])) {
			filePath = "Gallery197065/gallery_945527_817706_197065/" + photoFiles[photoNumber];
		}
		return filePath;
	}

	/**
	 * Sets photoNumber as wallpaper. On newer builds, or where "set as" is supported, it copies
	 * the file, finds or creates its MediaStore row and offers an ACTION_ATTACH_DATA chooser.
	 * Otherwise it writes the asset straight to WallpaperManager.
	 */
	private void applyWallpaper(int photoNumber) {

		String photoPath;
		InputStream wallpaperStream;
		Intent setAsIntent;
		Intent wallpaperIntent = null;
		Uri fileUri;

		if (canSetWallpaper) {

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSetAsSupported()) {

				if (canSetWallpaper) {
					photoPath = getPhotoPath(photoNumber);
					if (photoPath != "") {

						fileUri = prepareWallpaperFile(photoNumber, canSetWallpaper);
						File wallpaperFile = new File(fileUri.getPath());
						String filePath = wallpaperFile.getAbsolutePath();
						Uri contentUri = null;

						// Looks up an existing MediaStore row by file path, so repeated requests
						// reuse one row. A row is inserted only if none exists and the copied file
						// is present.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{filePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (wallpaperFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (contentUri != null) {
							wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(contentUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							// Read and write grants let the chosen app open the content URI, and
							// NEW_TASK is added because the chooser is started with its own flags.
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							setAsIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
							setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();

							try {
								startActivity(setAsIntent);
							} catch (ActivityNotFoundException anfe) {
								// If no app handles the chooser, the code first tries the helper's
								// wallpaper picker and only then sets the stream directly.
								if (WallpaperHelper.canPickWallpaper()) {
									WallpaperHelper.pickWallpaper(this);
								} else {
									// Try using the simple wallpaper mechanism instead
									try {
										if (photoPath != "") {
											try {
												// The flag is raised before setStream so that the
												// change broadcast sees it. It is cleared again on
												// failure so no false success toast appears.
												wallpaperPending = true;
												wallpaperStream = getResources().getAssets().open(photoPath);
												try {
													WallpaperManager.getInstance(this).setStream(wallpaperStream);
												} finally {
													wallpaperStream.close();
												}
												getActivityTitleForAnalytics();
											} catch(IOException ioe) {
												// Cancel wallpaper change
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {}
								}
							}
						}
					}
				}
			} else {
				// Used on older builds without "set as" support: the asset is streamed directly
				// into WallpaperManager with no file copy.
				photoPath = getPhotoPath(photoNumber);
				if (photoPath != "") {
					try {
						wallpaperPending = true;
						wallpaperStream = getResources().getAssets().open(photoPath);
						try {
							WallpaperManager.getInstance(this).setStream(wallpaperStream);
						} finally {
							wallpaperStream.close();
						}
						getActivityTitleForAnalytics();
					} catch(IOException ioe) {
						// Cancel wallpaper change
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
}
