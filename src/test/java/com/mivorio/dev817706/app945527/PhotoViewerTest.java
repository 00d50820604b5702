/*
 * Tests the path from a grid tap to the photo viewer. openFromGrid clicks a cell, takes the intent
 * the grid started, builds Gallery197065_Content from it and waits for the pager's images. The
 * tests check the opened page, that Up returns to the grid, and that caption visibility and photo
 * loading still work after the activity is recreated.
 */
package com.mivorio.dev817706.app945527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /** Opens the viewer from a tap on the grid's cell at that position. */
    static ActivityController<Gallery197065_Content> openFromGrid(int position) throws Exception {
        Gallery197065 grid = Screens.launchGrid();
        Screens.cell(grid, position).performClick();
        // Robolectric records started intents instead of launching them, so the viewer is built by
        // hand from the recorded one.
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery197065_Content.class.getName(), intent.getComponent().getClassName());
        ActivityController<Gallery197065_Content> viewer = Robolectric.buildActivity(Gallery197065_Content.class, intent).setup();
        Screens.waitForImages(viewer.get().viewPager);
        return viewer;
    }

    static View currentPage(Gallery197065_Content viewer) {
        PhotoViewerFragment page = (PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.viewPager, viewer.viewPager.getCurrentItem());
        return page.getView();
    }

    @Test
    public void tapOnThirdThumbnailOpensViewerOnThirdPhotoAndUpGoesBack() throws Exception {
        Gallery197065_Content viewer = openFromGrid(2).get();

        // Tapping position 2, the third cell, must open the pager on that same index.
        assertEquals(2, viewer.viewPager.getCurrentItem());
        String[] titles = viewer.getResources().getStringArray(R.array.Gallery197065_photo_titles);
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery197065_photo_files).length, viewer.pagerAdapter.getCount());
        View page = currentPage(viewer);
        assertEquals(titles[2], ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertNotNull("the full-size photo is shown", ((android.widget.ImageView) page.findViewById(R.id.photo)).getDrawable());
        assertEquals("captions are off", View.GONE, page.findViewById(R.id.photo_caption).getVisibility());

        shadowOf(viewer).clickMenuItem(android.R.id.home);
        // Up must start the grid class as the viewer's parent and finish the viewer.
        assertEquals(Gallery197065.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void captionStateSurvivesRecreation() throws Exception {
        ActivityController<Gallery197065_Content> controller = openFromGrid(0);
        // recreate destroys the activity and rebuilds it from its saved state, so pages made
        // afterwards do not come from newInstance.
        controller.recreate();
        Gallery197065_Content viewer = controller.get();
        // The third page is made only now, from the state the viewer restored.
        viewer.viewPager.setCurrentItem(2, false);
        // The newly made page loads its photo in the background, so the test waits again before
        // reading it.
        Screens.waitForImages(viewer.viewPager);

        View page = currentPage(viewer);
        assertEquals(View.GONE, page.findViewById(R.id.photo_caption).getVisibility());
        assertNotNull("a restored page still gets its photo", ((android.widget.ImageView) page.findViewById(R.id.photo)).getDrawable());
    }
}
