/*
 * Tests the settings screen, where a signed-in user sees the albums they get alerts for and
 * switches alerts per album or for all albums. Most tests sign in against the API server
 * replacement and open SettingsActivity. They then check what the screen shows against the
 * server's own record, fetched with post to "public/user". One test swaps in a server that refuses
 * every change, to check what the screen keeps when the server says no.
 */
package com.brarotix.android.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.home.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ApiServer;

import static com.brarotix.android.AppTestSupport.launchMain;
import static com.brarotix.android.AppTestSupport.post;
import static com.brarotix.android.AppTestSupport.row;
import static com.brarotix.android.AppTestSupport.serve;
import static com.brarotix.android.AppTestSupport.settle;
import static com.brarotix.android.AppTestSupport.signIn;
import static com.brarotix.android.AppTestSupport.startServer;
import static com.brarotix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The settings screen once its subscribed albums have loaded. */
    private static SettingsActivity open(Intent intent) {
        // setup takes the activity through create, start and resume, which starts loading the
        // subscribed albums.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // settings_cont turning visible marks the load as done. settle then lets any answer still
        // under way arrive before the test reads the views.
        waitFor(() -> settings.findViewById(R.id.settings_cont).getVisibility() == View.VISIBLE);
        settle();
        return settings;
    }

    @Test
    public void theSettingsEntryListsTheSubscribedAlbumsAndAlertsForAllHideThem() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        try {
            // Alerts are turned on for albums 1 and 3, so the list must hold two rows, in the
            // order checked below.
            String token = signIn("ann@example.com", "1", "3");
            MainActivity main = launchMain();
            shadowOf(main).clickMenuItem(R.id.action_settings);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

            SettingsActivity settings = open(intent);
            RecyclerView list = settings.findViewById(R.id.recycler_view);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("Garden Birds", ((TextView) row(list, 0).findViewById(R.id.album_name)).getText().toString());
            assertEquals("River Bridges", ((TextView) row(list, 1).findViewById(R.id.album_name)).getText().toString());
            // An album switched off stays off when its row is drawn again.
            row(list, 0).findViewById(R.id.album_sw).performClick();
            settle();
            // The server's own record now lists one subscribed album, which proves the click
            // reached it.
            assertEquals(1, post("public/user", "{\"api_token\":\"" + token + "\"}").getJSONArray("albums").length());
            // notifyItemChanged makes the adapter bind row 0 again. The switch must then take its
            // state from the row's data rather than from the old view.
            list.getAdapter().notifyItemChanged(0);
            assertFalse(((Switch) row(list, 0).findViewById(R.id.album_sw)).isChecked());
            Switch all = settings.findViewById(R.id.subscribe_for_all_album);
            View content = settings.findViewById(R.id.list_content);
            // While alerts for all are off, the list of single albums is shown.
            assertFalse(all.isChecked());
            assertEquals(View.VISIBLE, content.getVisibility());

            all.performClick();
            // Turning alerts on for all albums hides the list. The server then reports
            // all_albums_notification as 1.
            waitFor(() -> content.getVisibility() == View.GONE);
            assertEquals(1, post("public/user", "{\"api_token\":\"" + token + "\"}").getInt("all_albums_notification"));

            // The up arrow must finish the screen.
            shadowOf(settings).clickMenuItem(android.R.id.home);
            assertTrue(settings.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void switchesSendTheirAlbumAndStateAndARefusalKeepsTheListShown() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        HttpServer refusing = null;
        try {
            signIn("ann@example.com", "1", "3");
            SettingsActivity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
            RecyclerView list = settings.findViewById(R.id.recycler_view);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            // The replacement is stopped and set to null so finally does not stop it a second
            // time. Its port is then taken by a server that answers every request with status
            // false and records each request.
            server.stop();
            server = null;
            // A CopyOnWriteArrayList is used because the server's thread adds entries while the
            // test thread reads them.
            List<String> requests = new CopyOnWriteArrayList<>();
            refusing = serve("{\"status\":false,\"message\":\"invalid token\"}", requests);

            row(list, 0).findViewById(R.id.album_sw).performClick();
            waitFor(() -> requests.size() == 1);
            // Each recorded entry is "path-and-query body". The first must go to the per-album
            // endpoint with album 1 and set_alert false, since album 1 was on.
            assertTrue(requests.get(0), requests.get(0).startsWith("/api/public/albums/set_album_notification "));
            assertTrue(requests.get(0), requests.get(0).contains("\"album_id\":\"1\""));
            assertTrue(requests.get(0), requests.get(0).contains("\"set_alert\":false"));

            settings.findViewById(R.id.subscribe_for_all_album).performClick();
            waitFor(() -> requests.size() == 2);
            settle();
            // The all-albums switch sends set_alert true. After the refusals, the list stays
            // visible and row 0's switch shows on, so the refused per-album change did not stick.
            assertTrue(requests.get(1), requests.get(1).startsWith("/api/public/user/set_all_albums_notification "));
            assertTrue(requests.get(1), requests.get(1).contains("\"set_alert\":true"));
            assertEquals(View.VISIBLE, settings.findViewById(R.id.list_content).getVisibility());
            assertTrue(((Switch) row(list, 0).findViewById(R.id.album_sw)).isChecked());
        } finally {
            if (server != null) server.stop();
            if (refusing != null) refusing.stop(0);
        }
    }

    @Test
    public void withAlertsForAllAlreadyOnTheSwitchShowsOnAndTheListStaysHidden() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        try {
            String token = signIn("ann@example.com", "1");
            // Alerts for all albums are set on the server before the screen opens. The screen must
            // therefore show the switch on and the list hidden from its first load.
            post("public/user/set_all_albums_notification", "{\"api_token\":\"" + token + "\",\"set_alert\":true}");
            SettingsActivity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
            assertTrue(((Switch) settings.findViewById(R.id.subscribe_for_all_album)).isChecked());
            assertEquals(View.GONE, settings.findViewById(R.id.list_content).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withNoSubscribedAlbumsItSaysSo() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        try {
            // This user signs in with no albums, so the screen shows its no_sales text instead of
            // rows.
            signIn("bob@example.com");
            SettingsActivity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
            TextView no_sales = settings.findViewById(R.id.no_sales);
            assertTrue(no_sales.isShown());
            assertEquals("No subscribed albums found", no_sales.getText().toString());
        } finally {
            server.stop();
        }
    }
}
