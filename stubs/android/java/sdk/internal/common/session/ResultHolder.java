// Stand-in for the recognition SDK's result holder: the picture of the current detection, the
// session's mode (1 while previewing) and the screen rotation (0 here).
package sdk.internal.common.session;

import com.miterio.cgimagerecognitioncore.control.CGImage;

public class ResultHolder {
    private CGImage image;
    private int mode;
    private int rotation;

    public CGImage get() {return image;}

    public void set(CGImage image) {this.image = image;}

    public int getMode() {return mode;}

    public void setMode(int mode) {this.mode = mode;}

    public int getRotation() {return rotation;}
}
