/*
 * Holds one comment and moves it between JSON and fields, with a different key set in each
 * direction. toObject reads the comment as shown to a user: id, photo, text, author name, date and
 * avatar. toString builds a body from the parent, text, api token, photo id and the device's time
 * zone. toObject never reads api_token, parent or timezone, and toString never writes comment_id,
 * username, commented_on or avatar. So parsing toString's output does not restore an equal object.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import java.io.Serializable;
import java.util.TimeZone;

import org.json.JSONObject;

public class CommentModel implements Serializable {

    private final String TAG = "CommentModel";
    private final String COMMENT_ID = "comment_id";
    private final String CONTENT = "content";
    private final String USER_NAME = "username";
    private final String COMMENTED_ON = "commented_on";
    private final String API_TOKEN = "api_token";
    private final String PHOTO_ID = "photo_id";
    private final String TIME_ZONE = "timezone";
    private final String PARENT = "parent";
    private final String AVATAR = "avatar";

    String comment_id = null;
    String api_token = null;
    String photo_id = null;
    String parent = null;
    String content = null;
    String username = null;
    String commented_on = null;
    String avatar = null;
    String timezone = null;

    public String getTAG() {
        return TAG;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCommented_on() {
        return commented_on;
    }

    public void setCommented_on(String commented_on) {
        this.commented_on = commented_on;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Each key is optional, and a missing one keeps the field's current value. Returns false only
     * when the text fails to parse as a JSON object, after logging the exception.
     */
    public boolean toObject(String jsonObject) {
        boolean result = false;
        try {
            JSONObject json = new JSONObject(jsonObject);
            if (json.has(COMMENT_ID))
                comment_id = json.getString(COMMENT_ID);
            if (json.has(PHOTO_ID))
                photo_id = json.getString(PHOTO_ID);
            if (json.has(CONTENT))
                content = json.getString(CONTENT);
            if (json.has(USER_NAME))
                username = json.getString(USER_NAME);
            if (json.has(COMMENTED_ON))
                commented_on = json.getString(COMMENTED_ON);
            if (json.has(AVATAR))
                avatar = json.getString(AVATAR);
            result = true;
        } catch (Exception ex) {
            Log.d(TAG, "Json Exception : " + ex);
        }
        return result;
    }

    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * Returns null if building fails. Null fields, such as an unset parent, are dropped from the
     * output because put removes a key given null.
     */
    @Override
    public String toString() {
        String returnString = null;
        try {
            JSONObject jsonMain = new JSONObject();
            jsonMain.put(PARENT, parent);
            jsonMain.put(CONTENT, content);
            jsonMain.put(API_TOKEN, api_token);
            jsonMain.put(PHOTO_ID, photo_id);
            // The timezone field and its setter play no part here. The device's default zone ID,
            // for example "Europe/London", is sent each time.
            jsonMain.put(TIME_ZONE, TimeZone.getDefault().getID());
            returnString = jsonMain.toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
