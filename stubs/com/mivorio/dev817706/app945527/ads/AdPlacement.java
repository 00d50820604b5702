// Stand-in for the ad network's placements, used only by the AdLoader stand-in.
package com.mivorio.dev817706.app945527.ads;

public enum AdPlacement {
    CONTENT
}
