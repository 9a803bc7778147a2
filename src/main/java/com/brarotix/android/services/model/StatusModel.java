/*
 * Reads the boolean "status" of a reply. toObject's return says whether it could be read, and
 * isStatus gives what the server said.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The "status" of a response that carries nothing else.
 */
public class StatusModel implements Serializable {

    private final String TAG = "StatusModel";
    private final String STATUS = "status";

    boolean status = false;

    public boolean isStatus() {
        return status;
    }

    public boolean toObject(String jsonObject) {
        boolean result = false;
        try {
            // A missing key throws, so the result is false and status keeps its earlier value.
            status = new JSONObject(jsonObject).getBoolean(STATUS);
            result = true;
        } catch (Exception ex) {
            Log.d(TAG, "Json Exception : " + ex);
        }
        return result;
    }
}
