/*
 * Builds the JSON body of a search request from its one keyword field, which setKeyword fills
 * before toString is called.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The keyword a search asks for, sent as {"keyword": ...}.
 */
public class SearchDataModel implements Serializable {

    private final String TAG = "SearchDataModel";
    private final String KEYWORD = "keyword";

    String keyword = null;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String toString() {
        String returnString = null;
        try {
            JSONObject jsonMain = new JSONObject();
            // put drops a null keyword, giving "{}".
            jsonMain.put(KEYWORD, keyword);
            returnString = jsonMain.toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        // Null only if building the object throws.
        return returnString;
    }
}
