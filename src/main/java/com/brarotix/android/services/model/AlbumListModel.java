/*
 * Reads and writes a JSON object whose "albums" array holds one entry per AlbumModel. Each entry
 * goes through AlbumModel's toObject when reading and through its toString when writing.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Albums read from the "albums" array of a response.
 */
public class AlbumListModel implements Serializable {

    private final String TAG = "AlbumListModel";
    private final String ALBUMS = "albums";

    List<AlbumModel> albumList = new ArrayList<>();

    public List<AlbumModel> getAlbumList() {
        return albumList;
    }

    public boolean toObject(String jsonObject) {
        boolean result = false;
        try {
            JSONArray albums = new JSONObject(jsonObject).getJSONArray(ALBUMS);
            // Set only once the array is found, so an empty "albums" array still gives true.
            result = true;
            for (int i = 0; i < albums.length(); i++) {
                AlbumModel albumModel = new AlbumModel();
                result &= albumModel.toObject(albums.getJSONObject(i).toString());
                // The album is added even when its own parse gave false. Entries go on the end of
                // the list, so a second call keeps the first call's albums.
                albumList.add(albumModel);
            }
        } catch (Exception ex) {
            Log.d(TAG, "Json Exception : " + ex);
            result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        // Stays null when any album's string is not JSON object text.
        String returnString = null;
        try {
            JSONArray albums = new JSONArray();
            for (AlbumModel albumModel : albumList) {
                albums.put(new JSONObject(albumModel.toString()));
            }
            returnString = new JSONObject().put(ALBUMS, albums).toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
