// Stand-in for the recognition SDK's licence check. No licence can be had here, so it refuses
// every detect core and type, always.
package com.miterio.cgimagerecognitioncore.control.license;

import com.miterio.cgimagerecognitioncore.exception.CGException;

public class LicenseManager {
    public boolean isCoreAllowForEdgeDetect(int detectType, int detectCore) throws CGException {
        return false;
    }
}
