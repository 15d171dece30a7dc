/*
 * Test helpers. start launches ApiServer from stubs/apiserver on a free loopback port once and
 * sets the xmw.api.host system property on every call. deadHost gives an address with nothing
 * listening, for failure tests. await pumps the Robolectric main looper until a condition holds.
 */
package apiserver;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test support: the API server stand-in, started once per test class loader on a free loopback
 * port, and a wait for replies that the SDK delivers on the main looper.
 */
public final class TestServer {
    private static ApiServer server;
    private static String host;

    private TestServer() {
    }

    /**
     * Starts the stand-in once and points "xmw.api.host" at it. Call it before BaseUrl is first
     * used (e.g. in @Before).
     */
    public static synchronized ApiServer start() {
        if (server == null) {
            try {
                ApiServer s = new ApiServer(new File("stubs/apiserver"));
                // Port 0 lets the server pick a free port, and the result of start is used as the
                // port in the host URL.
                host = "http://127.0.0.1:" + s.start(0);
                // server is assigned only after start succeeds, so a failed start is tried again
                // on the next call.
                server = s;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, so a test that changed the property gets the server's host back.
        System.setProperty("xmw.api.host", host);
        return server;
    }

    /**
     * An address on this machine where nothing listens.
     */
    public static String deadHost() {
        // Binds port 0 to learn a free port and closes the socket on return, so nothing listens
        // there unless another process takes the port.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until done holds; fails after 10 s.
     */
    public static void await(BooleanSupplier done) {
        // 10 s in nanoseconds; nanoTime is used because wall-clock changes do not affect it.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting");
            // Replies posted to the main looper run only when the looper is idled here.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
