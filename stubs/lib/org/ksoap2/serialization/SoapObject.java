/*
 * Stand-in for ksoap2's SoapObject: a request element (namespace, method name) with its named
 * properties in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    public final String namespace;
    public final String name;
    public final List<String[]> properties = new ArrayList<String[]>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** A null value is sent as a nil element. */
    public SoapObject addProperty(String name, Object value) {
        // Keeps only the toString text, whereas ksoap2 writes a nested SoapObject as child
        // elements.
        properties.add(new String[]{name, value == null ? null : value.toString()});
        return this;
    }
}
