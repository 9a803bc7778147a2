/*
 * Stand-in for the analytics service, which cannot be had here: each screen view is written to
 * the log instead of being sent.
 */
package analytics;

import android.util.Log;

public class ScreenTracker {

    public static void screenView(String screenName) {
        Log.i("Analytics", "screen view: " + screenName);
    }
}
