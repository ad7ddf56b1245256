/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: holds the outgoing request and, after
 * HttpTransportSE.call, the reply's result.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Kept for the callers; requests are always written in the .NET (document/literal) form. */
    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object request) {
        bodyOut = request;
    }

    public Object getResponse() {
        // Returns bodyIn as is, whereas ksoap2 unwraps its first property and throws a stored
        // fault.
        return bodyIn;
    }
}
