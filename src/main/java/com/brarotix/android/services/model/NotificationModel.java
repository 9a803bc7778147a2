/*
 * Represents a push notification parsed from JSON whose fields sit in a nested data object.
 * toObject copies the title, album title, album id, description and image url from that object.
 * getImage_url adds a scheme when the url lacks one. toString writes a flat JSON object of the
 * title, album title, description and image url. Payload, type and the background flag are set
 * only through setters, and the timestamp is set at construction or through its setter.
 */
package com.brarotix.android.services.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class NotificationModel implements Serializable {

    private final String TAG = "NotificationModel";

    private final String DATA = "data";
    private final String ALBUM_ID = "album_id";
    private final String TITLE = "title";
    private final String ALBUM_TITLE = "album_title";
    private final String TYPE = "type";
    private final String MESSAGE = "description";
    private final String IMAGE = "image_url";

    String title = null;
    String album_title = null;
    String message = null;
    String image_url = null;
    String payload = null;
    /**
     * Captured when the object is created, in Date.toString form, and never taken from the
     * notification JSON.
     */
    String timestamp = new Date().toString();
    String album_id = null;
    String type = null;
    boolean is_background = false;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public NotificationModel() {
        type = null;
    }

    /**
     * Returns false when the text does not parse or has no data object. Missing inner keys keep
     * their current values, and the JSON key "description" fills the message field.
     */
    public boolean toObject(String jsonObject) {
        boolean result = false;
        try {
            JSONObject json = new JSONObject(jsonObject);
            // the fields are nested under the "data" object
            json = json.getJSONObject(DATA);
            if (json.has(TITLE)) {
                title = json.getString(TITLE);
            }
            if (json.has(ALBUM_TITLE)) {
                album_title = json.getString(ALBUM_TITLE);
            }
            if (json.has(ALBUM_ID)) {
                album_id = json.getString(ALBUM_ID);
            }
            if (json.has(MESSAGE)) {
                message = json.getString(MESSAGE);
            }
            if (json.has(IMAGE)) {
                image_url = json.getString(IMAGE);
            }
            result = true;
        } catch (Exception ex) {
            Log.d(TAG, "Json Exception : " + ex);
        }
        return result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean is_background() {
        return is_background;
    }

    public void setIs_background(boolean is_background) {
        this.is_background = is_background;
    }

    public String getTAG() {
        return TAG;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getImage_url() {
        // urls without a scheme get an https one
        if (!TextUtils.isEmpty(image_url) && (!image_url.startsWith("https://") && !image_url.startsWith("http://"))) {
            image_url = "https:" + image_url;
        }
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The output is flat with no data wrapper, so passing it back to toObject returns false.
     * album_id and type are not written, and null fields are dropped.
     */
    public String toString() {
        String returnString = null;
        try {
            JSONObject jsonMain = new JSONObject();
            jsonMain.put(TITLE, title);
            jsonMain.put(ALBUM_TITLE, album_title);
            jsonMain.put(MESSAGE, message);
            jsonMain.put(IMAGE, image_url);
            returnString = jsonMain.toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
