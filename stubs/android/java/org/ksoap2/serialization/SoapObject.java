// Stand-in for ksoap2-android's SoapObject: a named, namespaced element with ordered properties.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;

public class SoapObject {
    private final String namespace;
    private final String name;
    /**
     * A repeated name replaces its value here; ksoap2 adds a second property.
     */
    private final LinkedHashMap<String, Object> properties = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public String getNamespace() {return namespace;}

    public String getName() {return name;}

    public LinkedHashMap<String, Object> getProperties() {return properties;}
}
