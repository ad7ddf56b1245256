/*
 * Stand-in for ksoap2's SoapPrimitive: the text of a reply's result element.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    public final String namespace;
    public final String name;
    public final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
