/*
 * Fields start null. Setters fill the profile before toString builds the sign-in request, and
 * toObject later overwrites the fields from the reply, so one instance can carry a sign-in from
 * request to session. api_token and user_id have no setters and stay null until toObject reads
 * them.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A social sign-in. toString writes the account that signed in; toObject reads the server's
 * answer, which adds the session token and the user id.
 */
public class LoginModel implements Serializable {

    private final String TAG = "LoginModel";
    private final String API_TOKEN = "api_token";
    private final String USER_ID = "user_id";
    private final String EMAIL = "email";
    private final String FIRST_NAME = "first_name";
    private final String LAST_NAME = "last_name";
    private final String DISPLAY_NAME = "display_name";
    private final String AVATAR = "avatar";
    private final String SOCIAL_LOGIN_SOURCE = "social_login_source";

    String api_token = null;
    String user_id = null;
    String email = null;
    String first_name = null;
    String last_name = null;
    String display_name = null;
    String avatar = null;
    String social_login_source = null;

    public String getApi_token() {
        return api_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSocial_login_source() {
        return social_login_source;
    }

    public void setSocial_login_source(String social_login_source) {
        this.social_login_source = social_login_source;
    }

    /**
     * The token and the user id are required; the other keys keep the fields' values when absent.
     */
    public boolean toObject(String jsonObject) {
        boolean result = false;
        try {
            JSONObject json = new JSONObject(jsonObject);
            // getString throws when the key is missing, which ends the parse with false. It turns
            // a number into text, so "user_id": 42 is stored as "42".
            api_token = json.getString(API_TOKEN);
            // If this key is missing, api_token has already been replaced by the reply's token,
            // even though the method returns false.
            user_id = json.getString(USER_ID);
            // The current field value is the fallback, so a reply without "email" keeps the
            // address set before the request.
            email = json.optString(EMAIL, email);
            first_name = json.optString(FIRST_NAME, first_name);
            last_name = json.optString(LAST_NAME, last_name);
            display_name = json.optString(DISPLAY_NAME, display_name);
            avatar = json.optString(AVATAR, avatar);
            social_login_source = json.optString(SOCIAL_LOGIN_SOURCE, social_login_source);
            result = true;
        } catch (Exception ex) {
            Log.d(TAG, "Json Exception : " + ex);
        }
        return result;
    }

    @Override
    public String toString() {
        String returnString = null;
        try {
            JSONObject jsonMain = new JSONObject();
            // org.json drops a key whose value is null, so unset fields are left out of the
            // request instead of being written as null.
            jsonMain.put(EMAIL, email);
            jsonMain.put(FIRST_NAME, first_name);
            jsonMain.put(LAST_NAME, last_name);
            jsonMain.put(DISPLAY_NAME, display_name);
            jsonMain.put(AVATAR, avatar);
            jsonMain.put(SOCIAL_LOGIN_SOURCE, social_login_source);
            // api_token and user_id are never written, so this text does not carry the session.
            returnString = jsonMain.toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
