package com.brarotix.android.services;

import android.os.Looper;

import com.brarotix.android.services.model.LatestListModel;
import com.brarotix.android.services.model.SearchDataModel;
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
    private Object model;

    private final ServerResponseInterface listener = new ServerResponseInterface() {
        @Override
        public void OnSuccessFromServer(Object response) {
            model = response;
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
    public void statusTrueGivesTheParsedModelAndStatusFalseItsMessage() throws Exception {
        List<String> requests = new ArrayList<>();
        HttpServer server = serve("{\"status\":true,\"photos\":[{\"photo_id\":\"7\",\"caption\":\"Owl\"}],"
                + "\"current_page\":2,\"last_page\":3}", requests);
        try {
            assertEquals("success", getLatest());
            assertEquals("Owl", ((LatestListModel) model).getPhotoModelList().get(0).getCaption());

            SearchDataModel search = new SearchDataModel();
            search.setKeyword("owl");
            outcomes.clear();
            new ServicesMethodsManager().getSerachList(RuntimeEnvironment.getApplication(), search, 2, listener, "test");
            waitFor(() -> !outcomes.isEmpty());
            assertEquals("/api/public/photos/search?page=2 {\"keyword\":\"owl\"}", requests.get(1));
        } finally {
            server.stop(0);
        }
        server = serve("{\"status\":false,\"message\":\"no photos found\"}", requests);
        try {
            assertEquals("failure no photos found", getLatest());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noServerOrAnUnreadableAnswerIsAnError() throws Exception {
        assertEquals("error", getLatest());
        for (String answer : new String[]{"<html>", "{\"status\":true}"}) {
            HttpServer server = serve(answer, new ArrayList<>());
            try {
                assertEquals(answer, "error", getLatest());
            } finally {
                server.stop(0);
            }
        }
    }
}
