package com.brarotix.android.album;

import android.os.Bundle;

import com.brarotix.android.latest.LatestListFragment;

/**
 * An album's photos in the photo feed's grid, with its ads; a tap opens the photo viewer.
 */
public class PhotosListFragment extends LatestListFragment {

    public static PhotosListFragment newInstance(String album_id, String title, String type) {
        PhotosListFragment fragment = new PhotosListFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        args.putString(ALBUM_ID, album_id);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }
}
