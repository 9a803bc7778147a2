package com.brarotix.android;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.home.MainActivity;
import com.brarotix.android.services.ServerConstants;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the API server replacement on the app's loopback address, a server that
 * gives one fixed answer, a signed-in session, waiting for the main thread, and reaching the
 * title and the rows of a list.
 */
public class AppTestSupport {

    public static final int PORT = URI.create(ServerConstants.BASE_URL).getPort();

    /** The API server replacement with a catalogue from src/test/resources. */
    public static ApiServer startServer(String catalogue) throws IOException {
        return ApiServer.start(PORT, Paths.get("src/test/resources", catalogue));
    }

    /**
     * A server that answers every request with body and adds "path-and-query body" of each request
     * to requests.
     */
    public static HttpServer serve(final String body, final List<String> requests) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            in.transferTo(sent);
            requests.add(exchange.getRequestURI() + " " + sent.toString(StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** POSTs body to the server's endpoint at path and gives back its answer. */
    public static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerConstants.BASE_URL + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs the e-mail in, stores its token as the session and turns on alerts for the albums. */
    public static String signIn(String email, String... albums) throws Exception {
        String token = post("public/user/social_login", "{\"email\":\"" + email + "\"}").getString("api_token");
        for (String album : albums) {
            post("public/albums/set_album_notification",
                    "{\"api_token\":\"" + token + "\",\"album_id\":\"" + album + "\",\"set_alert\":true}");
        }
        GlobalFunctions.setSharedPreferenceString(RuntimeEnvironment.getApplication(), "TOKEN", token);
        return token;
    }

    /** Runs the main thread until value gives something other than null or false, for up to 10 s. */
    public static <T> T waitFor(Supplier<T> value) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets answers already under way arrive. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            waitFor(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** MainActivity as the splash starts it, once its Latest feed has loaded. */
    public static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> list(main).getAdapter().getItemCount() > 0 || list(main).getRootView().findViewById(R.id.no_sales).isShown());
        return main;
    }

    /** The title the screen shows in the action bar. */
    public static String title(Activity activity) {
        View title = ((AppCompatActivity) activity).getSupportActionBar().getCustomView().findViewById(R.id.title);
        return ((TextView) title).getText().toString();
    }

    /** The list the activity shows now. */
    public static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** The row at position, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Measures and lays out a window's views at the screen's size. */
    public static void layout(View root) {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }
}
