/*
 * Holds a vote on a photo in both directions: toString builds the JSON request body from the token
 * and photo id, and toObject reads the server reply's status and total vote count back into the
 * same object.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class VoteModel implements Serializable {

    private final String TAG = "VoteModel";

    /**
     * All fields start null; toObject fills only status and votes, and toString reads only
     * api_token and photo_id.
     */
    String rating = null, api_token = null, photo_id = null, status = null, votes = null;

    /**
     * JSON key names; VOTES maps the votes field to the server's total_votes key.
     */
    private final String API_TOKEN = "api_token", VOTES = "total_votes",
            PHOTO_ID = "photo_id", STATUS = "status";

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    /**
     * Returns true as soon as the text parses as a JSON object, even if neither key is present,
     * and missing keys leave their fields unchanged. getString turns a numeric total_votes into
     * text, so 12 becomes "12". A parse error is logged and gives false.
     */
    public boolean toObject(String jsonObject) {
        boolean returnStatus = false;
        try {
            JSONObject jsonMain = new JSONObject(jsonObject);
            if (jsonMain.has(STATUS)) {
                status = jsonMain.getString(STATUS);
            }
            if (jsonMain.has(VOTES)) {
                votes = jsonMain.getString(VOTES);
            }
            returnStatus = true;
        } catch (Exception ex) {
            Log.d(TAG, "Json Exception : " + ex);
        }
        return returnStatus;
    }

    public String getTAG() {
        return TAG;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Produces the request body rather than a readable dump. A null api_token or photo_id is left
     * out, because JSONObject.put with a null value removes the key. Returns null if building
     * fails.
     */
    @Override
    public String toString() {
        String returnString = null;
        try {
            JSONObject jsonMain = new JSONObject();
            jsonMain.put(API_TOKEN, api_token);
            jsonMain.put(PHOTO_ID, photo_id);
            returnString = jsonMain.toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
