// Stand-in for the recognition SDK's DetectBox: the guide box and the view it sits in, in pixels.
package com.miterio.cgimagerecognitioncore.model;

public class DetectBox {
    private double detectBoxX, detectBoxY, detectBoxWidth, detectBoxHeight, viewWidth, viewHeight;

    public double getDetectBoxX() {return detectBoxX;}

    public void setDetectBoxX(double value) {detectBoxX = value;}

    public double getDetectBoxY() {return detectBoxY;}

    public void setDetectBoxY(double value) {detectBoxY = value;}

    public double getDetectBoxWidth() {return detectBoxWidth;}

    public void setDetectBoxWidth(double value) {detectBoxWidth = value;}

    public double getDetectBoxHeight() {return detectBoxHeight;}

    public void setDetectBoxHeight(double value) {detectBoxHeight = value;}

    public double getViewWidth() {return viewWidth;}

    public void setViewWidth(double value) {viewWidth = value;}

    public double getViewHeight() {return viewHeight;}

    public void setViewHeight(double value) {viewHeight = value;}
}
