package com.brarotix.android.services.model;

import android.util.Log;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Turns alerts on or off for one album, or for all albums when album_id is not set. A null
 * album_id is left out of the JSON.
 */
public class SetAlertDataModel implements Serializable {

    private final String TAG = "SetAlertDataModel";
    private final String SET_ALERT = "set_alert";
    private final String ALBUM_ID = "album_id";
    private final String API_TOKEN = "api_token";

    boolean set_alert = false;
    String album_id = null;
    String api_token = null;

    public void setSet_alert(boolean set_alert) {
        this.set_alert = set_alert;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    @Override
    public String toString() {
        String returnString = null;
        try {
            JSONObject jsonMain = new JSONObject();
            jsonMain.put(SET_ALERT, set_alert);
            jsonMain.put(ALBUM_ID, album_id);
            jsonMain.put(API_TOKEN, api_token);
            returnString = jsonMain.toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
