/*
 * Opens ViewPagerActivity from a photo tapped in the latest feed and from one tapped in search
 * results. It checks that the pager starts on that photo and then moves on to the next one. Both
 * tests share one helper, which takes the itemList with ads, the static photo list without them,
 * and the request code each source should send. An ApiServer from catalogue.txt is started before
 * each test and stopped after it.
 */
package com.brarotix.android.photo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.home.MainActivity;
import com.brarotix.android.latest.LatestListAdapter;
import com.brarotix.android.search.SearchActivity;
import com.brarotix.android.search.SearchListItemsAdapter;
import com.brarotix.android.services.model.PhotoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.ApiServer;

import static com.brarotix.android.AppTestSupport.launchMain;
import static com.brarotix.android.AppTestSupport.layout;
import static com.brarotix.android.AppTestSupport.list;
import static com.brarotix.android.AppTestSupport.row;
import static com.brarotix.android.AppTestSupport.startServer;
import static com.brarotix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("catalogue.txt");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The caption of the page the pager shows now. */
    private static String caption(ViewPager pager) {
        // Lays out the window so the pages have positions. The page whose left edge equals the
        // pager's scroll offset is the one on screen; null means no page lined up.
        layout(pager.getRootView());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.photo_name)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Taps the photo at 11 of items, the first after the ad at 10, and checks that the viewer opens
     * with requestCode on the same photo of photos, and then pages on to the photo at 12.
     */
    private static void theViewerOpensOnTheTappedPhotoAndPagesOn(Activity from, List<Object> items, List<Object> photos, int requestCode) {
        // Position 11 is the first photo after the ad at 10, so its index in the list without ads
        // is 10. This tests that the index sent to the viewer skips the ad.
        PhotoModel tapped = (PhotoModel) items.get(11);
        row(list(from), 11).findViewById(R.id.photo_thumbnail).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(requestCode, intent.getIntExtra(ViewPagerActivity.REQUEST_CODE, -1));

        // Starting the viewer from the captured intent runs it the way the tap would have.
        ViewPager pager = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get().findViewById(R.id.pager);
        // The pager's current item is an index into photos, the list without ads, so matching ids
        // proves the index was right.
        assertEquals(tapped.getPhoto_id(), ((PhotoModel) photos.get(pager.getCurrentItem())).getPhoto_id());
        assertEquals(tapped.getCaption(), caption(pager));

        // Passing false turns off smooth scrolling, so the new page is in place before caption
        // reads it.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        // No ad lies between items 11 and 12, so the next page shows item 12's caption.
        assertEquals(((PhotoModel) items.get(12)).getCaption(), caption(pager));
    }

    @Test
    public void aPhotoTappedInTheLatestFeedOpensTheViewerOnIt() {
        MainActivity main = launchMain();
        theViewerOpensOnTheTappedPhotoAndPagesOn(main, ((LatestListAdapter) list(main).getAdapter()).itemList, LatestListAdapter.list, 101);
    }

    @Test
    public void aPhotoTappedInSearchResultsOpensTheViewerOnIt() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.newInstance(RuntimeEnvironment.getApplication(), "bird")).setup().get();
        // The helper taps row 11, so rows must have loaded before it runs.
        waitFor(() -> list(search).getAdapter().getItemCount() > 0);
        // Search results send SEARCH_LIST as the request code, where the latest feed sends 101.
        theViewerOpensOnTheTappedPhotoAndPagesOn(search, ((SearchListItemsAdapter) list(search).getAdapter()).itemList, SearchListItemsAdapter.list,
                ViewPagerActivity.SEARCH_LIST);
    }
}
