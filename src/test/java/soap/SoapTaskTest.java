/*
 * Runs SoapTask against a real HTTP server on the loopback interface, checking both the request it
 * builds and the reply it hands its callback. The server parses nothing: it cuts the schoolKey and
 * id element texts out of the raw request with a regular expression and echoes them joined by "|"
 * inside a SOAP response. The round trip therefore tests the request's XML escaping and the
 * reply's parsing together.
 */
package soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SoapTask through the ksoap2 stand-in to a loopback HTTP endpoint. */
@RunWith(RobolectricTestRunner.class)
public class SoapTaskTest {

    static String call(String url, ArrayList<StringPair> properties) throws Exception {
        AtomicReference<String> reply = new AtomicReference<String>();
        SoapTask task = new SoapTask(RuntimeEnvironment.getApplication(), properties, url, "GetEcho");
        task.callback = reply::set;
        // This class sets no inline executor, so the task's work runs off the main thread. The
        // loop sleeps and idles the main looper until the callback fires, for at most 500 × 20 ms
        // = 10 s; on timeout it returns null.
        task.execute("");
        for (int i = 0; i < 500 && reply.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply.get();
    }

    @Test
    public void deliversTheResultOfTheReply() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> action = new AtomicReference<String>();
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            action.set(exchange.getRequestHeaders().getFirst("SOAPAction"));
            // (?s) lets .* cross line breaks, and the pattern requires schoolKey to be followed
            // directly by id. With id a&b the request must hold a&amp;b, since a raw & would make
            // the echoed reply malformed; the reply parser then turns it back into a&b.
            String echoed = request.replaceAll("(?s).*<schoolKey>(.*)</schoolKey><id>(.*)</id>.*", "$1|$2");
            byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><GetEchoResponse xmlns=\"http://tempuri.org/\"><GetEchoResult>" + echoed
                    + "</GetEchoResult></GetEchoResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            SchoolKeyHolder.schoolKey = "ABC123";
            ArrayList<StringPair> properties = new ArrayList<StringPair>();
            properties.add(new StringPair("id", "a&b"));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/SyncService.asmx";
            assertEquals("ABC123|a&b", call(url, properties));
            // The SOAPAction header is the quoted namespace plus the method name.
            assertEquals("\"http://tempuri.org/GetEcho\"", action.get());
        } finally {
            server.stop(0);
            // Clears the static key so later tests start without it.
            SchoolKeyHolder.schoolKey = "";
        }
    }

    @Test
    public void givesAnErrorTextWhenNothingListens() throws Exception {
        int port;
        // Binds a free port and closes it at once, so nothing is listening when the call is made.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        String reply = call("http://127.0.0.1:" + port + "/SyncService.asmx", new ArrayList<StringPair>());
        // The failure text reaches the callback as the reply rather than being thrown.
        assertTrue(reply, reply.startsWith("Process has failed. Check that you have an active Internet connection"));
    }
}
