/*
 * Shows a swipeable pager of photos packaged as app assets, whose file names, titles and captions
 * come from three parallel string arrays indexed by page position. The adapter builds one viewer
 * fragment per page and keeps weak references to live ones, so the caption toggle can reach pages
 * that are not current; captionState is the shared flag, and it is saved and restored across
 * recreation. The context and options menus lead to sharing the current photo through a content
 * Uri, or to setting it as wallpaper. The wallpaper path checks storage permission, copies the
 * asset into a folder under the public Pictures directory, registers it with the media store and
 * opens a set-as chooser, writing the asset straight to WallpaperManager when that cannot be used.
 * A wallpaper-changed receiver, registered in onCreate and unregistered in onDestroy, shows a
 * success toast only while such a direct write is pending.
 */
package com.mivorio.dev817706.app945527;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
// Activity for the Gallery197065 feature
public class Gallery197065_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Both are created in onCreate, so every menu, permission and page callback below relies on
     * onCreate having run first.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Set to 2 on each ensureStoragePermission call; onRequestPermissionsResult matches this with
     * the literal case 2, so the two must stay equal.
     */
    private int permissionRequestCode;
    int startIndex = -1;
    /**
     * When true, onCreate jumps to the "index_position" intent extra; nothing in this class
     * assigns it after construction.
     */
    private boolean restoreIndexFromExtras = true;

    // Feature settings
    private boolean wallpaperEnabled = !DeviceCheck.isWallpaperRestricted();
    /**
     * Gates the context menu entry, the toolbar share action and createShareIntent, which returns
     * null when this is false.
     */
    private boolean shareEnabled = true;
    /**
     * While false, onCreateOptionsMenu removes the captions item, so the toggle in
     * onOptionsItemSelected cannot be reached.
     */
    private boolean captionsEnabled = false;

    /**
     * Static, so every instance shares it; isParentReachable delegates to it with the fixed key
     * "material".
     */
    private static MivorioActivity.ParentHelper activityHelper = new MivorioActivity.ParentHelper();
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the change
     * broadcast arrives, so the toast follows only a write this activity started.
     */
    private boolean wallpaperPending = false;

    /**
     * Takes captionsEnabled (false) at construction; onCreate and onRestoreInstanceState then
     * overwrite it from the saved "CaptionState" key, defaulting to true when the key is missing.
     */
    private boolean captionState = captionsEnabled;

    /**
     * Obtained in onCreate before the adapter exists, so each fragment built in getItem receives
     * it.
     */
    private ImageCache imageCache = null;

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    /**
     * Supplies one PhotoViewerFragment per asset photo and records which fragment currently serves
     * each position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Position mapped to a weak reference to the fragment last instantiated there. Entries are
         * cleared on destroy rather than removed, so get() on a stored reference can return null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is the length of the file-name array; the titles and captions arrays
            // are read at the same index, so they need at least as many entries.
            return getResources().getStringArray(R.array.Gallery197065_photo_files).length;
        }

        @Override
        public Fragment getItem(int index) {
            Resources resources = getResources();
            if (resources == null) {
                return null;
            }
            String[] photoFiles  = resources.getStringArray(R.array.Gallery197065_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery197065_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery197065_photo_captions);
            if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                return null;
            }
            // The asset path joins two fixed folders and the file name, the same form getPhotoPath
            // builds; "a.jpg" becomes "Gallery197065/gallery_945527_817706_197065/a.jpg". New
            // pages get the current captionState, so they match the last toggle.
            return PhotoViewerFragment.newInstance("Gallery197065" + "/" + "gallery_945527_817706_197065" + "/" + photoFiles[index], photoTitles[index], photoCaptions[index], captionState, imageCache);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the reference after the base class removes the fragment lets the caption
            // toggle skip this position.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment the manager already holds for this position, or
            // builds one through getItem; the cast assumes every page is a PhotoViewerFragment.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                // Replaces any earlier reference for this position, so the map tracks only the
                // newest fragment.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

    }

    @Override
    protected void setContentView() {
        // The layout must provide R.id.pager and R.id.contentAdLayout, both looked up in onCreate.
        setContentView(R.layout.photo_main);
    }

    // Initialize the fragment manager and the view pager
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery197065_activity_title);

        if (savedInstanceState != null) {
            // Restored before the adapter is created, so the first fragments start with the saved
            // caption state.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Pairs with unregisterReceiver in onDestroy; the receiver only reacts while
        // wallpaperPending is set.
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // A 16 dp gap converted to pixels for this display; at density 2.0 that is 32 px between
        // pages.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        // Page events drive updateFragmentState, which keeps caption visibility in sync while
        // swiping.
        viewPager.setOnPageChangeListener(this);

        if (restoreIndexFromExtras) {
            Bundle extras = getIntent().getExtras();
            int indexPos = -1;
            if (extras != null) {
                // A missing extra leaves -1, and the pager stays on page 0; a present index is
                // shown without animation.
                indexPos = extras.getInt("index_position", -1);
            }
            if (indexPos != -1) {
                viewPager.setCurrentItem(indexPos, false);
            }
        }

        LinearLayout bannerContainer = findViewById(R.id.contentAdLayout);
        // The same banner load is repeated in onDelayedAdLoad.
        AdLoader.loadBanner(this, bannerContainer, AdPlacement.CONTENT);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery197065_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {

        // Maps the two unpinned detail styles to their pinned counterparts; any other style passes
        // through unchanged.
        int res = super.getDetailOverridesResId();

        if (res == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            res = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (res == R.style.DetailOverrides_UnpinnedNoImage) {
            res = R.style.DetailOverrides_PinnedNoImage;
        }

        return res;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        if (inState != null) {
            // Reads the same key onSaveInstanceState writes, again defaulting to true.
            captionState = inState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(inState);
    }

    /**
     * Positions outside 0..count-1 are ignored, which covers position + 1 past the last page.
     * instantiateItem returns the live fragment or creates it through getItem, and it also
     * refreshes the weak reference map.
     */
    private void updateFragmentState(int position, boolean showCaption, boolean immediateUpdate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewer =  (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (photoViewer != null) {
                photoViewer.setCaptionState(showCaption, immediateUpdate);
            }
        }
    }

    // Copy content of an asset file to an arbitrary destination file
    private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {

        // 8 KiB, 8192 bytes, per read.
        final int DEFAULT_BUFFER_SIZE = 1024 * 8;

        InputStream in = null;
        OutputStream out = null;

        try {
            int n;
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            // read returns -1 at end of stream; each pass writes exactly n bytes, so a short final
            // block is copied without padding.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // Logged and rethrown, so exportPhotoToPictures sees the failure and deletes the
            // partial file; the finally block still closes both streams.
            throw e;
        }
        finally {
            // Close failures are logged and rethrown too; one thrown here replaces an exception
            // already leaving the try block.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Generate a unique file URL string given the output directory, file name and extension
    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        int i = 0;
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    // Copy the photo asset into the public Pictures directory under a unique file name.
    // @return file Uri of the destination, or null if no destination could be determined
    private Uri exportPhotoToPictures(int position, boolean isWallpaper) {

        String srcUri = getPhotoPath(position);
        // getPhotoPath returns "" for an out-of-range index or a blank file name.
        if (srcUri == "") {
            return null;
        }

        Uri destUri = null;

        // Parse source URI into path + name + extension
        Uri parsedUri = Uri.parse(srcUri);
        if (parsedUri != null) {

            String fileName = parsedUri.getLastPathSegment();
            // The extension keeps its dot and starts at the last one: "photo.v2.png" gives ".png".
            String extension = fileName.substring(fileName.lastIndexOf("."));

            // For wallpaper the base name is replaced by "wallpaper" but the extension is kept, so
            // repeated exports become wallpaper.png, wallpaper1.png and so on.
            if (isWallpaper) {
                if (fileName != null && !"".equals(fileName)) {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
                else {
                    fileName = "wallpaper";
                    extension = ".jpg";
                }
            }
            else if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                extension = ".jpg";
            }

            // Path of the destination directory
            File dstFile = null;
            File pictureDir;
            // Both branches end at the same app folder inside Pictures on external storage; FROYO
            // added the public-directory call, and older builds build the path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Twice Wallpaper K-Pop HD");
            }
            else {
                pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Twice Wallpaper K-Pop HD");
            }
            if (!pictureDir.exists()) {
                // mkdirs also creates any missing parent directories.
                pictureDir.mkdirs();
            }

            String destPathStr = pictureDir.getAbsolutePath();
            if (destPathStr != null) {
                destPathStr = uniqueFileUrl(destPathStr, fileName, extension);
            }

            if (destPathStr != null) {
                destUri = Uri.parse(destPathStr);
                if (destUri != null) {
                    dstFile = new File(destUri.getPath());
                }
            }

            // An IOException during the copy is logged and the partial file deleted. The destination
            // Uri is returned either way; the caller finds no file there.
            if (dstFile != null) {
                try {
                    // openFd needs the asset stored uncompressed in the package; otherwise it
                    // throws an IOException, which takes the catch branch below.
                    AssetFileDescriptor srcFd = getResources().getAssets().openFd(srcUri);
                    copyAssetToFile(srcFd, dstFile);
                    // trigger mediascan for new file
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                }
                catch (IOException e) {
                    e.printStackTrace();
                    // Deletes whatever the failed copy left behind.
                    dstFile.delete();
                }
            }
        }

        // Null only when the source path is empty or cannot be parsed; after a failed copy the Uri
        // is still returned, and no file exists there.
        return destUri;
    }

    /**
     * With the permission already granted, the wallpaper is applied at once. Otherwise the request
     * is made, after a rationale dialog when the platform asks for one, and
     * onRequestPermissionsResult resumes the work.
     */
    private void ensureStoragePermission() {
        // Check if we have permissions to write to the Pictures directory
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Explain why the permission is needed and request it once the user confirms
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; cancel shares the
                        // listener and just closes the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                // Request permission
                                ActivityCompat.requestPermissions(Gallery197065_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                break;
                            }
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(R.string.file_save_permission_request).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            }
            else {
                // Request permission
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
            }
        }
        else {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {

            case 2: {

                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page that is current when the result arrives, which can differ from
                    // the page shown when the user asked.
                    applyWallpaper(viewPager.getCurrentItem());
                }

            }
            // A denied or empty result ends here with no message to the user.
            break;

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Menu group ids, not item ids, identify the actions (every item id is 0);
            // onContextItemSelected switches on group 1 for wallpaper and 3 for share.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);   // Set as Wallpaper
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);       // Share
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int index = viewPager.getCurrentItem();
        // Guards against a pager with no valid current page; unhandled items go to the base class.
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {

            case 1: {

                // Set as wallpaper
                if (wallpaperEnabled) {
                    ensureStoragePermission();
                }

            }
            break;

            // Reported as handled with no action; neither menu in this class adds an item in group
            // 2.
            case 2: {

            }
            break;

            case 3: {

                // Share
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(index);
                    // createShareIntent yields null when sharing is off or the page has no photo
                    // path.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }

            }
            break;

            default: {
                return super.onContextItemSelected(item);
            }
        }

        return true;
    }

    private Intent createShareIntent(int index) {

        Intent shareIntent = null;

        if (shareEnabled) {

            shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is always image/jpeg, whatever the asset's extension.
            shareIntent.setType("image/jpeg");

            String path = getPhotoPath(index);
            if (path != "") {
                // Add provider prefix for FileAssetProvider
                Uri uri = Uri.parse("content://com.mivorio.dev817706.app945527.provider.FileAssetProvider" + "/" + path);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            else {
                shareIntent = null;
            }
        }

        if (shareIntent != null) {
            // Wrapped in a chooser so the user picks the target app each time.
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        else {
            return null;
        }
    }

    /**
     * Returns "" for an index outside the array or a blank entry; callers test for "" before using
     * the path.
     */
    private String getPhotoPath(int index) {
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery197065_photo_files);
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            path = "Gallery197065" + "/" + "gallery_945527_817706_197065" + "/" + photoFiles[index];
        }
        return path;
    }

    private void applyWallpaper(int index) {

        if (!wallpaperEnabled) {
            return;
        }

        // Takes the export-and-chooser route from GINGERBREAD on, or when the helper reports
        // set-as support; otherwise it writes the asset directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSetAsSupported()) {

            if (wallpaperEnabled) {

                String path = getPhotoPath(index);
                if (path != "") {

                    // isWallpaper is true here, so the copy is named "wallpaper" plus the asset's
                    // extension.
                    Uri photoUri = exportPhotoToPictures(index, wallpaperEnabled);
                    File wallpaperFile = new File(photoUri.getPath());
                    String filePath = wallpaperFile.getAbsolutePath();

                    ContentResolver contentResolver = getContentResolver();
                    // Looks for an existing media store row with this exact file path; a match
                    // with _ID 42 gives a content Uri ending in "/42".
                    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
                    Uri contentUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {

                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the chosen app read and write the image through the content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            // On success the method returns without setting wallpaperPending, so
                            // no success toast follows this route.
                            startActivity(chooserIntent);
                            return;
                        }
                        catch (ActivityNotFoundException ex) {
                            // With no handler for the chooser, the system wallpaper picker is
                            // tried first, then the direct write below.
                            if (WallpaperHelper.canPickWallpaper()) {
                                WallpaperHelper.pickWallpaper(this);
                                return;
                            }
                        }

                        try {
                            if (path != "") {
                                try {
                                    // Set before setStream so the wallpaper-changed broadcast
                                    // triggered by the write finds it true.
                                    wallpaperPending = true;
                                    InputStream istr = this.getResources().getAssets().open(path);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(istr);
                                    }
                                    finally {
                                        // Closed in finally, so the asset stream is released even
                                        // when setStream throws.
                                        istr.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                                catch (IOException e) {
                                    // Cleared on failure so a later wallpaper change from
                                    // elsewhere does not show the success toast.
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException ex) {
                        }

                    }

                }
            }
        }
        else {

            // Direct write on older platforms without set-as support; no copy is exported to
            // Pictures.
            String path = getPhotoPath(index);
            if (path != "") {
                try {
                    wallpaperPending = true;
                    InputStream istr = this.getResources().getAssets().open(path);
                    try {
                        WallpaperManager.getInstance(this).setStream(istr);
                    }
                    finally {
                        istr.close();
                    }
                    getActivityTitleForAnalytics();
                }
                catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    private final class WallpaperResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is reset after the toast, so a broadcast only produces a toast when a
            // direct write preceded it.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // Remove the options for features that are disabled
        if (menu != null) {
            if (!captionsEnabled) {
                // Items for disabled features are removed from the inflated resource before
                // display.
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Share is added in code with the R.id.share id, so onOptionsItemSelected handles it
            // with the resource items.
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (share != null) {
                // Always shown, which keeps share in the toolbar.
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (share != null) {
                    share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    share.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.share: {

                // Shares whatever page is current when the toolbar action is tapped.
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                return true;
            }

            case R.id.set_as_wallpaper: {

                ensureStoragePermission();
                return true;
            }

            case R.id.captions: {

                // Toggle captions for all items
                captionState = !captionState;
                int currentPage = viewPager.getCurrentItem();
                updateFragmentState(currentPage, captionState, true);
                // Only positions whose weak reference still resolves are updated; pages rebuilt
                // later get the new state from getItem or from updateFragmentState during a swipe.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment photoViewer = (PhotoViewerFragment) fragment;
                    if (i != currentPage && photoViewer != null) {
                        photoViewer.setCaptionState(captionState, false);
                    }
                }
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both the page at position and the one after it are on screen, so both are
        // brought in line with captionState.
        updateFragmentState(position, captionState, false);
        updateFragmentState(position + 1, captionState, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's currentView before the newly selected page is updated.
        viewPager.currentView = null;
        updateFragmentState(position, captionState, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from the shared activity_000_classes resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner into the same container onCreate uses.
        LinearLayout bannerContainer = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, bannerContainer, AdPlacement.CONTENT);
    }

}
