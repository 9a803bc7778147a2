/*
 * Holds one album's id, image url, caption and notification value, and converts them to and from
 * JSON text. toObject fills the fields from a JSON string and reports success as a boolean.
 * toString builds a JSON string from the fields. Neither method throws: each logs a failure and
 * returns false or null. The notification key is read twice, once as raw text and once as a number
 * that sets is_notified.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class AlbumModel implements Serializable {

    private final String TAG = "PhotoModel";
    private final String ALBUM_ID = "album_id";
    private final String NOTIFICATION = "notification";
    private final String IMAGE_URL = "image_url";
    private final String CAPTION = "caption";

    String album_id = null;
    String image_url = null;
    String caption = null;
    String notification = null;
    /**
     * Set from the notification value in toObject and written back as "1" or "0" by toString.
     */
    boolean is_notified = false;

    public boolean is_notified() {
        return is_notified;
    }

    public void setIs_notified(boolean is_notified) {
        this.is_notified = is_notified;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    /**
     * Keys missing from the input leave their fields unchanged, so a second call merges into
     * earlier values, but is_notified is recomputed on every successful parse. Returns false only
     * when the text does not parse as a JSON object.
     */
    public boolean toObject(String jsonObject) {
        boolean result = true;
        try {
            JSONObject json = new JSONObject(jsonObject);
            if (json.has(ALBUM_ID)) {
                album_id = json.getString(ALBUM_ID);
            }
            if (json.has(NOTIFICATION)) {
                notification = json.getString(NOTIFICATION);
            }
            if (json.has(IMAGE_URL)) {
                image_url = json.getString(IMAGE_URL);
            }
            if (json.has(CAPTION)) {
                caption = json.getString(CAPTION);
            }

            // getInt also accepts numeric text. So 2 or "1" gives true, while "0", a missing key
            // or text like "yes" gives false.
            int temp = 0;
            try {
                temp = json.getInt(NOTIFICATION);
            } catch (Exception e) {
                // missing or non-numeric value counts as not notified
            }
            if (temp > 0) {
                is_notified = true;
            } else {
                is_notified = false;
            }

        } catch (Exception ex) {
            Log.d(TAG, "Json Exception : " + ex);
            result = false;
        }
        return result;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public String toString() {
        String returnString = null;
        try {
            JSONObject jsonMain = new JSONObject();
            jsonMain.put(ALBUM_ID, album_id);
            jsonMain.put(IMAGE_URL, image_url);
            jsonMain.put(NOTIFICATION, notification);
            jsonMain.put(CAPTION, caption);
            String temp = "0";
            if (is_notified) {
                temp = "1";
            }
            // This second put replaces the raw notification text written just above, so the output
            // carries only the flag as "1" or "0". Null fields are left out, because
            // JSONObject.put removes a key whose value is null.
            jsonMain.put(NOTIFICATION, temp);
            returnString = jsonMain.toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
