/*
 * Exposes one device flag, computed from the manufacturer reported by android.os.Build.
 */
package com.mivorio.dev817706.app945527;

import android.os.Build;

/** Checks on the device, read from android.os.Build once when the class loads. */
public final class DeviceCheck {

    // Amazon's devices offer no wallpaper setting.
    private static final boolean WALLPAPER_RESTRICTED = "Amazon".equalsIgnoreCase(Build.MANUFACTURER);

    private DeviceCheck() {
    }

    public static boolean isWallpaperRestricted() {
        // The value is fixed when the class loads, using a case-insensitive match, so it never
        // changes while the process runs.
        return WALLPAPER_RESTRICTED;
    }
}
