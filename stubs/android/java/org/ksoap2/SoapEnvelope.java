// Stand-in for ksoap2-android's SoapEnvelope (no registry serves ksoap2): the members the app
// calls, written from its callers. Holds the request and reply bodies.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER12 = 120;

    public Object bodyOut;
    public Object bodyIn;

    /** Only SOAP 1.2 (VER12) is written, the one version the app asks for. */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
