// Stand-in for the recognition SDK's CGImageDebug: a CGImage that is also handed the crop searched
// and the raw corner values found; nothing reads them back, so it keeps neither.
package com.miterio.cgimagerecognitioncore.control;

import android.graphics.Bitmap;

public class CGImageDebug extends CGImage {
    public void setCropBitmap(Bitmap bitmap) {}

    public void setDebugPoints(int[] points) {}
}
