/*
 * Static checks against Build.VERSION.SDK_INT that decide which wallpaper routes are offered, plus
 * a call that starts ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev817706.app945527;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** Which ways of setting a wallpaper this Android release offers, and the system picker. */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /** The "set as" (ACTION_ATTACH_DATA) route came with WallpaperManager in Android 2.0. */
    public static boolean isSetAsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /** The system wallpaper picker takes ACTION_SET_WALLPAPER from Android 2.0 on. */
    public static boolean canPickWallpaper() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    public static void pickWallpaper(Activity activity) {
        // startActivity throws ActivityNotFoundException when no activity handles
        // ACTION_SET_WALLPAPER, and nothing here catches it.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
