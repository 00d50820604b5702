/*
 * Callback that receives the adapter position of the tapped grid photo.
 */
package com.mivorio.dev817706.app945527;

/** Told which photo of the grid was tapped. */
public interface ItemClickListener {
    void onPhotoClicked(int position);
}
