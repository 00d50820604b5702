/*
 * Robolectric tests of the launch screen. The grid must have the expected title, no Up, an ad
 * container, and one cell per entry of the thumbnail index array in four columns. Each cell's
 * drawable must be the same object that ImageCache holds under the folder plus the file name,
 * which shows the cell was filled from the cache. A second test reads Glide's decodeFormat field
 * by reflection to check the configured format.
 */
package com.mivorio.dev817706.app945527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest {

    private static final String FOLDER = "Gallery197065/gallery_945527_817706_197065/";

    @Test
    public void launcherOpensGridWithOneCachedThumbnailPerIndexEntry() throws Exception {
        Gallery197065 grid = Screens.launchGrid();

        assertEquals(grid.getString(R.string.Gallery197065_activity_title), grid.getSupportActionBar().getTitle());
        assertFalse("the launcher has no parent to go up to",
                (grid.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertNotNull(grid.findViewById(R.id.contentAdLayout));

        String[] thumbnails = grid.getResources().getStringArray(R.array.Gallery197065_photo_index_files);
        // getChildCount counts only laid-out child views, so this assertion needs every thumbnail
        // to fit on the test screen at once.
        assertEquals(thumbnails.length, grid.recyclerView.getChildCount());
        assertEquals(4, ((GridLayoutManager) grid.layoutManager).getSpanCount());
        ImageCache cache = ImageCache.getInstance(grid);
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = Screens.cell(grid, i).findViewById(R.id.thumbnail);
            // Passing a null task makes this a plain lookup that starts no load.
            BitmapDrawable cached = cache.getDrawable(FOLDER + thumbnails[i], null);
            assertNotNull(thumbnails[i] + " is cached", cached);
            assertSame(cached, thumbnail.getDrawable());
        }
    }

    @Test
    public void glideInitialisesWithTheManifestConfiguration() {
        Glide glide = Glide.get(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(glide, "decodeFormat"));
    }
}
