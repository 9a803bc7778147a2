/*
 * Keeps the running Application in a static field for getInstance and initialises the image
 * loader's singleton with default settings before any screen asks it to display an image.
 */
package com.brarotix.android.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import analytics.ScreenTracker;

/**
 * The application: sets up Universal Image Loader once and reports screen views to analytics.
 */
public class AppController extends Application {

    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        ScreenTracker.screenView(screenName);
    }
}
