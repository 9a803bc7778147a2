/*
 * Fills categoryList from the "categories" array of a JSON object, one CategoryModel per entry,
 * and returns whether everything parsed.
 */
package com.brarotix.android.services.model;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Categories read from the "categories" array of a response.
 */
public class CategoryListModel implements Serializable {

    private final String TAG = "CategoryListModel";
    private final String CATEGORIES = "categories";

    List<CategoryModel> categoryList = new ArrayList<>();

    public List<CategoryModel> getCategoryList() {
        return categoryList;
    }

    public boolean toObject(String jsonObject) {
        boolean result = false;
        try {
            JSONArray categories = new JSONObject(jsonObject).getJSONArray(CATEGORIES);
            result = true;
            for (int i = 0; i < categories.length(); i++) {
                CategoryModel categoryModel = new CategoryModel();
                // &= keeps false once any category fails, yet the loop goes on and adds that
                // category too.
                result &= categoryModel.toObject(categories.getJSONObject(i).toString());
                categoryList.add(categoryModel);
            }
        } catch (Exception ex) {
            Log.d(TAG, "Json Exception : " + ex);
            // Categories added before the exception stay in the list, so a false result can come
            // with a partly filled list.
            result = false;
        }
        return result;
    }
}
