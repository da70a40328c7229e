// Stand-in for the recognition SDK's CGRect: a detected card's box and its four corners.
package com.miterio.cgimagerecognitioncore.model.cgrect;

public class CGRect {
    public double x, y, width, height;
    private LeftUpPoint leftUpPoint;
    private RightUpPoint rightUpPoint;
    private RightDownPoint rightDownPoint;
    private LeftDownPoint leftDownPoint;

    public LeftUpPoint getLeftUpPoint() {return leftUpPoint;}

    public void setLeftUpPoint(LeftUpPoint point) {leftUpPoint = point;}

    public RightUpPoint getRightUpPoint() {return rightUpPoint;}

    public void setRightUpPoint(RightUpPoint point) {rightUpPoint = point;}

    public RightDownPoint getRightDownPoint() {return rightDownPoint;}

    public void setRightDownPoint(RightDownPoint point) {rightDownPoint = point;}

    public LeftDownPoint getLeftDownPoint() {return leftDownPoint;}

    public void setLeftDownPoint(LeftDownPoint point) {leftDownPoint = point;}
}
