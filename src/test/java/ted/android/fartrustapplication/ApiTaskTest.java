/*
 * Runs ApiTask from a newly opened LoginActivity against the web service that the base class
 * starts, then checks which dialog appears and whether the completion callback ran. AsyncTasks run
 * on the calling thread and call idles the main looper, so each assertion sees the finished
 * outcome.
 */
package ted.android.fartrustapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;

/** Every outcome of a call. */
public class ApiTaskTest extends AppTestBase {
    /**
     * JUnit makes a new test instance for each test, so the flag starts false every time; only the
     * callback sets it.
     */
    private final AtomicBoolean called = new AtomicBoolean();

    /**
     * LoginInfo is an empty JSON object, type names the service operation, and arguments becomes
     * the Arguments entry.
     */
    private LoginActivity call(String type, JSONObject arguments) {
        LoginActivity activity = open(LoginActivity.class, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("LoginInfo", "{}");
        map.put("Arguments", arguments.toString());
        new ApiTask(activity, type, map, result -> called.set(true)).start();
        idle();
        return activity;
    }

    @Test
    public void messagesComeBeforeTheCallback() throws Exception {
        call("FTWS014", new JSONObject().put("帳號", "dealer01").put("手機號碼", "0912345678"));
        assertTrue(dialogText().contains("新密碼為"));
        assertFalse(called.get());
        // The callback runs only after the message is confirmed.
        dialogOk();
        assertTrue(called.get());
    }

    @Test
    public void refusalsShowOneMessageOrEachOfAnArray() throws Exception {
        call("FTWS013", new JSONObject().put("帳號", "dealer01").put("密碼", "abc").put("手機號碼", "1"));
        // Several refusals are shown one per line, each ending in a newline.
        assertTrue(dialogText().contains("帳號 dealer01 已被使用\n密碼至少 6 碼\n手機號碼格式錯誤\n"));
        // Dismissing it lets dialogText find the next alert, since dialogText reads the last alert
        // still showing.
        dialogOk();
        call("FTWS012", new JSONObject().put("帳號", "nobody"));
        assertTrue(dialogText().contains("帳號或密碼錯誤"));
        assertFalse(called.get());
    }

    @Test
    public void unreachableServiceShowsNetError() throws Exception {
        LoginActivity activity = open(LoginActivity.class, null);
        // With the service stopped, the request cannot connect.
        service.stop();
        call("FTWS021", new JSONObject());
        assertTrue(dialogText().contains(activity.getString(R.string.net_error)));
        assertFalse(called.get());
    }

    @Test
    public void unreadableReplyShowsUnknownError() throws Exception {
        // Port 0 asks for any free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The escaped inner text opens Response and Result but never closes them. The reply is
            // therefore valid SOAP that carries an unreadable result.
            byte[] reply = ("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>"
                    + "<XResponse><XResult>&lt;Response&gt;&lt;Result&gt;1</XResult></XResponse></soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            // Points the service.url system property at this server.
            System.setProperty("service.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            LoginActivity activity = call("X", new JSONObject());
            assertEquals(true, dialogText().contains(activity.getString(R.string.unknown_error)));
            assertFalse(called.get());
        } finally {
            // Stopping with no delay frees the port at once.
            server.stop(0);
        }
    }
}
