/*
 * Stand-in for the school's SOAP service (the real one cannot be had here). A small HTTP server on
 * the loopback port that the app's string table names: it serves the version text file and answers
 * SOAP 1.1 calls by method name from the school's data (SchoolData), keeping what the app sends.
 * Start it with the README's command, or from a test with SchoolService.start().
 */
package school.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class SchoolService {

    /** One SOAP method: its parameters by name (any case) in, the result text out. */
    public interface Method {
        String call(Map<String, String> params) throws Exception;
    }

    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String INVALID_KEY = "Process has failed. No school has this School Key.";

    public final SchoolData data;
    public final Properties table = new Properties();
    public final Map<String, Method> methods = new HashMap<String, Method>();
    public HttpServer server;

    public SchoolService(SchoolData data) throws Exception {
        this.data = data;
        try (InputStream in = SchoolService.class.getResourceAsStream("/app/strings/StringTable.properties")) {
            table.load(in);
        }
        RegistrationMethods.register(this);
        SyncMethods.register(this);
        HomeworkMethods.register(this);
        NoticeMethods.register(this);
        MarksMethods.register(this);
        AttendanceMethods.register(this);
    }

    /** Loads the data file and listens on the port of the app's service address. */
    public static SchoolService start() throws Exception {
        SchoolService service = new SchoolService(SchoolData.load());
        service.listen();
        return service;
    }

    public static void main(String[] args) throws Exception {
        SchoolService service = start();
        System.out.println("School service stand-in listening at " + service.table.getProperty("38"));
    }

    /** Registers a method under the name that the app's string table gives at this index. */
    public void on(int index, Method method) {
        methods.put(table.getProperty(String.valueOf(index)), method);
    }

    /** Like on(), for a method that needs the school key: a wrong key is refused. */
    public void onKeyed(int index, Method method) {
        on(index, params -> data.schoolKey.equalsIgnoreCase(String.valueOf(params.get("schoolKey")))
                ? method.call(params) : INVALID_KEY);
    }

    public void listen() throws Exception {
        URL address = new URL(table.getProperty("38"));
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                if (path.equals(new URL(table.getProperty("37")).getPath())) {
                    send(exchange, 200, "text/plain", String.valueOf(data.latestVersion));
                } else {
                    send(exchange, 404, "text/plain", "Not found");
                }
                return;
            }
            Element call = firstElement(child(parse(exchange.getRequestBody().readAllBytes()), "Body"));
            Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element p = (Element) n;
                    params.put(p.getLocalName(), "true".equals(p.getAttributeNS(XSI, "nil")) ? null : p.getTextContent());
                }
            }
            String name = call.getLocalName();
            Method method = methods.get(name);
            if (method == null) {
                send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                        + escape("Unknown method " + name) + "</faultstring></soap:Fault>"));
                return;
            }
            String result;
            synchronized (data) {
                result = method.call(params);
            }
            send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response xmlns=\"" + NAMESPACE + "\"><"
                    + name + "Result>" + escape(result) + "</" + name + "Result></" + name + "Response>"));
        } catch (Exception ex) {
            try {
                send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                        + escape(String.valueOf(ex)) + "</faultstring></soap:Fault>"));
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Element parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
    }

    static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) return (Element) n;
        }
        throw new IllegalArgumentException("No " + localName + " element");
    }

    static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        throw new IllegalArgumentException("Empty " + parent.getLocalName());
    }
}
