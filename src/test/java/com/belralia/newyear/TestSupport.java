/*
 * Helpers shared by the Robolectric tests. They redirect the app's requests by rewriting the
 * stubserver.port system property, either to the stub server or to a local HttpServer with a fixed
 * reply. They also drive the main looper while background work runs, fake the network going down
 * and up, and fetch reference data from the stub server to compare with what the fragments show.
 * offline must run before online, because online restores the network that offline saved.
 */
package com.belralia.newyear;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.item.ItemLatest;
import com.example.util.JsonUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Shared steps of the tests: the stub server, waiting for the app's tasks, and the network. */
public final class TestSupport {

    /**
     * Read once when the class loads, so startServer can later restore the stub server's port
     * after serverAnswers has overwritten the property.
     */
    private static final String PORT = System.getProperty("stubserver.port");
    /**
     * Created on the first serverAnswers call and then reused by every later test in the same JVM;
     * it is never stopped.
     */
    private static HttpServer canned;
    /**
     * Volatile because tests write these two fields on the test thread while the HttpServer
     * handler reads them on its own thread.
     */
    private static volatile byte[] cannedBody;
    private static volatile boolean cannedBreaksOff;

    /** Starts the stub server and points the app's hosts at it. */
    public static void startServer() throws Exception {
        StubServer.start();
        // Undoes any earlier serverAnswers redirection, so each test that calls startServer talks
        // to the stub server again.
        System.setProperty("stubserver.port", PORT);
    }

    /** Points the app's hosts at a server that answers every request with this body. */
    public static void serverAnswers(String body) throws Exception {
        // The body and mode are replaced on every call, even when the server already exists.
        // Clearing cannedBreaksOff stops an earlier serverBreaksOff from carrying over.
        cannedBody = body.getBytes(StandardCharsets.UTF_8);
        cannedBreaksOff = false;
        if (canned == null) {
            // Port 0 asks the OS for any free port on loopback, and the port chosen is published
            // through the property below.
            canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            canned.createContext("/", exchange -> {
                // Read into a local once, so a body swapped in mid-request cannot mix two replies.
                byte[] bytes = cannedBody;
                if (cannedBreaksOff) {
                    // A length of 0 selects chunked transfer. The handler throws instead of
                    // closing the exchange, so the terminating chunk is never sent and the client
                    // sees the body end early.
                    exchange.sendResponseHeaders(200, 0);
                    exchange.getResponseBody().write(bytes);
                    exchange.getResponseBody().flush();
                    throw new IOException("connection dropped");
                }
                // -1 tells HttpServer there is no body, whereas 0 would mean chunked. For example,
                // "" is sent as -1 and "abc" as Content-Length 3.
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            canned.start();
        }
        System.setProperty("stubserver.port", String.valueOf(canned.getAddress().getPort()));
    }

    /** Points the app's hosts at a server that sends the start of a body, then drops the connection. */
    public static void serverBreaksOff(String start) throws Exception {
        // Must come before the flag is set, because serverAnswers resets cannedBreaksOff to false.
        serverAnswers(start);
        cannedBreaksOff = true;
    }

    /**
     * Holds the network info saved by offline. Until offline has run it is null, so calling online
     * first leaves the device offline.
     */
    private static NetworkInfo network;

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void offline() {
        // Captured before it is cleared, so online can put the same network back.
        network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    public static void online() {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    /** Runs the main looper, letting background work go on, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper for 20 ms of simulated time and then tests the
        // condition. Between rounds it sleeps 20 ms of real time so background threads can make
        // progress. It gives up after about 15 seconds of wall time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition, so a condition that became true in the last round
            // still counts as success.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the app's request tasks (one at a time) to end. */
    public static void settle() throws InterruptedException {
        // A one-element array gives the anonymous task a flag it can change and the lambda below
        // can read.
        final boolean[] done = {false};
        // An empty task run with AsyncTask.execute goes onto the serial default executor behind
        // tasks already queued there. Its onPostExecute then runs on the main looper, after theirs
        // have been posted.
        new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                done[0] = true;
            }
        }.execute();
        waitUntil(() -> done[0]);
        // A final idle runs anything the finished tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment of that class that ActivityMain's tabs hold. */
    public static <T extends Fragment> T fragment(ActivityMain activity, Class<T> type) {
        // Returns the first fragment of the class that is already in the activity's fragment
        // manager. If none is found, the test fails instead of returning null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in ActivityMain");
    }

    /** The colour near the corner of the image the view shows (the stub server's images are solid). */
    public static int colourOf(ImageView view) {
        // Returns 0 when there is no image yet or the drawable is not a bitmap, so 0 means nothing
        // has loaded.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        // The mask drops the alpha byte, so an opaque pixel 0xFFrrggbb becomes 0xrrggbb. Sampling
        // pixel (2, 2) means the bitmap must be at least 3 by 3.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(2, 2) & 0xFFFFFF;
    }

    public static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Keeps list order, so the result can be compared with serverIds with equals.
     */
    public static List<String> ids(List<ItemLatest> items) {
        List<String> ids = new ArrayList<>();
        for (ItemLatest item : items) {
            ids.add(item.getImageid());
        }
        return ids;
    }

    /** One page of the stub server's and_apps.php for the query. */
    private static JSONArray quotes(String query) throws Exception {
        // Throws if the reply is not a JSON object with a Quotes array.
        return new JSONObject(JsonUtils.getJSONString("https://greetings.example/and_apps.php?" + query)).getJSONArray("Quotes");
    }

    /** The nids of one page of the stub server's and_apps.php for the query. */
    public static List<String> serverIds(String query) throws Exception {
        JSONArray quotes = quotes(query);
        List<String> ids = new ArrayList<>();
        // Each nid is read as a string, matching the type of getImageid.
        for (int i = 0; i < quotes.length(); i++) {
            ids.add(quotes.getJSONObject(i).getString("nid"));
        }
        return ids;
    }

    /** The server's count (sms_likes or sms_shares) of an item. */
    public static int serverCount(String id, String key) throws Exception {
        // Walks page 1, 2, 3 and so on of the cur_date=1 listing until it finds the id. An empty
        // page means the id was not found. The count is stored as a string, so "12" parses to 12.
        for (int page = 1; ; page++) {
            JSONArray quotes = quotes("page_cat_img=1&cur_date=1&page=" + page);
            if (quotes.length() == 0) {
                throw new AssertionError("the server has no item " + id);
            }
            for (int i = 0; i < quotes.length(); i++) {
                if (quotes.getJSONObject(i).getString("nid").equals(id)) {
                    return Integer.parseInt(quotes.getJSONObject(i).getString(key));
                }
            }
        }
    }

    /** Scrolls the grid from its top to its last item, as a user reaching the end does. */
    public static void scrollToEnd(RecyclerView recyclerView) {
        // Jumping to the top first means the jump to the last item always moves the grid, even if
        // it already sat at the end. Idling after each jump lets the grid lay out in between.
        recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Pulls to refresh: calls the listener that the layout reports a pull to. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field by reflection and calls onRefresh directly, without
        // setting the layout's refreshing state. This throws NullPointerException if no listener
        // has been registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
