/*
 * Static helpers with no shared state: building a ksoap2 transport, wording failure text, joining
 * address parts, showing a snackbar and inflating a row layout.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Small helpers shared by the screens and the SOAP calls.
 */
public class SqlStrings {

    /**
     * Puts the request into the envelope and returns a transport for the service address.
     */
    public static HttpTransportSE createTransport(SoapSerializationEnvelope envelope, SoapObject request, String url) {
        // The request has to be set on the envelope before the transport sends it; the transport
        // itself only holds the address.
        envelope.setOutputSoapObject(request);
        return new HttpTransportSE(url);
    }

    /**
     * The text that a failed call hands to its caller in place of a reply.
     */
    public static String describeError(Exception ex, String hint) {
        // No separator is added, so the hint has to end with its own spacing; a null message
        // appends the text null.
        return hint + ex.getMessage();
    }

    public static String toErrorText(String hint) {
        // The fixed prefix is what callers and tests match with startsWith.
        return "Process has failed. " + hint;
    }

    /**
     * A service address: prefix, service path and suffix in that order.
     */
    public static String join(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }

    public static void showSnackbar(View view, String text, int duration, String actionText, View.OnClickListener action) {
        Snackbar.make(view, text, duration).setAction(actionText, action).show();
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }
}
