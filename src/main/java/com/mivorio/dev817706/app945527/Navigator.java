/*
 * Thin static wrapper that starts the given intent from the given activity, adding no flags.
 */
package com.mivorio.dev817706.app945527;

import android.app.Activity;
import android.content.Intent;

/** Starts one screen from another. */
public final class Navigator {

    private Navigator() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
