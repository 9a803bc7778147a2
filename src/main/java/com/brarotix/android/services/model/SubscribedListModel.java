/*
 * Adds the all-albums flag to the album list it extends. toObject reads the flag and then hands
 * the same text to the parent for "albums", and toString writes the flag beside the parent's
 * albums.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import org.json.JSONObject;

import java.util.List;

/**
 * The albums a user gets alerts for, and whether the user gets alerts for all albums
 * ("all_albums_notification" 1 or 0).
 */
public class SubscribedListModel extends AlbumListModel {

    private final String TAG = "SubscribedListModel";
    private final String ALL_ALBUMS_NOTIFICATION = "all_albums_notification";

    boolean all_albums_notification = false;

    public boolean is_all_albums_notification() {
        return all_albums_notification;
    }

    public List<AlbumModel> getSubscribed_albums_List() {
        return getAlbumList();
    }

    @Override
    public boolean toObject(String jsonObject) {
        boolean result = false;
        try {
            // Any value above zero counts as on: 2 gives true, and 0 or -1 give false. A missing
            // key throws before the albums are read.
            all_albums_notification = new JSONObject(jsonObject).getInt(ALL_ALBUMS_NOTIFICATION) > 0;
            result = super.toObject(jsonObject);
        } catch (Exception ex) {
            Log.d(TAG, "Json Exception : " + ex);
        }
        return result;
    }

    @Override
    public String toString() {
        String returnString = null;
        try {
            returnString = new JSONObject(super.toString())
                    .put(ALL_ALBUMS_NOTIFICATION, all_albums_notification ? 1 : 0).toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
