// Plain stand-in for the recognition SDK's native engine, which can't be had: its line search
// finds no card (all zeros) and its MRZ reader reads nothing.
package com.miterio.externals;

public class CGICoreMobile {
    public static int[] CardFrame_SearchLine(long matAddress, int detectType) {
        return new int[8];
    }

    public static String MRZRecognizer_ResidentCertificateMRZRecognize(long matAddress) {
        return "{\"Code\":\"1\",\"CheckDigit\":false}";
    }
}
