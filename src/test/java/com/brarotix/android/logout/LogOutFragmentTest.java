/*
 * Checks the logout screen reached from MainActivity's menu, once signed in and once signed out,
 * against a fresh ApiServer for each test. Signing in is done by writing every SESSION key into
 * shared preferences directly.
 */
package com.brarotix.android.logout;

import android.content.Context;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.home.MainActivity;
import com.brarotix.android.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

import static com.brarotix.android.AppTestSupport.launchMain;
import static com.brarotix.android.AppTestSupport.list;
import static com.brarotix.android.AppTestSupport.startServer;
import static com.brarotix.android.AppTestSupport.title;
import static com.brarotix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogOutFragmentTest {

    /**
     * The preference keys that make up a session. The first test writes each one and expects
     * logout to leave all of them empty.
     */
    private static final String[] SESSION = {"TOKEN", "user_email", "avatar", "first_name", "last_name",
            "display_name", "social_login_source", "user_id"};

    private ApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = startServer("catalogue.txt");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedInTheLogoutScreenShowsTheUserAndLogoutClearsTheSession() {
        for (String key : SESSION) {
            // Every key gets "x" except display_name, whose value the screen shows.
            GlobalFunctions.setSharedPreferenceString(context, key, key.equals("display_name") ? "Ann Lee" : "x");
        }
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        // Here waitFor hands back the name view once it exists.
        TextView name = waitFor(() -> (TextView) main.findViewById(R.id.name));
        assertEquals("Ann Lee", name.getText().toString());
        assertEquals("Logout", title(main));

        main.findViewById(R.id.btn_logout).performClick();
        // These keys are read right after the click with no wait, so logout must clear them within
        // the click itself.
        for (String key : SESSION) {
            assertEquals(key, "", GlobalFunctions.getSharedPreferenceString(context, key));
        }
        // After logout the screen is left and the latest feed reloads. Waiting for both keeps the
        // title check from running early.
        waitFor(() -> main.findViewById(R.id.btn_logout) == null && list(main).getAdapter().getItemCount() > 0);
        assertEquals("Latest Photos", title(main));
    }

    @Test
    public void signedOutTheLogoutEntryOpensLogin() {
        // No session keys are written, so the logout screen still appears, and it starts
        // LoginActivity.
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        waitFor(() -> main.findViewById(R.id.btn_logout) != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
