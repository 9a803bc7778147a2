/*
 * Static helpers with no state of their own; the session helpers all read and write one private
 * preferences file, where a missing key reads as "" and an empty TOKEN means signed out.
 */
package com.brarotix.android.global;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brarotix.android.R;

/**
 * Helpers shared by the screens: grid columns, network state, the keyboard, the action bar title
 * and the stored session.
 */
public class GlobalFunctions {

    private static final String PREFERENCES = "brarotix_session";

    /**
     * One grid column for each 160 dp of screen width, so a 320 dp wide phone gets 2.
     */
    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Pixels over density gives the width in dp: 1080 px at density 3.0 is 360 dp, so 2
        // columns; a screen under 160 dp wide gets 0.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (dpWidth / 160);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void closeKeyboard(Activity activity) {
        // The decor view's window token serves whichever view holds focus.
        View view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setTitle(Activity activity, String title) {
        // A fresh title view replaces the action bar's custom view on each call; the activity must
        // be an AppCompatActivity with a support action bar that shows custom views, as
        // MainActivity sets up.
        View view = LayoutInflater.from(activity).inflate(R.layout.actionbar_custom_title, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((AppCompatActivity) activity).getSupportActionBar().setCustomView(view);
    }

    /**
     * Signed in means a session token is stored.
     */
    public static boolean is_loggedIn(Context context) {
        return !getSharedPreferenceString(context, "TOKEN").isEmpty();
    }

    /**
     * A key that is not stored reads as "".
     */
    public static String getSharedPreferenceString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void setSharedPreferenceString(Context context, String key, String value) {
        // apply writes to disk in the background, while reads in this process see the new value at
        // once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void removeSharedPreferenceKey(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
