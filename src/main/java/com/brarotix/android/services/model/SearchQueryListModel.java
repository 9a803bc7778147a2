/*
 * Reads the "keywords" array of a JSON object into a list of strings and writes the list back out
 * under the same key.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keyword suggestions read from the "keywords" array of a response.
 */
public class SearchQueryListModel implements Serializable {

    private final String TAG = "SearchQueryListModel";
    private final String KEYWORDS = "keywords";

    List<String> searchquerylist = new ArrayList<>();

    public List<String> getSearchquerylist() {
        return searchquerylist;
    }

    public boolean toObject(String jsonObject) {
        boolean result = false;
        try {
            JSONArray keywords = new JSONObject(jsonObject).getJSONArray(KEYWORDS);
            for (int i = 0; i < keywords.length(); i++) {
                // getString turns non-string entries into text, so a number 7 becomes "7". Entries
                // are appended, so a second call adds to the earlier keywords.
                searchquerylist.add(keywords.getString(i));
            }
            // Set only after every entry is read. A failure part way through leaves the earlier
            // keywords in the list with a false result.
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
            returnString = new JSONObject().put(KEYWORDS, new JSONArray(searchquerylist)).toString();
        } catch (Exception ex) {
            Log.d(TAG, " To String Exception : " + ex);
        }
        return returnString;
    }
}
