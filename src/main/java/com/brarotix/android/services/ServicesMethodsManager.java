/*
 * Each public method builds an empty model, forms the URL and, for POST calls, a JSON body from a
 * data model's toString, then hands them to request, which runs send on a new thread. send GETs,
 * or POSTs when a body is given, and returns the body text only for HTTP 200. request then checks
 * the JSON "status", lets the model parse the text through its toObject predicate, and posts the
 * matching callback to the main thread. The token-bearing calls read TOKEN from the session
 * preferences at call time, so without a session they send an empty api_token.
 */
package com.brarotix.android.services;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.services.model.AlbumListModel;
import com.brarotix.android.services.model.CategoryListModel;
import com.brarotix.android.services.model.LatestListModel;
import com.brarotix.android.services.model.LoginModel;
import com.brarotix.android.services.model.SearchDataModel;
import com.brarotix.android.services.model.SearchListModel;
import com.brarotix.android.services.model.SearchQueryListModel;
import com.brarotix.android.services.model.SearchQueryModel;
import com.brarotix.android.services.model.SetAlertDataModel;
import com.brarotix.android.services.model.StatusModel;
import com.brarotix.android.services.model.SubscribedListModel;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

/**
 * Calls the server off the main thread and answers on it: OnSuccessFromServer with the parsed
 * model when the response's "status" is true, OnFailureFromServer with its "message" when it is
 * false, and OnError on a network or parse error. The tag names the request in the log.
 */
public class ServicesMethodsManager {

    private static final String TAG = "ServicesMethodsManager";
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    public void getLatest(Context context, String url, ServerResponseInterface listener, String tag) {
        LatestListModel model = new LatestListModel();
        // The caller gives the whole URL, query included.
        request(url, null, model, model::toObject, listener, tag);
    }

    public void getSearchList(Context context, SearchDataModel searchDataModel, int page, ServerResponseInterface listener, String tag) {
        SearchListModel model = new SearchListModel();
        // The caller numbers the pages; the search filters go in the POST body.
        request(ServerConstants.URL_search + "?page=" + page, searchDataModel.toString(), model, model::toObject, listener, tag);
    }

    public void getSearchQueryList(Context context, SearchQueryModel searchQueryModel, ServerResponseInterface listener, String tag) {
        SearchQueryListModel model = new SearchQueryListModel();
        request(ServerConstants.URL_Search_keywords, searchQueryModel.toString(), model, model::toObject, listener, tag);
    }

    /**
     * An empty parent_id asks for the top categories.
     */
    public void getCategories(Context context, String parent_id, ServerResponseInterface listener, String tag) {
        CategoryListModel model = new CategoryListModel();
        // Uri.encode keeps ids with reserved characters from breaking the query; an empty id sends
        // "parent_id=" with no value.
        request(ServerConstants.URL_categories + "?parent_id=" + Uri.encode(parent_id), null, model, model::toObject, listener, tag);
    }

    /**
     * Each album's notification is the signed-in user's alert state.
     */
    public void getAlbums(Context context, String category_id, ServerResponseInterface listener, String tag) {
        AlbumListModel model = new AlbumListModel();
        // With no session the stored token reads as "", so api_token is sent empty.
        request(ServerConstants.URL_albums + "?category_id=" + Uri.encode(category_id) + "&api_token="
                + Uri.encode(GlobalFunctions.getSharedPreferenceString(context, "TOKEN")), null, model, model::toObject, listener, tag);
    }

    public void setAlert(Context context, SetAlertDataModel setAlertDataModel, ServerResponseInterface listener, String tag) {
        StatusModel model = new StatusModel();
        request(ServerConstants.URL_set_album_notification, setAlertDataModel.toString(), model, model::toObject, listener, tag);
    }

    public void setAlertForAll(Context context, SetAlertDataModel setAlertDataModel, ServerResponseInterface listener, String tag) {
        StatusModel model = new StatusModel();
        request(ServerConstants.URL_set_all_albums_notification, setAlertDataModel.toString(), model, model::toObject, listener, tag);
    }

    /**
     * The albums the signed-in user gets alerts for.
     */
    public void getSubscribedList(Context context, ServerResponseInterface listener, String tag) {
        SubscribedListModel model = new SubscribedListModel();
        request(ServerConstants.URL_subscribed_list + "?api_token=" + Uri.encode(GlobalFunctions.getSharedPreferenceString(context, "TOKEN")),
                null, model, model::toObject, listener, tag);
    }

    public void login(Context context, LoginModel loginModel, ServerResponseInterface listener, String tag) {
        LoginModel model = new LoginModel();
        request(ServerConstants.URL_login, loginModel.toString(), model, model::toObject, listener, tag);
    }

    /**
     * GETs the url, or POSTs body as JSON when there is one, on a new thread, and reads the answer
     * into model with parser.
     */
    private void request(final String url, final String body, final Object model, final Predicate<String> parser,
                         final ServerResponseInterface listener, final String tag) {
        // Bound to the main looper here, so callbacks run on the main thread whichever thread
        // called request.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    Log.d(TAG, tag + " : " + url);
                    // A network fault, timeout, non-200 code or malformed JSON throws and ends in
                    // the catch below.
                    final String response = send(url, body);
                    final JSONObject json = new JSONObject(response);
                    // optBoolean gives false when "status" is missing or not a boolean, so such a
                    // response counts as a failure, and optString gives "" for a missing message.
                    if (!json.optBoolean("status")) {
                        answer = new Runnable() {
                            @Override
                            public void run() {
                                listener.OnFailureFromServer(json.optString("message"));
                            }
                        };
                    } else if (!parser.test(response)) {
                        // A false result from the model's parser turns an answer with a true
                        // status into an error.
                        answer = error("Unreadable response from " + url);
                    } else {
                        answer = new Runnable() {
                            @Override
                            public void run() {
                                // The listener gets the model object created by the calling method
                                // and must cast it to that type.
                                listener.OnSuccessFromServer(model);
                            }
                        };
                    }
                } catch (Exception e) {
                    // e.toString() gives the exception class and message, so the listener sees
                    // what went wrong.
                    answer = error(e.toString());
                }
                // Every path above sets answer, so each request posts one callback.
                handler.post(answer);
            }

            private Runnable error(final String text) {
                return new Runnable() {
                    @Override
                    public void run() {
                        listener.OnError(text);
                    }
                };
            }
        }).start();
    }

    private static String send(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Without a body the connection keeps HttpURLConnection's default GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // The body is written as UTF-8 bytes, matching the charset declared here.
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Any other status, 201 or 304 included, is treated as an error and its body is not
            // read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, releasing the connection.
            connection.disconnect();
        }
    }
}
