/*
 * Adds paging to the photo list it extends. toObject reads both page numbers before handing the
 * same text to the parent for "photos", and toString adds them to the parent's output.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import org.json.JSONObject;

/**
 * One page of search results: the photos, the page's number and the number of the last page.
 */
public class SearchListModel extends LatestListModel {

    private final String TAG = "SearchListModel";
    private final String CURRENT_PAGE = "current_page";
    private final String LAST_PAGE = "last_page";

    int current_page = 0;
    int last_page = 0;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    /**
     * This is the same list object the parent fills, not a copy.
     */
    public java.util.List<PhotoModel> getSearch_list() {
        return getPhotoModelList();
    }

    /**
     * Both page numbers are required as well as the photos.
     */
    @Override
    public boolean toObject(String jsonObject) {
        boolean result = false;
        try {
            JSONObject json = new JSONObject(jsonObject);
            current_page = json.getInt(CURRENT_PAGE);
            // A missing page key throws here, which skips the photos and returns false.
            // current_page may already hold the new value.
            last_page = json.getInt(LAST_PAGE);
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
            // When the parent's toString gives null, parsing it throws, and this method returns
            // null too.
            returnString = new JSONObject(super.toString())
                    .put(CURRENT_PAGE, current_page)
                    .put(LAST_PAGE, last_page).toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
