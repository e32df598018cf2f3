/*
 * Builds one pager page from its arguments: the photo loads through Glide from the assets, title
 * and caption fill the panel, and the panel starts shown or hidden as the arguments say. The
 * screen can later toggle the panel through setCaptionVisible, which works only while the page has
 * its view.
 */
package com.mivorio.dev230101.app322636;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo pager: the photo, with its title and caption in a panel that can be
 * hidden.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    private View captionPanel;

    /**
     * A page for the asset at path. The pages show no ads of their own, so adConfig is not kept.
     */
    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsShown, AdConfig adConfig) {
        // Kept in the arguments so a page the system re-creates through the empty constructor gets
        // them back.
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the arguments newInstance sets.
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Always the state the page was made with; setCaptionVisible does not change the
        // arguments, so a re-created view starts from it again.
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
        // The asset path is prefixed with the android_asset file URI, which Glide reads from the
        // app's assets.
        Glide.with(this).load("file:///android_asset/" + args.getString(ARG_PATH)).into(photo);
        // Long press on the photo opens the screen's wallpaper and share menu.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the old view lets it be freed while the fragment lives on, and turns
        // setCaptionVisible into a no-op.
        captionPanel = null;
    }

    /**
     * Shows or hides the caption panel, fading it when animate is set. A page without its view
     * yet keeps the state it was made with.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Returning when the panel already matches keeps a repeated call from replaying the fade.
        if (captionPanel == null || (captionPanel.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
