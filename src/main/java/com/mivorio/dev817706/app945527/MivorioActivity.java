/*
 * Common base for the screens. onCreate may layer a style over the theme, then builds the view
 * through the subclass's setContentView and sets up Up. ParentHelper resolves Up from the first
 * entry of getParentClassNamesArray. onOptionsItemSelected starts that class with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes the current screen. Subclasses supply the layout, the
 * parent names and several flags through abstract methods.
 */
package com.mivorio.dev817706.app945527;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of both screens: applies the detail overrides to the theme of detail screens, sets the
 * content view, titles the action bar and shows Up when the parent screen can be reached.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether the first class named by getParentClassNamesArray can be started as this
     * screen's parent: it must be loadable and must not be the screen itself.
     */
    public static class ParentHelper {

        // The navigation style is "material" for both screens: Up in the action bar.
        public boolean isParentReachable(MivorioActivity activity, String navigationStyle) {
            return getParentClass(activity) != null;
        }

        static Class<?> getParentClass(MivorioActivity activity) {
            String[] parents = activity.getParentClassNamesArray();
            // A null array, an empty array or one that names this very class all give no parent,
            // so a screen never navigates to itself.
            if (parents == null || parents.length == 0 || parents[0].equals(activity.getClass().getName())) {
                return null;
            }
            try {
                // A name that matches no loadable class gives null instead of propagating the
                // exception.
                return Class.forName(parents[0]);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The style must be applied before super.onCreate and setContentView so that inflated
            // views see the overridden attributes. Passing true lets it replace values the theme
            // already set.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (isToolbarEnabled() && actionBar != null) {
            // Up shows only when the subclass reports a reachable parent. The null check covers
            // themes that provide no action bar.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = ParentHelper.getParentClass(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                // CLEAR_TOP brings back an existing parent instance and removes the screens above
                // it instead of stacking a new copy. finish() also drops this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Hook for a delayed ad load: the screens reload their banner there. */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
