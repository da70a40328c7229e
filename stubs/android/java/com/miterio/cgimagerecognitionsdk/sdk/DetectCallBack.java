// Stand-in for the recognition SDK's callback: the confirmed card pictures, or an error.
package com.miterio.cgimagerecognitionsdk.sdk;

import com.miterio.cgimagerecognitioncore.control.CGImage;

public interface DetectCallBack {
    void detectResult(CGImage[] cgImages);

    void error(int code, String msg);
}
