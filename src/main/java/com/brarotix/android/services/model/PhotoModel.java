/*
 * Holds one photo's details as strings, including its counts and rating, and converts them to and
 * from JSON. toObject and toString use the same eleven keys, so a non-null field written by
 * toString is read back by toObject into the same field. Several JSON keys differ from the field
 * names: total_votes fills votes, total_comments fills comments, avg_rating fills ratings, and
 * watermarked_image_url fills the watermarked url field.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class PhotoModel implements Serializable {

    private final String TAG = "PhotoModel";
    private final String PHOTO_ID = "photo_id";
    private final String ALBUM_ID = "album_id";
    private final String IMAGE_URL = "image_url";
    private final String VOTES = "total_votes";
    private final String IS_VOTED = "is_voted";
    private final String IS_RATED = "is_rated";
    private final String PHOTO_URL = "photo_url";
    private final String RATINGS = "avg_rating";
    private final String COMMENTS = "total_comments";
    private final String PUBLISH_DATE = "publish_date";
    private final String ALBUM_TITLE = "album_title";
    private final String WATER_MARKED_URL = "watermarked_image_url";
    private final String CAPTION = "caption";

    /**
     * Every field starts null and stays null until a setter or toObject gives it a value.
     */
    String photo_id = null;
    String album_title = null;
    String watermarked_image_url = null;
    String image_url = null;
    String caption = null;
    String album_id = null;
    /**
     * Counts and the rating are kept as the text of the JSON value, so callers must parse them
     * before doing arithmetic.
     */
    String ratings = null;
    String votes = null;
    String comments = null;
    String publish_date = null;
    String photo_url = null;

    public PhotoModel() {
        photo_id = null;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    /**
     * Every key is optional, and a missing one keeps the field's current value, so a second call
     * merges into earlier data. Returns false only when the text does not parse as a JSON object.
     */
    public boolean toObject(String jsonObject) {
        boolean result = false;
        try {
            JSONObject json = new JSONObject(jsonObject);
            if (json.has(PHOTO_ID)) {
                photo_id = json.getString(PHOTO_ID);
            }
            if (json.has(ALBUM_ID)) {
                album_id = json.getString(ALBUM_ID);
            }
            if (json.has(IMAGE_URL)) {
                image_url = json.getString(IMAGE_URL);
            }
            if (json.has(PHOTO_URL)) {
                photo_url = json.getString(PHOTO_URL);
            }
            if (json.has(CAPTION)) {
                caption = json.getString(CAPTION);
            }
            // getString turns numbers into text, so a total_votes of 12 becomes "12" and an
            // avg_rating of 4.5 becomes "4.5".
            if (json.has(VOTES)) {
                votes = json.getString(VOTES);
            }
            if (json.has(COMMENTS)) {
                comments = json.getString(COMMENTS);
            }
            if (json.has(PUBLISH_DATE)) {
                publish_date = json.getString(PUBLISH_DATE);
            }
            if (json.has(RATINGS)) {
                ratings = json.getString(RATINGS);
            }
            if (json.has(ALBUM_TITLE)) {
                album_title = json.getString(ALBUM_TITLE);
            }
            if (json.has(WATER_MARKED_URL)) {
                watermarked_image_url = json.getString(WATER_MARKED_URL);
            }
            result = true;
        } catch (Exception ex) {
            Log.d(TAG, "Json Exception : " + ex);
        }
        return result;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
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

    public String getRatings() {
        return ratings;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getWatermarked_image_url() {
        return watermarked_image_url;
    }

    public void setWatermarked_image_url(String watermarked_image_url) {
        this.watermarked_image_url = watermarked_image_url;
    }

    /**
     * Writes each field under the key that toObject reads it from. Fields still null are left out
     * because put removes a key given null, and any failure while building returns null.
     */
    public String toString() {
        String returnString = null;
        try {
            JSONObject jsonMain = new JSONObject();
            jsonMain.put(PHOTO_ID, photo_id);
            jsonMain.put(ALBUM_ID, album_id);
            jsonMain.put(IMAGE_URL, image_url);
            jsonMain.put(CAPTION, caption);
            jsonMain.put(RATINGS, ratings);
            jsonMain.put(COMMENTS, comments);
            jsonMain.put(PHOTO_URL, photo_url);
            jsonMain.put(PUBLISH_DATE, publish_date);
            jsonMain.put(ALBUM_TITLE, album_title);
            jsonMain.put(VOTES, votes);
            jsonMain.put(WATER_MARKED_URL, watermarked_image_url);
            returnString = jsonMain.toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
