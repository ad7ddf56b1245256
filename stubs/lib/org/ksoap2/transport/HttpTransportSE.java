/*
 * Stand-in for ksoap2's HttpTransportSE: posts the envelope's request as a SOAP 1.1 message over
 * HTTP and puts the reply's result element into the envelope as a SoapPrimitive. A SOAP fault or
 * an HTTP error is thrown as an IOException.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    public final String url;
    public int timeout = 20000;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] body = write((SoapObject) envelope.bodyOut).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] reply = in == null ? new byte[0] : readAll(in);
            Element replyBody = reply.length == 0 ? null : parseBody(reply);
            Element first = replyBody == null ? null : firstElement(replyBody);
            // A fault makes call itself throw a plain IOException holding the faultstring, or the
            // fault's whole text when it has none. ksoap2 instead stores a SoapFault in bodyIn and
            // throws it from getResponse.
            if (first != null && "Fault".equals(first.getLocalName())) {
                Element fault = child(first, "faultstring");
                throw new IOException(fault == null ? first.getTextContent() : fault.getTextContent());
            }
            // ksoap2 throws its HttpResponseException here, which also carries the status code;
            // this plain IOException keeps only the message. A 200 reply whose Body has no element
            // child fails here too.
            if (status != HttpURLConnection.HTTP_OK || first == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            Element result = firstElement(first);
            // Keeps only the result element's text content, even when it has child elements,
            // whereas ksoap2 parses such a result into a SoapObject and keeps the whole body in
            // bodyIn.
            envelope.bodyIn = result == null ? null
                    : new SoapPrimitive(result.getNamespaceURI(), result.getLocalName(), result.getTextContent());
        } finally {
            connection.disconnect();
        }
    }

    static String write(SoapObject request) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV)
                .append("\" xmlns:xsi=\"").append(SoapEnvelope.XSI).append("\"><soap:Body>")
                .append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (String[] property : request.properties) {
            if (property[1] == null) {
                xml.append('<').append(property[0]).append(" xsi:nil=\"true\"/>");
            } else {
                xml.append('<').append(property[0]).append('>').append(escape(property[1]))
                        .append("</").append(property[0]).append('>');
            }
        }
        return xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Element parseBody(byte[] reply) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(reply)).getDocumentElement();
            return child(root, "Body");
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IOException("Unreadable SOAP reply: " + ex.getMessage(), ex);
        }
    }

    static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) return (Element) n;
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
