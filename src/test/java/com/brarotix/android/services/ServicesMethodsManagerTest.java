/*
 * Checks that ServicesMethodsManager.getLatest reports an error in two cases: when nothing listens
 * on the API port, and when the answer cannot be read as a feed. listener records one word for
 * each callback into outcomes. getLatest clears outcomes, starts the request and waits until the
 * first entry arrives.
 */
package com.brarotix.android.services;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.brarotix.android.AppTestSupport.serve;
import static com.brarotix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServicesMethodsManagerTest {

    private final List<String> outcomes = new ArrayList<>();

    private final ServerResponseInterface listener = new ServerResponseInterface() {
        @Override
        public void OnSuccessFromServer(Object response) {
            answer("success");
        }

        @Override
        public void OnFailureFromServer(String statusMsg) {
            answer("failure " + statusMsg);
        }

        @Override
        public void OnError(String error) {
            answer("error");
        }

        private void answer(String outcome) {
            // Each callback asserts that it runs on the main looper's thread before it records its
            // outcome.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            outcomes.add(outcome);
        }
    };

    private String getLatest() {
        outcomes.clear();
        new ServicesMethodsManager().getLatest(RuntimeEnvironment.getApplication(), ServerConstants.URL_latest, listener, "test");
        waitFor(() -> !outcomes.isEmpty());
        return outcomes.get(0);
    }

    @Test
    public void noServerOrAnUnreadableAnswerIsAnError() throws Exception {
        // No server has been started yet, so the connection to the loopback port fails and the
        // request gives "error".
        assertEquals("error", getLatest());
        // The first answer is not JSON. The second is JSON with status true but no "photos" array.
        // Both must end as errors.
        for (String answer : new String[]{"<html>", "{\"status\":true}"}) {
            HttpServer server = serve(answer, new ArrayList<>());
            try {
                assertEquals(answer, "error", getLatest());
            } finally {
                // stop(0) closes the server at once, so the port is free before the next answer's
                // server binds it.
                server.stop(0);
            }
        }
    }
}
