/*
 * Checks the share item of the long-press menus in the grid and the viewer. Choosing it must start
 * a chooser that wraps ACTION_SEND, with a stream Uri pointing at the photo through
 * FileAssetProvider. The grid test also reads that Uri back through the ContentResolver and
 * compares the bytes with the asset.
 */
package com.mivorio.dev817706.app945527;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest {

    private static final String PHOTO = "Gallery197065/gallery_945527_817706_197065/photo_green.jpg";

    /**
     * Unwraps the chooser, checks both actions and returns the EXTRA_STREAM Uri of the inner
     * intent.
     */
    private static Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void viewerLongPressOnPhotoSharesThatPhoto() throws Exception {
        Gallery197065_Content viewer = PhotoViewerTest.openFromGrid(1).get();
        PhotoViewerTest.currentPage(viewer).findViewById(R.id.photo).performLongClick();
        // Item 1 of the long-press menu is share. WallpaperTest uses item 0 for set-as-wallpaper.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertTrue(sharedStream(shadowOf(viewer).getNextStartedActivity()).toString().endsWith(PHOTO));
    }

    @Test
    public void gridLongPressShareSendsTheProviderUriOfTheAsset() throws Exception {
        Gallery197065 grid = Screens.launchGrid();
        Screens.cell(grid, 1).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(1);

        Uri stream = sharedStream(shadowOf(grid).getNextStartedActivity());
        assertEquals("content://com.mivorio.dev817706.app945527.provider.FileAssetProvider/" + PHOTO, stream.toString());

        byte[] asset;
        try (InputStream in = grid.getAssets().open(PHOTO)) {
            asset = in.readAllBytes();
        }
        // openInputStream reaches the provider's openAssetFile with mode "r", so the bytes come
        // from the same asset.
        try (InputStream in = grid.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset, in.readAllBytes());
        }
    }
}
