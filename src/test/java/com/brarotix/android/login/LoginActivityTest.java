/*
 * Signs in through LoginActivity against an ApiServer and checks which session values end up in
 * shared preferences. The sign-in account comes from the social.account system property, written
 * as "First Last <email>". tearDown clears that property so one test's account does not carry into
 * the next. A server is started before each test and stopped after it.
 */
package com.brarotix.android.login;

import android.content.Context;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.global.GlobalFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

import static com.brarotix.android.AppTestSupport.settle;
import static com.brarotix.android.AppTestSupport.startServer;
import static com.brarotix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiServer server;
    /**
     * The application context whose shared preferences GlobalFunctions reads in the assertions.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = startServer("catalogue.txt");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("social.account");
    }

    /**
     * Builds and sets up a fresh LoginActivity and clicks sign-in. It returns without waiting, so
     * each caller decides what to wait for.
     */
    private LoginActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sign_in).performClick();
        return login;
    }

    @Test
    public void aSignInStoresTheSessionTheServerOpensAndCloses() {
        System.setProperty("social.account", "Ann Lee <ann@example.com>");
        LoginActivity login = signIn();
        // The activity finishing is the sign of success, and the test waits for it before reading
        // preferences.
        waitFor(login::isFinishing);
        assertTrue(GlobalFunctions.is_loggedIn(context));
        // Only the token's length, 32, is checked, because its content is not fixed.
        assertEquals(32, GlobalFunctions.getSharedPreferenceString(context, "TOKEN").length());
        assertEquals("1", GlobalFunctions.getSharedPreferenceString(context, "user_id"));
        assertEquals("ann@example.com", GlobalFunctions.getSharedPreferenceString(context, "user_email"));
        // "Ann Lee" is split into first and last name, and the display name keeps both words.
        assertEquals("Ann", GlobalFunctions.getSharedPreferenceString(context, "first_name"));
        assertEquals("Lee", GlobalFunctions.getSharedPreferenceString(context, "last_name"));
        assertEquals("Ann Lee", GlobalFunctions.getSharedPreferenceString(context, "display_name"));
        assertEquals("stand-in", GlobalFunctions.getSharedPreferenceString(context, "social_login_source"));
    }

    @Test
    public void aFailedSignInSaysWhyAndStoresNothing() {
        LoginActivity login = signIn();
        // With social.account unset, this message is already shown when signIn returns, so no wait
        // comes first.
        assertEquals("No account to sign in with", ((TextView) login.findViewById(R.id.message)).getText().toString());

        // Empty angle brackets give an account with no email. The message for it appears later,
        // hence the wait.
        System.setProperty("social.account", "Ann Lee <>");
        login = signIn();
        TextView message = login.findViewById(R.id.message);
        waitFor(() -> message.length() > 0);
        assertEquals("email is required", message.getText().toString());
        // settle lets pending work run, so the checks that the activity stayed open and nothing
        // was stored cannot pass too early.
        settle();
        assertFalse(login.isFinishing());
        assertFalse(GlobalFunctions.is_loggedIn(context));
        assertEquals("", GlobalFunctions.getSharedPreferenceString(context, "user_email"));
    }
}
