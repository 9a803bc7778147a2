package com.brarotix.android.services.model;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A photo list read from the "photos" array of a response.
 */
public class LatestListModel implements Serializable {

    private final String TAG = "LatestListModel";
    private final String PHOTOS = "photos";

    List<PhotoModel> photoModelList = new ArrayList<>();

    public List<PhotoModel> getPhotoModelList() {
        return photoModelList;
    }

    /**
     * False when the text is not a JSON object, "photos" is missing or a photo does not parse.
     */
    public boolean toObject(String jsonObject) {
        boolean result = false;
        try {
            JSONArray photos = new JSONObject(jsonObject).getJSONArray(PHOTOS);
            result = true;
            for (int i = 0; i < photos.length(); i++) {
                PhotoModel photoModel = new PhotoModel();
                result &= photoModel.toObject(photos.getJSONObject(i).toString());
                photoModelList.add(photoModel);
            }
        } catch (Exception ex) {
            Log.d(TAG, "Json Exception : " + ex);
            result = false;
        }
        return result;
    }

    /**
     * Returns null if building fails.
     */
    @Override
    public String toString() {
        String returnString = null;
        try {
            JSONArray photos = new JSONArray();
            for (PhotoModel photoModel : photoModelList) {
                photos.put(new JSONObject(photoModel.toString()));
            }
            returnString = new JSONObject().put(PHOTOS, photos).toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
