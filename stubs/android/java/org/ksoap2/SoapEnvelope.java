// Stand-in for ksoap2-android's SoapEnvelope (no registry serves ksoap2): the members the app
// calls, written from its callers. Holds the SOAP version and the request and reply bodies.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public String envelopeNamespace() {
        return version == VER12 ? "http://www.w3.org/2003/05/soap-envelope"
                : "http://schemas.xmlsoap.org/soap/envelope/";
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
