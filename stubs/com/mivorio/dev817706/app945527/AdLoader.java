// Stand-in for the ad network's banner loader: the network itself is not part of this project.
// It loads no ad and leaves the ad container empty.
package com.mivorio.dev817706.app945527;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev817706.app945527.ads.AdPlacement;

public final class AdLoader {

    private AdLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout container, AdPlacement placement) {
    }
}
