/*
 * Holds the server's base addresses and the full endpoint URLs built from them. Each endpoint is
 * the base plus a path with no leading slash, so the base must end in "/".
 */
package com.brarotix.android.services;

public class ServerConstants {
    /**
     * This constant has no trailing slash and does not follow the api.base.url property.
     */
    public static final String BASE_URL_LINK = "https://media-host.example/api";
    /**
     * The system property api.base.url points the app at another server, such as one on this
     * machine.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "https://media-host.example/api/");
    /**
     * These are static finals, so they are built once, when the class is first used. The property
     * must be set before then, and changing it later has no effect on them.
     */
    public static final String URL_latest = BASE_URL + "public/photos/latest";
    public static final String URL_peep = BASE_URL + "public/photos/peep";
    public static final String URL_random = BASE_URL + "public/photos/random";
    public static final String URL_Comments = BASE_URL + "public/comments/photos";
    public static final String URL_Photo = BASE_URL + "public/photos";
    public static final String URL_album_photos = BASE_URL + "public/photos/list";
    public static final String URL_rate= BASE_URL + "public/photos/rate";
    public static final String URL_vote= BASE_URL + "public/photos/vote";
    public static final String URL_search = BASE_URL + "public/photos/search";
    public static final String URL_albums = BASE_URL + "public/albums/list";
    public static final String URL_Search_keywords = BASE_URL + "public/search/keywords";
    public static final String URL_login = BASE_URL + "public/user/social_login";
    public static final String URL_subscribed_list = BASE_URL + "public/user";
    public static final String URL_store_comments = BASE_URL + "public/comments/store";
    public static final String URL_categories = BASE_URL + "public/categories/list";
    public static final String URL_set_all_albums_notification = BASE_URL + "public/user/set_all_albums_notification";
    public static final String URL_fcmtoken = BASE_URL + "public/user/update_fcm_token";
    public static final String URL_set_album_notification = BASE_URL + "public/albums/set_album_notification";
}
