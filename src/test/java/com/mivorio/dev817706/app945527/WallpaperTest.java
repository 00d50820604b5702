/*
 * Tests the set-as-wallpaper route from both screens. With storage permission granted, choosing it
 * copies the asset into a folder under the public Pictures directory, naming repeat copies
 * wallpaper.jpg and then wallpaper1.jpg. It then starts a chooser around an ACTION_ATTACH_DATA
 * intent whose data lies under MediaStore's external images Uri. Without the permission the screen
 * requests it with code 2, and a denial starts nothing. A rationale dialog asks first when the
 * system says to. When the system picker resolves ACTION_SET_WALLPAPER, the viewer starts it.
 */
package com.mivorio.dev817706.app945527;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static void chooseSetAsWallpaper(Gallery197065 grid, int position) {
        Screens.cell(grid, position).performLongClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
    }

    private static void grantStorage() {
        // The grant is made on the application, so permission checks from any screen pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void grantedCopyGoesToPicturesUnderFreeNamesAndAttachDataChooserStarts() throws Exception {
        grantStorage();
        Gallery197065 grid = Screens.launchGrid();
        chooseSetAsWallpaper(grid, 0);

        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Only the part before the last slash is compared, because the row id at the end varies.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                attach.getData().toString().substring(0, attach.getData().toString().lastIndexOf('/')));

        // Takes the first entry under Pictures, which here is the single folder the copy created.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()[0];
        byte[] asset;
        try (InputStream in = grid.getAssets().open("Gallery197065/gallery_945527_817706_197065/photo_red.jpg")) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset, Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));

        // A second copy of the same photo must not overwrite the first, so it must get the next
        // free name.
        chooseSetAsWallpaper(grid, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(grid).getNextStartedActivity().getAction());
        assertArrayEquals(asset, Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void deniedRequestStartsNothing() throws Exception {
        Gallery197065 grid = Screens.launchGrid();
        chooseSetAsWallpaper(grid, 0);
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        // Removes the recorded permission-screen intent, so the later null check sees only what
        // happens after the result.
        shadowOf(grid).getNextStartedActivity(); // the system's permission screen

        grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void viewerRationaleDialogAsksForPermissionOnOk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery197065_Content viewer = PhotoViewerTest.openFromGrid(0).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // With rationale on, no request is made until the dialog is answered.
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks posted by the button click before the recorded request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void viewerStartsSystemPickerWhereNoAppTakesTheChooser() throws Exception {
        grantStorage();
        // checkActivities makes startActivity fail for intents that nothing resolves, so only the
        // registered picker can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery197065_Content viewer = PhotoViewerTest.openFromGrid(1).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }
}
