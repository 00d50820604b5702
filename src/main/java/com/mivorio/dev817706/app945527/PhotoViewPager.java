/*
 * A ViewPager that also holds a package-visible reference to its front page view, which the viewer
 * sets and clears.
 */
package com.mivorio.dev817706.app945527;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The viewer's pager of photos. */
public class PhotoViewPager extends ViewPager {

    /** The page view in front; the viewer drops it when another page is selected. */
    View currentView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the pager is inflated from layout XML.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
