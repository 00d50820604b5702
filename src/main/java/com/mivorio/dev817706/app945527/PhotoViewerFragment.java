/*
 * Builds one viewer page from the values set in newInstance. The photo comes from the shared
 * ImageCache or from an ImageLoadTask it starts, and the title and caption come from the arguments
 * Bundle. Caption visibility is kept in a field that is saved across recreation, and
 * setCaptionState can change it before or after the view exists. The cache reference is set
 * directly and not saved, so onCreate fetches the singleton when a restored fragment lacks it.
 */
package com.mivorio.dev817706.app945527;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the viewer: the full-size photo, its title and, while captions are on, its caption. */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_STATE = "caption_state";

    private ImageCache imageCache;
    private boolean captionState;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionState, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        fragment.setArguments(args);
        // These are set on the instance rather than in the Bundle, so only fragments built here
        // have them. The caption state is then carried on through the saved state.
        fragment.imageCache = imageCache;
        fragment.captionState = captionState;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state takes priority. The second argument keeps the current value if the key
            // is missing.
            captionState = savedInstanceState.getBoolean(ARG_CAPTION_STATE, captionState);
        }
        if (imageCache == null) {
            // A page that the pager restores after recreation was not handed the cache.
            imageCache = ImageCache.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_ASSET_PATH);

        ImageView photoView = view.findViewById(R.id.photo);
        // The tag marks the view as waiting for this path. ImageLoadTask applies its result only
        // while the tag still matches.
        photoView.setTag(assetPath);
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageLoadTask(photoView, assetPath));
        if (drawable != null) {
            photoView.setImageDrawable(drawable);
            // A cache hit is shown at once, so the tag is cleared to show that nothing is pending.
            photoView.setTag(null);
        }
        // A long press on the photo opens the screen's context menu.
        getActivity().registerForContextMenu(photoView);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(ARG_CAPTION));
        showCaption();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field makes showCaption do nothing until the next view exists and stops the
        // fragment holding a destroyed view.
        captionView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_CAPTION_STATE, captionState);
    }

    /** Shows or hides the caption, at once or when the page's view is next made. */
    public void setCaptionState(boolean show, boolean immediate) {
        captionState = show;
        // With immediate false only the field changes. The showCaption call in the next
        // onCreateView applies it.
        if (immediate) {
            showCaption();
        }
    }

    private void showCaption() {
        if (captionView != null) {
            captionView.setVisibility(captionState ? View.VISIBLE : View.GONE);
        }
    }
}
