// Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the request envelope and reads
// the reply's body, so getResponse() gives the method's result (a SoapPrimitive for text).
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** The app sets it; write() always writes .NET's way: properties unqualified, default namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public String write() {
        SoapObject object = (SoapObject) bodyOut;
        StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        builder.append("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>");
        builder.append('<').append(object.getName())
                .append(" xmlns=\"").append(escape(object.getNamespace())).append("\">");
        for (Map.Entry<String, Object> entry : object.getProperties().entrySet()) {
            builder.append('<').append(entry.getKey()).append('>')
                    .append(escape(String.valueOf(entry.getValue())))
                    .append("</").append(entry.getKey()).append('>');
        }
        builder.append("</").append(object.getName()).append("></soap:Body></soap:Envelope>");
        return builder.toString();
    }

    /** Parses a reply envelope into bodyIn; a Fault throws with its reason. */
    public void parse(byte[] reply) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
        } catch (Exception e) {
            throw new IOException("Not a SOAP reply: " + e.getMessage(), e);
        }
        Element body = firstChild(document.getDocumentElement(), "Body");
        Element response = body == null ? null : firstChild(body, null);
        if (response == null) throw new IOException("SOAP reply without a body");
        // A fault throws here, inside call(); ksoap2 stores it as bodyIn and throws it only from
        // getResponse().
        if (response.getLocalName().equals("Fault"))
            throw new IOException("SOAP fault: " + response.getTextContent().trim());
        Element result = firstChild(response, null);
        if (result == null) {
            bodyIn = null;
        } else if (firstChild(result, null) != null) {
            // A structured result becomes an empty SoapObject here, its child elements dropped;
            // ksoap2 reads them in as properties.
            bodyIn = new SoapObject(result.getNamespaceURI(), result.getLocalName());
        } else {
            bodyIn = new SoapPrimitive(result.getNamespaceURI(), result.getLocalName(), result.getTextContent());
        }
    }

    public Object getResponse() throws IOException {
        // A response element with no result child throws here; ksoap2's getResponse() returns null
        // in that case.
        if (bodyIn == null) throw new IOException("No response");
        return bodyIn;
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName())))
                return (Element) node;
        }
        return null;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
