/*
 * Test helpers shared by the test classes: start launches the Python server on port 8765 unless
 * something already answers there, offline reroutes HTTP to a refusing address for one step, await
 * pumps the main looper until a condition holds, and postProperty posts a property through the
 * upload library and waits for its reply. await is what lets replies from background threads reach
 * main-thread callbacks under Robolectric.
 */
package pridatra.af;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import lib.upload.core.request.UploadRequest;
import lib.upload.core.response.JsonResponseHandler;

import org.json.JSONObject;

import pridatra.af.Constants.AppConstants;

/**
 * Starts the server stand-in (stubs/server) for the tests unless one already answers on its port,
 * and waits for replies that reach the main thread from other threads.
 */
public final class Server {

    public static void start() throws Exception {
        if (answers()) {
            return;
        }
        // Server output goes to target/server.log; the shutdown hook below stops this process when
        // the test JVM exits.
        final Process process = new ProcessBuilder("python3", "stubs/server/server.py", "8765")
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls up to 100 times at 100 ms, about 10 s; if the port still does not answer, start
        // returns without error and the first request fails instead.
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        // Any accepted TCP connection counts, whatever program is listening.
        try (Socket socket = new Socket("127.0.0.1", 8765)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A test step that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step with every HTTP connection refused, as on a device without network. */
    public static void offline(Step step) throws Exception {
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Every URI goes through an HTTP proxy on loopback port 1, where nothing is
                // expected to listen, so clients that consult the default ProxySelector fail to
                // connect.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 1)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            step.run();
        } finally {
            // Restored in finally so a failing step does not leave later tests offline.
            ProxySelector.setDefault(online);
        }
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs callbacks that background threads posted to the main looper; the sleep
            // gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Posts a property to the server as the add-property form does; returns the reply. */
    public static JSONObject postProperty(String userId, String name, double latitude, double longitude)
            throws InterruptedException {
        UploadRequest request = UploadRequest.forUrl(AppConstants.addPropertyUrl);
        String[] fields = {"userid", userId, "property_payment_type", "basic", "cid", "1", "cityid", "1",
                "purpose", "sale", "name", name, "description", "d", "bed", "3", "bath", "2", "kitchen", "1",
                "area", "120", "measurement", "m2", "amenities", "garden", "price", "5000", "currency", "USD",
                "address", "Street 1", "date", "2026-12-16"};
        // fields holds name and value pairs, so its length must stay even.
        for (int i = 0; i < fields.length; i += 2) {
            request.addParam(fields[i], fields[i + 1]);
        }
        request.addLongParam("unique_payment_id", System.nanoTime());
        request.addDoubleParam("latitude", latitude);
        request.addDoubleParam("longitude", longitude);
        final AtomicReference<JSONObject> reply = new AtomicReference<>();
        request.setResponseHandler(new JsonResponseHandler() {
            public void onFailureResponse(JSONObject response) {
            }

            public void onSuccess(JSONObject response) {
                // Only success sets the reply; a failure or parse error leaves it null, so await
                // below times out after 15 s.
                reply.set(response);
            }

            public void onParseError(org.json.JSONException exception) {
            }
        });
        request.execute();
        await(() -> reply.get() != null);
        return reply.get();
    }
}
