/*
 * Drives the search screen end to end against the API server replacement loaded with
 * catalogue.txt. The search menu item opens a field over a keyword list, typing narrows that list,
 * and tapping a row starts SearchActivity with that keyword. Each step waits through waitFor,
 * which runs the main thread, because the list fills from server answers.
 */
package com.brarotix.android.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

import static com.brarotix.android.AppTestSupport.launchMain;
import static com.brarotix.android.AppTestSupport.list;
import static com.brarotix.android.AppTestSupport.row;
import static com.brarotix.android.AppTestSupport.startServer;
import static com.brarotix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchListFragmentTest {

    @Test
    public void typingListsTheKeywordsStartingWithItAndATappedOneIsSearched() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        try {
            MainActivity main = launchMain();
            shadowOf(main).clickMenuItem(R.id.action_search);
            EditText field = waitFor(() -> main.findViewById(R.id.search_field));
            RecyclerView list = list(main);
            // Before anything is typed, the list shows the four keywords of the catalogue. Typing
            // "bri" must leave only one of them.
            waitFor(() -> list.getAdapter().getItemCount() == 4);

            field.setText("bri");
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals("bridge", ((TextView) row(list, 0).findViewById(R.id.query_name)).getText().toString());

            // row fetches the view holder again, so the click lands on the row as it is now laid
            // out.
            row(list, 0).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("bridge", next.getStringExtra(SearchActivity.SEARCH_KEY));
        } finally {
            // Stopping the server in finally frees the port for the next test even when an
            // assertion fails.
            server.stop();
        }
    }
}
