// Stand-in for the recognition SDK's CGImage: a captured card picture, its detected corners, what
// was detected (type, core, mode 0 front / 1 back) and the result code.
package com.miterio.cgimagerecognitioncore.control;

import android.graphics.Bitmap;

import com.miterio.cgimagerecognitioncore.model.cgrect.CGRect;

public class CGImage {
    public int mode;
    private Bitmap detectBitmap;
    private CGRect detectPoints;
    private int detectType, detectCore, resultCode;

    public CGImage() {
    }

    public CGImage(CGImage other) {
        mode = other.mode;
        detectBitmap = other.detectBitmap;
        detectPoints = other.detectPoints;
        detectType = other.detectType;
        detectCore = other.detectCore;
        resultCode = other.resultCode;
    }

    public int getMode() {return mode;}

    public void setMode(int mode) {this.mode = mode;}

    public Bitmap getDetectBitmap() {return detectBitmap;}

    public void setDetectBitmap(Bitmap bitmap) {detectBitmap = bitmap;}

    public CGRect getDetectPoints() {return detectPoints;}

    public void setDetectPoints(CGRect points) {detectPoints = points;}

    public int getDetectType() {return detectType;}

    public void setDetectType(int type) {detectType = type;}

    public int getDetectCore() {return detectCore;}

    public void setDetectCore(int core) {detectCore = core;}

    public int getResultCode() {return resultCode;}

    public void setResultCode(int code) {resultCode = code;}
}
