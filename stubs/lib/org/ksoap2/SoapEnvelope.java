/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served on Maven Central): the SOAP version
 * constant and the namespaces of a SOAP 1.1 envelope. Only what the app calls.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;

    public SoapEnvelope(int version) {
        // ksoap2's constructor also picks its namespace fields from the version.
        this.version = version;
    }
}
