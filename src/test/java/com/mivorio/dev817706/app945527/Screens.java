/*
 * Test helpers that start screens the way Android does and block until image loads finish. launch
 * resolves the launcher activity through the package manager and drives it through setup.
 * launchGrid casts the result to the grid and waits for it. waitForImages polls views whose tag
 * still marks a pending load, a tag that ImageLoadTask clears once it applies a drawable.
 */
package com.mivorio.dev817706.app945527;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app's screens the way Android does, and waits for what they load in the background. */
final class Screens {

    private Screens() {
    }

    /** Starts the activity that the manifest names for the launcher, as a launcher does. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the returned activity has
        // a laid-out view.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    static Gallery197065 launchGrid() throws ClassNotFoundException {
        Gallery197065 grid = (Gallery197065) launch().get();
        waitForImages(grid.recyclerView);
        return grid;
    }

    static View cell(Gallery197065 grid, int position) {
        // Only positions that are currently laid out have a view holder.
        return grid.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until no image view below the root waits for its decoded asset. */
    static void waitForImages(View root) {
        // This allows at most 500 rounds of 10 ms, about five seconds, and then returns without
        // failing. Each round runs queued main-looper tasks so that finished decodes can deliver
        // onPostExecute.
        for (int i = 0; i < 500 && waitingImages(root); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs anything the final round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean waitingImages(View view) {
        if (view instanceof ImageView) {
            return view.getTag() != null;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (waitingImages(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
