/*
 * Checks the latest-photos feed that MainActivity opens on: its order and ad slots, the Peep menu
 * filter, the empty and failure messages, the offline toast, and the index passed to the viewer on
 * a tap. Most tests start an ApiServer from a catalogue file. The others use serve to answer with
 * a fixed JSON body through an HttpServer. Each server is stopped in a finally block.
 */
package com.brarotix.android.latest;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.home.MainActivity;
import com.brarotix.android.photo.ViewPagerActivity;
import com.brarotix.android.services.model.PhotoModel;
import com.google.android.gms.ads.NativeExpressAdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static com.brarotix.android.AppTestSupport.launchMain;
import static com.brarotix.android.AppTestSupport.list;
import static com.brarotix.android.AppTestSupport.row;
import static com.brarotix.android.AppTestSupport.serve;
import static com.brarotix.android.AppTestSupport.startServer;
import static com.brarotix.android.AppTestSupport.title;
import static com.brarotix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LatestListFragmentTest {

    @Test
    public void theLatestFeedShowsNewestPhotosFirstWithAnAdAfterTheFirstTen() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        try {
            MainActivity main = launchMain();
            // itemList mixes PhotoModel and NativeExpressAdView entries, so each position is
            // checked with instanceof before it is cast.
            List<Object> items = ((LatestListAdapter) list(main).getAdapter()).itemList;
            // There are 27 items: 26 photos and a single ad at 10. A second ad would only come at
            // 51.
            assertEquals(27, items.size());
            assertEquals("Iron bridge at night", ((PhotoModel) items.get(0)).getCaption());
            assertTrue(items.get(10) instanceof NativeExpressAdView);
            assertEquals("Iron bridge at night", ((TextView) row(list(main), 0).findViewById(R.id.photo_name)).getText().toString());
            assertEquals("Ad", ((NativeExpressAdView) items.get(10)).getText().toString());
            assertEquals("Latest Photos", title(main));
            // Another adapter, such as an album's photos, leaves this one's rows alone.
            new LatestListAdapter(main, new ArrayList<>(), "peep", new ArrayList<>());
            assertEquals(27, list(main).getAdapter().getItemCount());

            // Scrolling down slides the toolbar up by the distance scrolled before this step.
            list(main).scrollBy(0, 30);
            list(main).scrollBy(0, 30);
            // Two scrolls of 30 give -30, not -60. The first step moves the toolbar by the 0
            // already scrolled, and the second moves it up by the earlier 30.
            assertEquals(-30f, main.findViewById(R.id.toolbar).getTranslationY(), 0f);
        } finally {
            server.stop();
        }
    }

    @Test
    public void thePeepEntryShowsOnlyPeepPhotosUnderItsTitle() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        try {
            MainActivity main = launchMain();
            shadowOf(main).clickMenuItem(R.id.action_peep);
            // The adapter stays a LatestListAdapter for Peep, so the wait keys on the count of two
            // photos, which have no ad between them.
            waitFor(() -> list(main).getAdapter().getItemCount() == 2);
            assertEquals("Stone bridge at dusk", ((PhotoModel) ((LatestListAdapter) list(main).getAdapter()).itemList.get(1)).getCaption());
            assertEquals("Peep", title(main));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anEmptyFeedOrAFailureShowsNoPhotosFound() throws Exception {
        // Runs the same check twice: first with the empty catalogue, then with null, which means
        // no ApiServer and a fixed reply whose status is false.
        for (String catalogue : new String[]{"empty.txt", null}) {
            // On each pass exactly one of server and failing is non-null, and the finally block
            // stops whichever one was started.
            ApiServer server = catalogue == null ? null : startServer(catalogue);
            HttpServer failing = catalogue != null ? null : serve("{\"status\":false,\"message\":\"closed\"}", new ArrayList<>());
            try {
                MainActivity main = launchMain();
                TextView no_sales = main.findViewById(R.id.no_sales);
                // There is no wait here: the message must already be visible when launchMain
                // returns.
                assertEquals(View.VISIBLE, no_sales.getVisibility());
                assertEquals("No photos found", no_sales.getText().toString());
            } finally {
                if (server != null) server.stop();
                if (failing != null) failing.stop(0);
            }
        }
    }

    @Test
    public void offlineTheFeedAsksForTheConnectionAndFetchesNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The activity is built directly and no server is started, so the zero count shows the
        // list stayed empty.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(main).getAdapter().getItemCount());
    }

    /**
     * 60 photos: ads at 10 and 51, so the photo at position 5 is the 6th photo and the one at 52
     * the 51st.
     */
    @Test
    public void aTapHandsTheViewerThePhotosIndexWithTheAdsLeftOut() throws Exception {
        // Builds a JSON array of 60 photos with ids p0 to p59, putting a comma before every entry
        // except the first.
        StringBuilder photos = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            photos.append(i == 0 ? "" : ",").append("{\"photo_id\":\"p").append(i)
                    .append("\",\"caption\":\"c").append(i).append("\",\"image_url\":\"//127.0.0.1:1/x.png\"}");
        }
        HttpServer feed = serve("{\"status\":true,\"photos\":[" + photos + "]}", new ArrayList<>());
        try {
            MainActivity main = launchMain();
            List<Object> items = ((LatestListAdapter) list(main).getAdapter()).itemList;
            assertEquals(62, items.size());
            for (int position = 0; position < items.size(); position++) {
                boolean ad = position == 10 || position == 51;
                assertEquals("position " + position, ad, items.get(position) instanceof NativeExpressAdView);
                // View type 1 marks an ad row and 0 a photo row, matching itemList position by
                // position.
                assertEquals(ad ? 1 : 0, list(main).getAdapter().getItemViewType(position));
            }
            // Position 5 comes before any ad, so its index is 5 (p5). Position 52 comes after both
            // ads, so its index is 50 (p50).
            for (int position : new int[]{5, 52}) {
                row(list(main), position).findViewById(R.id.photo_thumbnail).performClick();
                Intent viewer = shadowOf(main).getNextStartedActivity();
                int index = viewer.getIntExtra(ViewPagerActivity.INDEX, -1);
                assertEquals(((PhotoModel) items.get(position)).getPhoto_id(), "p" + index);
                // LatestListAdapter.list holds the photos without ads, so INDEX points into it
                // directly.
                assertEquals("p" + index, ((PhotoModel) LatestListAdapter.list.get(index)).getPhoto_id());
            }
        } finally {
            feed.stop(0);
        }
    }
}
