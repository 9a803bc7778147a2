/*
 * Checks SearchActivity's paged results: a first page with one ad, further pages loaded on
 * scrolling, the no-results message, the offline snackbar and its Retry action, picking a
 * suggestion, and ad positions across many pages. Most tests use an ApiServer started from
 * catalogue.txt. One writes its own catalogue file, and one answers with a fixed empty page
 * through serve. Every server is stopped in a finally block.
 */
package com.brarotix.android.search;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brarotix.android.AppTestSupport;
import com.brarotix.android.R;
import com.brarotix.android.services.model.PhotoModel;
import com.google.android.gms.ads.NativeExpressAdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static com.brarotix.android.AppTestSupport.list;
import static com.brarotix.android.AppTestSupport.row;
import static com.brarotix.android.AppTestSupport.serve;
import static com.brarotix.android.AppTestSupport.settle;
import static com.brarotix.android.AppTestSupport.startServer;
import static com.brarotix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Builds, sets up and returns a SearchActivity started with the intent that newInstance makes
     * for query.
     */
    private static SearchActivity search(String query) {
        return Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.newInstance(RuntimeEnvironment.getApplication(), query)).setup().get();
    }

    /**
     * The adapter's itemList, which has ads mixed in among the photos.
     */
    private static List<Object> items(RecyclerView list) {
        return ((SearchListItemsAdapter) list.getAdapter()).itemList;
    }

    /**
     * Casts the item at position to PhotoModel, so calling it on an ad position fails the test.
     */
    private static String caption(RecyclerView list, int position) {
        return ((PhotoModel) items(list).get(position)).getCaption();
    }

    /** Scrolls to the last item and checks that the page then loaded leaves count items. */
    private static void scrollToTheEndFor(RecyclerView list, int count) {
        int before = list.getAdapter().getItemCount();
        row(list, before - 1);
        // before is read before the scroll, so the wait ends on any change in count, and the exact
        // count is then asserted.
        waitFor(() -> list.getAdapter().getItemCount() != before);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    @Test
    public void resultsComeTwentyAPageWithAnAdAndScrollingLoadsUpToTheLastPage() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        try {
            SearchActivity search = search("bird");
            RecyclerView list = list(search);
            // There are 21 rows: a page of 20 photos plus an ad at 10.
            waitFor(() -> list.getAdapter().getItemCount() == 21);
            assertEquals("Garden visitor 22", caption(list, 0));
            assertTrue(items(list).get(10) instanceof NativeExpressAdView);
            // Page one ends at Garden visitor 03. The second page adds 02 and 01, which makes 23.
            assertEquals("Garden visitor 03", caption(list, 20));
            // Another adapter leaves this one's rows alone.
            new SearchListItemsAdapter(search, new ArrayList<>(), "search", new ArrayList<>());
            assertEquals(21, list.getAdapter().getItemCount());

            scrollToTheEndFor(list, 23);
            assertEquals("Garden visitor 01", caption(list, 22));

            // A third page does not exist: asking for it would clear the list.
            row(list, 22);
            // settle lets any request finish. The unchanged count and the hidden message then show
            // that nothing was cleared.
            settle();
            assertEquals(23, list.getAdapter().getItemCount());
            assertEquals(View.GONE, search.findViewById(R.id.no_sales).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aQueryWithNoMatchShowsNoPhotosFound() throws Exception {
        // The server says so by a failure, or by an empty page.
        for (String catalogue : new String[]{"catalogue.txt", null}) {
            // On each pass exactly one of server and empty is non-null: catalogue.txt has no match
            // for zebra, and the null pass serves an empty last page.
            ApiServer server = catalogue == null ? null : startServer(catalogue);
            HttpServer empty = catalogue != null ? null
                    : serve("{\"status\":true,\"current_page\":1,\"last_page\":1,\"photos\":[]}", new ArrayList<>());
            try {
                SearchActivity search = search("zebra");
                TextView no_sales = search.findViewById(R.id.no_sales);
                waitFor(no_sales::isShown);
                assertEquals("No photos found", no_sales.getText().toString());
                assertEquals(0, list(search).getAdapter().getItemCount());
            } finally {
                if (server != null) server.stop();
                if (empty != null) empty.stop(0);
            }
        }
    }

    @Test
    public void offlineASnackbarOffersRetryWhichSearches() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ApiServer server = startServer("catalogue.txt");
        try {
            SearchActivity search = search("bird");
            View window = search.getWindow().getDecorView();
            // waitFor hands back the snackbar's text view once it is in the window's decor view.
            TextView text = waitFor(() -> window.findViewById(android.support.design.R.id.snackbar_text));
            TextView action = window.findViewById(android.support.design.R.id.snackbar_action);
            assertEquals("Please check your internet connection", text.getText().toString());
            assertEquals("Retry", action.getText().toString());
            // settle runs before the count check, so a count of 0 means nothing loaded even after
            // pending work ran.
            settle();
            assertEquals(0, list(search).getAdapter().getItemCount());

            // A click on Retry searches again, and the first page of 21 rows arriving shows that
            // it did.
            action.performClick();
            waitFor(() -> list(search).getAdapter().getItemCount() == 21);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPickedSuggestionIsSearchedAndItsNextPageLoaded() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        try {
            SearchActivity search = search("oak");
            RecyclerView list = list(search);
            // "oak" matches two photos, one short page with no ad.
            waitFor(() -> list.getAdapter().getItemCount() == 2);

            AutoCompleteTextView field = search.findViewById(R.id.searchViewResult);
            field.setText("bi");
            ListAdapter suggestions = waitFor(field::getAdapter);
            assertEquals(2, suggestions.getCount());
            assertEquals("bird", suggestions.getItem(0));
            assertEquals("birds", suggestions.getItem(1));

            // Calls the item listener directly with position 0, the "bird" suggestion, so its
            // results replace oak's.
            field.getOnItemClickListener().onItemClick(null, null, 0, 0);
            waitFor(() -> list.getAdapter().getItemCount() == 21);
            assertEquals("Garden visitor 22", caption(list, 0));
            scrollToTheEndFor(list, 23);
            assertEquals("Garden visitor 01", caption(list, 22));
        } finally {
            server.stop();
        }
    }

    /**
     * 65 photos of birds come in four pages; the first ad goes at 10 on page 1 and the next at 51
     * once page 3 reaches it, so 67 items with a photo everywhere else, in the server's order.
     */
    @Test
    public void adsStayAtTheirSlotsAcrossPages() throws Exception {
        // Photo i gets the time i/60 hours and i%60 minutes, so the times rise with i. Newest
        // first then puts Bird 65 at the top.
        StringBuilder catalogue = new StringBuilder("category|1||Nature\nalbum|1|1|Birds\n");
        for (int i = 1; i <= 65; i++) {
            catalogue.append(String.format("photo|%d|1|2026-01-01 %02d:%02d|0|Bird %02d%n", i, i / 60, i % 60, i));
        }
        Path file = Paths.get("target/birds-65.txt");
        Files.writeString(file, catalogue);
        ApiServer server = ApiServer.start(AppTestSupport.PORT, file);
        try {
            RecyclerView list = list(search("bird"));
            waitFor(() -> list.getAdapter().getItemCount() == 21);
            // Each page adds up to 20 photos: 21 rows, then 41, then 62 with the second ad at 51,
            // and finally 67 with the last 5 photos.
            scrollToTheEndFor(list, 41);
            scrollToTheEndFor(list, 62);
            scrollToTheEndFor(list, 67);

            List<Object> items = items(list);
            // Counts down from 65 over the photo positions, matching the newest-first order.
            int photo = 65;
            for (int position = 0; position < items.size(); position++) {
                boolean ad = position == 10 || position == 51;
                assertEquals("position " + position, ad, items.get(position) instanceof NativeExpressAdView);
                assertEquals("position " + position, ad ? 1 : 0, list.getAdapter().getItemViewType(position));
                if (!ad) {
                    assertEquals(String.format("Bird %02d", photo--), caption(list, position));
                }
            }
        } finally {
            server.stop();
        }
    }
}
