/*
 * Turns the run of digits at the end of a screen's simple class name into an int.
 */
package com.mivorio.dev817706.app945527;

import android.app.Activity;

/** The number that ends a screen's class name, such as 197065 for Gallery197065. */
public final class ActivityIdResolver {

    private ActivityIdResolver() {
    }

    public static int getActivityId(Activity activity) {
        String name = activity.getClass().getSimpleName();
        int start = name.length();
        while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
            start--;
        }
        try {
            // With no trailing digits the substring is empty, so parseInt throws and -1 is
            // returned. A run too large for an int also ends here.
            return Integer.parseInt(name.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
