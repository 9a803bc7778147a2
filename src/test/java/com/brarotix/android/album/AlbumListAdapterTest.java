/*
 * Robolectric tests of the album rows reached through Categories, Nature and a subcategory, run
 * against the API server replacement. They cover the alert bell signed in and signed out, an ad
 * row in a longer list, and the toolbar after leaving a scrolled photo list. Each test starts its
 * server on the app's fixed port and stops it in finally, so the next test can bind the port
 * again.
 */
package com.brarotix.android.album;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.global.GlobalVariables;
import com.brarotix.android.home.MainActivity;
import com.brarotix.android.login.LoginActivity;
import com.google.android.gms.ads.NativeExpressAdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ApiServer;

import static com.brarotix.android.AppTestSupport.launchMain;
import static com.brarotix.android.AppTestSupport.list;
import static com.brarotix.android.AppTestSupport.row;
import static com.brarotix.android.AppTestSupport.serve;
import static com.brarotix.android.AppTestSupport.settle;
import static com.brarotix.android.AppTestSupport.signIn;
import static com.brarotix.android.AppTestSupport.startServer;
import static com.brarotix.android.AppTestSupport.title;
import static com.brarotix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumListAdapterTest {

    /** Categories, Nature, then its subcategory at position: the list of that many rows. */
    private static MainActivity openNature(int position, String name, int rows) {
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.action_categories);
        waitFor(() -> "Categories".equals(title(main)) && list(main).getAdapter().getItemCount() == 2);
        // Row 0 of Categories is Nature in this catalogue.
        row(list(main), 0).performClick();
        waitFor(() -> "Nature".equals(title(main)) && list(main).getAdapter().getItemCount() == 2);
        row(list(main), position).performClick();
        waitFor(() -> name.equals(title(main)) && list(main).getAdapter().getItemCount() == rows);
        return main;
    }

    /** The list with the one album "Garden Birds". */
    private static MainActivity openBirds() {
        return openNature(0, "Birds", 1);
    }

    private static ImageView bell(MainActivity main) {
        // The bell is looked up on the first row, which holds the only album in Birds.
        return row(list(main), 0).findViewById(R.id.notify);
    }

    private static int bellIcon(MainActivity main) {
        // Compares the drawable resource the icon was created from, since the image itself carries
        // no on or off state.
        return shadowOf(bell(main).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signedInTheBellShowsTheStoredAlertTurnsItOffAndOnAndStaysAsItIsWhenTheServerRefuses() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        HttpServer refusing = null;
        try {
            // Signing in with album "1" stores its alert as on at the server, which is why the
            // bell starts at notification_on.
            signIn("ann@example.com", "1");
            MainActivity main = openBirds();
            assertEquals(R.drawable.notification_on, bellIcon(main));

            bell(main).performClick();
            waitFor(() -> bellIcon(main) == R.drawable.notification_off);
            bell(main).performClick();
            waitFor(() -> bellIcon(main) == R.drawable.notification_on);

            // Stopping the catalogue server frees the port for one that refuses every change.
            // Nulling the reference keeps finally from stopping it twice.
            server.stop();
            server = null;
            List<String> requests = new CopyOnWriteArrayList<>();
            refusing = serve("{\"status\":false,\"message\":\"invalid token\"}", requests);
            bell(main).performClick();
            // Waits until the app has sent the alert request; settle then lets the refusal arrive
            // before the icon is checked.
            String sent = waitFor(() -> requests.stream()
                    .filter(r -> r.startsWith("/api/public/albums/set_album_notification ")).findFirst().orElse(null));
            settle();
            // The request asks to turn album 1 off, the opposite of the bell's state.
            assertTrue(sent, sent.contains("\"album_id\":\"1\""));
            assertTrue(sent, sent.contains("\"set_alert\":false"));
            assertEquals(R.drawable.notification_on, bellIcon(main));
        } finally {
            if (server != null) server.stop();
            if (refusing != null) refusing.stop(0);
        }
    }

    @Test
    public void aCategoryWithMoreAlbumsThanFirstAdHasAnAdAtFirstAd() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        try {
            MainActivity main = openNature(1, "Trees", 12);
            // The row at GlobalVariables.FIRST_AD holds an ad view as its first child, while row
            // 11, the last of the 12, still shows an album.
            assertTrue(((ViewGroup) row(list(main), GlobalVariables.FIRST_AD)).getChildAt(0) instanceof NativeExpressAdView);
            assertEquals("Grove 13", ((TextView) row(list(main), 11).findViewById(R.id.photo_name)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void leavingAScrolledAlbumsPhotosByBackBringsBackTheToolbar() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        try {
            MainActivity main = openBirds();
            row(list(main), 0).findViewById(R.id.photo_thumbnail).performClick();
            // Tapping the thumbnail opens the album's photos in the same activity: 23 rows under
            // the album's title.
            waitFor(() -> "Garden Birds".equals(title(main)) && list(main).getAdapter().getItemCount() == 23);
            // Lays the list out once so the scrolls below have rows to move.
            row(list(main), 0);
            list(main).scrollBy(0, 300);
            list(main).scrollBy(0, 300);
            // Two scrolls of 300 pixels move the toolbar up, giving a negative translation.
            assertTrue(main.findViewById(R.id.toolbar).getTranslationY() < 0);

            main.onBackPressed();
            // Back returns to the Birds albums, whose adapter is AlbumListAdapter again, with the
            // toolbar moved back to 0.
            waitFor(() -> "Birds".equals(title(main)) && list(main).getAdapter() instanceof AlbumListAdapter);
            assertEquals(0f, main.findViewById(R.id.toolbar).getTranslationY(), 0f);
        } finally {
            server.stop();
        }
    }

    @Test
    public void signedOutTheBellAsksToSignInAndOnlyYesOpensTheLogin() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        try {
            MainActivity main = openBirds();
            // Each button is tried in turn on a fresh dialog: close and no start nothing, and only
            // yes starts LoginActivity.
            for (int button : new int[]{R.id.close, R.id.btn_no, R.id.btn_yes}) {
                bell(main).performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                dialog.findViewById(button).performClick();
                assertFalse(dialog.isShowing());
                // getNextStartedActivity takes the next started intent off the queue, so each pass
                // sees only what its own click started.
                Intent next = shadowOf(main).getNextStartedActivity();
                if (button == R.id.btn_yes) {
                    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
                } else {
                    assertNull(next);
                }
            }
        } finally {
            server.stop();
        }
    }
}
