// Stand-in for the recognition SDK's corner point type: one corner of a detected card, in pixels.
package com.miterio.cgimagerecognitioncore.model.cgrect;

public class LeftUpPoint {
    public double x;
    public double y;

    public LeftUpPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
