/*
 * Holds the state shared by card detectors: the detect box in frame pixels, its four corner
 * points, reused frame and crop bitmaps, the debug result and the license manager.
 * resizeDetectBox, or a subclass's own reset, fills the box and corners, which createRoi then
 * reads to cut a search region from a frame. releaseBitmaps frees the reused bitmaps.
 */
package core_a.core_a.core_a.core_b.core_b;

import android.graphics.Bitmap;

import com.miterio.cgimagerecognitioncore.control.CGImageDebug;
import com.miterio.cgimagerecognitioncore.control.license.LicenseManager;
import com.miterio.cgimagerecognitioncore.exception.CGException;
import com.miterio.cgimagerecognitioncore.model.DetectBox;
import com.miterio.cgimagerecognitioncore.model.cgrect.LeftDownPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.LeftUpPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.RightDownPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.RightUpPoint;
import com.miterio.loggercore.CGLogger;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

public abstract class CardEdgeDetectBase {
    public static final String TAG = "core_c";
    /**
     * The detector's own copy, in frame pixels. resizeDetectBox reads the caller's box but writes
     * only this one.
     */
    public DetectBox detectBox;
    public Bitmap frameBitmap;
    public Bitmap cropBitmap;
    public LicenseManager licenseManager;

    public CGImageDebug debugImage;

    public LeftUpPoint leftUpPoint;
    public RightDownPoint rightDownPoint;
    public LeftDownPoint leftDownPoint;
    public RightUpPoint rightUpPoint;

    /**
     * Ratios from the last resizeDetectBox call.
     */
    public double scaleX, scaleY;

    public CardEdgeDetectBase(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
        detectBox = new DetectBox();
    }

    /**
     * Passes the type first and the core second to the license manager.
     */
    public boolean checkLicense(int detectCore, int detectType) throws CGException {
        return licenseManager.isCoreAllowForEdgeDetect(detectType, detectCore);
    }


    /**
     * Same as the padded version with padding 0, so the ROI is the detect box clamped to the
     * frame.
     */
    public Rect createRoi(Mat input) {
        CGLogger.d(TAG, "[createRoi] input: " + input.width() + "," + input.height());
        CGLogger.d(TAG, "[createRoi] points: \n" + leftUpPoint + "," + rightUpPoint + "\n" + leftDownPoint + "," + rightDownPoint);
        int padding = 0;
        int x = (int) Math.max(leftUpPoint.x - padding, 0);
        int y = (int) Math.max(leftUpPoint.y - padding, 0);
        int w = (int) Math.min(rightUpPoint.x + padding, input.width());
        int h = (int) Math.max(rightUpPoint.y - padding, 0);

        int h2 = (int) Math.min(rightDownPoint.y + padding, input.height());

        // The top edge comes from leftUpPoint.y for y and from rightUpPoint.y for the height. The
        // two are equal whenever the corners were built by resizeDetectBox.
        return new Rect(x, y, Math.abs(w - x), Math.abs(h2 - h));
    }

    /**
     * Example: corners (100,50) to (500,300), padding 10 and a 640x480 frame give x=90, y=40,
     * w=510 and h2=310, so Rect(90,40,420,270).
     */
    public Rect createRoi(Mat input, double padding) {
        CGLogger.d(TAG, "[createRoi] input: " + input.width() + "," + input.height());
        CGLogger.d(TAG, "[createRoi] points: \n" + leftUpPoint + "," + rightUpPoint + "\n" + leftDownPoint + "," + rightDownPoint);
        int x = (int) Math.max(leftUpPoint.x - padding, 0);
        int y = (int) Math.max(leftUpPoint.y - padding, 0);
        int w = (int) Math.min(rightUpPoint.x + padding, input.width());
        int h = (int) Math.max(rightUpPoint.y - padding, 0);

        int h2 = (int) Math.min(rightDownPoint.y + padding, input.height());

        return new Rect(x, y, Math.abs(w - x), Math.abs(h2 - h));
    }


    /**
     * Nulling the fields makes the next detection allocate fresh bitmaps instead of reusing
     * recycled ones.
     */
    public void releaseBitmaps() {
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if (cropBitmap != null) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
    }

    /**
     * Example: a 1280-wide camera and a 640-wide view give scaleX 2, so a box x of 50 and width of
     * 200 become 100 and 400. A view size of zero or less throws 25001 before anything is changed.
     */
    public void resizeDetectBox(DetectBox detectBox, int cameraWidth, int cameraHeight) throws CGException {
        if (!(detectBox.getViewWidth() <= 0 || detectBox.getViewHeight() <= 0)) {
            scaleX = cameraWidth / detectBox.getViewWidth();
            scaleY = cameraHeight / detectBox.getViewHeight();
            CGLogger.d(TAG, "[CardShapeEdgeDetect] resize ratio:" + scaleX + "," + scaleY);
            this.detectBox.setDetectBoxX(detectBox.getDetectBoxX() * scaleX);
            this.detectBox.setDetectBoxY(detectBox.getDetectBoxY() * scaleY);
            this.detectBox.setDetectBoxWidth(detectBox.getDetectBoxWidth() * scaleX);
            this.detectBox.setDetectBoxHeight(detectBox.getDetectBoxHeight() * scaleY);
            this.detectBox.setViewWidth(detectBox.getViewWidth() * scaleX);
            this.detectBox.setViewHeight(detectBox.getViewHeight() * scaleY);
            // All four corners come from the scaled box: left-down takes its x from left-up and
            // its y from right-down.
            leftUpPoint = new LeftUpPoint(this.detectBox.getDetectBoxX(), this.detectBox.getDetectBoxY());
            rightUpPoint = new RightUpPoint(leftUpPoint.x + this.detectBox.getDetectBoxWidth(), leftUpPoint.y);
            rightDownPoint = new RightDownPoint(rightUpPoint.x, rightUpPoint.y + this.detectBox.getDetectBoxHeight());
            leftDownPoint = new LeftDownPoint(leftUpPoint.x, rightDownPoint.y);
        } else throw new CGException(25001,
                "Detect box view size error: [w:" + detectBox.getViewWidth() + ",h:" + detectBox.getViewHeight() + "]");
    }

}
