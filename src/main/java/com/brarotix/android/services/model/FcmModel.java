/*
 * Carries an API token, salt and push token. It parses all three from JSON but builds its JSON
 * body from the two tokens only.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class FcmModel implements Serializable{

    private final String TAG = "FcmModel";
    private final String API_TOKEN = "api_token";
    private final String SALT = "salt";
    private final String FCM_TOKEN = "fcm_token";

    String api_token = null;
    String salt = null;
    String fcm_token = null;

    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getFcm_token() {
        return fcm_token;
    }

    public void setFcm_token(String fcm_token) {
        this.fcm_token = fcm_token;
    }

    /**
     * All three keys are required here, unlike the optional reads in the other models. getString
     * throws on the first missing key and the method returns false, but fields assigned before
     * that key keep their new values.
     */
    public boolean toObject(String jsonObject){
        boolean result = false;
        try{
            JSONObject json = new JSONObject(jsonObject);
            api_token = json.getString(API_TOKEN);
            salt = json.getString(SALT);
            fcm_token = json.getString(FCM_TOKEN);
            result = true;
        }catch (Exception ex){
            Log.d(TAG, "Json Exception : "+ex);
        }
        return result;
    }

    /**
     * The salt is not written. Null tokens are dropped as keys, and a build failure returns null.
     */
    public String toString() {
        String returnString = null;
        try {
            JSONObject jsonMain = new JSONObject();
            jsonMain.put(API_TOKEN, api_token);
            jsonMain.put(FCM_TOKEN, fcm_token);
            returnString = jsonMain.toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
