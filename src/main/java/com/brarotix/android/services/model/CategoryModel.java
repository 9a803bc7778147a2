/*
 * Holds a category's id and name and converts them to and from JSON text, logging any failure
 * instead of throwing.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class CategoryModel implements Serializable {


    private final String TAG = "CategoryModel";
    private final String CATEGORY_ID = "category_id";
    private final String NAME = "name";

    String category_id = null;
    String name = null;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Absent keys keep their current values. Returns true once both optional reads finish, and
     * false when the text is not a JSON object.
     */
    public boolean toObject(String jsonObject){
        boolean result = false;
        try{
            JSONObject json = new JSONObject(jsonObject);
            if(json.has(CATEGORY_ID))
                category_id = json.getString(CATEGORY_ID);
            if(json.has(NAME))
                name = json.getString(NAME);
            result = true;
        }catch (Exception ex){
            Log.d(TAG, "Json Exception : "+ex);
        }
        return result;
    }

    /**
     * Returns null if building the JSON fails. A null field is left out of the output, since put
     * with a null value removes the key.
     */
    public String toString(){
        String returnString=null;
        try {
            JSONObject jsonMain = new JSONObject();
            jsonMain.put(CATEGORY_ID,category_id);
            jsonMain.put(NAME,name);
            returnString = jsonMain.toString();
        }catch (Exception ex){
            Log.d(TAG, " To String Exception : "+ex);
        }
        return returnString;
    }
}
