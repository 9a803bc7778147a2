/*
 * Covers SplashActivity's timed hand-off to MainActivity and its website link. setUp gives each
 * test its own API server replacement, and tearDown stops it. The timer tests queue a task on
 * AsyncTask.SERIAL_EXECUTOR and wait for it to run. After that, no started activity means none is
 * still to come.
 */
package com.brarotix.android.splash;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

import static com.brarotix.android.AppTestSupport.list;
import static com.brarotix.android.AppTestSupport.startServer;
import static com.brarotix.android.AppTestSupport.title;
import static com.brarotix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer("catalogue.txt");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void afterThreeSecondsTheSplashOpensTheLatestFeedAndCloses() {
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // waitFor keeps running the main looper until the splash starts its next activity, for up
        // to 10 s.
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        // The hand-off must take at least 2500 ms of wall time.
        assertTrue(System.currentTimeMillis() - start >= 2500);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The intent the splash started is given to a new MainActivity, which must load its feed
        // and show the Latest Photos title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> list(main).getAdapter().getItemCount() > 0);
        assertEquals("Latest Photos", title(main));
    }

    @Test
    public void theLinkOpensTheWebsiteInsteadAndComingBackGoesOn() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        TextView link = controller.get().findViewById(R.id.go_to_website);
        // The link text must carry exactly one clickable span.
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class).length);

        // Clicking the link must start a view intent for the website rather than the feed.
        link.performClick();
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://gallery-site.example/", browser.getDataString());

        // Pausing and stopping the splash leaves the screen, and no hand-off may happen while it
        // is away.
        controller.pause().stop();
        // Splash timers run one at a time, so this one has ended, cancelled or not, once a task
        // queued after it runs, whatever an earlier test left queued.
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        assertTrue(queued.await(10, TimeUnit.SECONDS));
        // waitFor(() -> true) runs the main looper, so any hand-off posted by the finished timer
        // would have been delivered before the check.
        waitFor(() -> true);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Restarting the splash starts MainActivity at once.
        controller.restart();
        assertEquals(MainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackWithinThreeSecondsOpensTheFeedOnceAndBackingOutOpensNothing() throws Exception {
        ActivityController<SplashActivity> returned = Robolectric.buildActivity(SplashActivity.class).setup();
        // Leaving and coming back before the timer ends starts MainActivity once, on the return.
        returned.pause().stop().restart();
        assertEquals(MainActivity.class.getName(),
                shadowOf(returned.get()).getNextStartedActivity().getComponent().getClassName());
        // A second splash is left and destroyed, so its own timer runs out with no screen to hand
        // off from.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();

        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        assertTrue(queued.await(10, TimeUnit.SECONDS));
        waitFor(() -> true);
        // Once the queued timers have ended, the returned splash has made no second MainActivity
        // start.
        assertNull(shadowOf(returned.get()).getNextStartedActivity());
    }

    @Test
    public void withNoBrowserTheLinkSaysItCannotBeOpened() {
        // checkActivities(true) makes starting an activity that nothing can handle fail, as when
        // there is no browser. The click must then show the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.go_to_website).performClick();
        assertEquals("Link can't be opened", ShadowToast.getTextOfLatestToast());
    }
}
