// Stand-in for the recognition SDK's CGImageDebug: a CGImage that also keeps the crop searched
// and the raw corner values found.
package com.miterio.cgimagerecognitioncore.control;

import android.graphics.Bitmap;

public class CGImageDebug extends CGImage {
    private Bitmap cropBitmap;
    private int[] debugPoints;

    public Bitmap getCropBitmap() {return cropBitmap;}

    public void setCropBitmap(Bitmap bitmap) {cropBitmap = bitmap;}

    public int[] getDebugPoints() {return debugPoints;}

    public void setDebugPoints(int[] points) {debugPoints = points;}
}
