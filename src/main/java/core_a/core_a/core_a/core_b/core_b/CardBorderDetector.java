/*
 * Checks camera frames for a card's four corners and grades how closely they match a target box.
 * Each detectBorder call checks the license, claims the detector through the idle flag, and fits
 * the shared detect box and its four corner fields to the frame. It then copies the frame into a
 * reused bitmap and calls detectLines. detectLines crops the frame to the box plus padding, runs
 * the native line search on the crop, and shifts the eight returned coordinates back into frame
 * space through mapToFrame and isValidPoints. The corner rectangle and result code go into one
 * CGImageDebug object kept across calls, so every call returns that same instance.
 */
package core_a.core_a.core_a.core_b.core_b;

import android.graphics.Bitmap;

import com.miterio.cgimagerecognitioncore.control.CGImage;
import com.miterio.cgimagerecognitioncore.control.CGImageDebug;
import com.miterio.cgimagerecognitioncore.control.license.LicenseManager;
import com.miterio.cgimagerecognitioncore.exception.CGException;
import com.miterio.cgimagerecognitioncore.model.CGCoreConfig;
import com.miterio.cgimagerecognitioncore.model.DetectBox;
import com.miterio.cgimagerecognitioncore.model.cgrect.CGRect;
import com.miterio.cgimagerecognitioncore.model.cgrect.LeftDownPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.LeftUpPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.RightDownPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.RightUpPoint;
import com.miterio.externals.CGICoreMobile;
import com.miterio.loggercore.CGLogger;

import java.util.Arrays;

import org.opencv.android.Utils;
import org.opencv.core.CvException;
import org.opencv.core.Mat;
import org.opencv.core.Rect;

public class CardBorderDetector extends CardEdgeDetectBase {
    public static final String TAG = "core_b";

    /**
     * Is only tested and claimed inside synchronized(this). Once claimed, it is set back to true
     * before each return and before each throw.
     */
    public boolean idle = true;

    public CardBorderDetector(LicenseManager licenseManager) {
        super(licenseManager);
    }

    /**
     * Grades found corners against a caller-supplied box given in view coordinates. The frame's
     * width-to-height ratio must equal the box's view ratio exactly, since the two are compared
     * with !=; otherwise error 25001 is thrown.
     */
    public CGImage detectBorder(DetectBox detectBox, Mat frame, CGCoreConfig config) throws CGException {
        if (checkLicense(config.getDetectCore(), config.getDetectType())) {
            if (debugImage == null) {
                debugImage = new CGImageDebug();
            }
            // The check and the claim happen under one lock, so only one caller at a time gets
            // past here. A concurrent caller gets code 0 on the shared debugImage, which the
            // running call goes on to overwrite.
            synchronized (this) {
                if (!idle) {
                    // result code 0: detector busy
                    debugImage.setResultCode(0);
                    return debugImage;
                }
                idle = false;
            }

            if ((double) frame.width() / frame.height() != detectBox.getViewWidth() / detectBox.getViewHeight()) {
                idle = true;
                throw new CGException(25001,
                        "Detect box and camera frame scale not the same [frame:" + frame.width() + ","
                                + frame.height() + "][DetectBox:" + detectBox.getDetectBoxWidth() + ","
                                + detectBox.getDetectBoxHeight() + "]");
            } else {
                // Scales the box into frame pixels and rebuilds the four corner fields. Both
                // detectLines (for the ROI) and the distance checks below read those corners, so
                // this must run first.
                resizeDetectBox(detectBox, frame.width(), frame.height());
                CGLogger.d(TAG, "[doDetectBorder]" + ": " + frame);

                debugImage.setDetectCore(config.getDetectCore());
                CGLogger.d(TAG, "set detect type: " + config.getDetectType());
                debugImage.setDetectType(config.getDetectType());
                debugImage.setMode(config.getMode());

                // Allocated on first use and reused while the frame size stays the same.
                // Utils.matToBitmap needs the bitmap size to equal the Mat size.
                if (frameBitmap == null || frameBitmap.getWidth() != frame.width() || frameBitmap.getHeight() != frame.height()) {
                    frameBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
                }
                Utils.matToBitmap(frame, frameBitmap);
                debugImage.setDetectBitmap(frameBitmap);

                // Can throw CvException, which is not declared on this method; detectLines resets
                // idle before throwing it.
                int[] points = detectLines(frame, config);
                CGLogger.d(TAG, "detect result: " + Arrays.toString(points));
                CGLogger.d(TAG, "detect result: " + leftUpPoint + "\n" + rightUpPoint + "\n" + rightDownPoint + "\n" + leftDownPoint);


                // The same threshold is also passed as ROI padding inside detectLines, so the
                // search area extends exactly as far past the box as a corner may stray.
                int threshold = config.getAutoDetectThreshold();
                int twinklingThreshold = config.getAutoDetectTwinklingThreshold();

                if (points != null) {
                    debugImage.setDebugPoints(points);

                    // The rectangle takes its origin and width from the top corners and its height
                    // from the right side. For example, points {100,50,500,52,498,300,102,298}
                    // give x=100, y=50, width=400 and height=248.
                    CGRect rect = new CGRect();
                    rect.x = points[0];
                    rect.y = points[1];
                    rect.width = points[2] - points[0];
                    rect.height = points[5] - points[3];
                    rect.setLeftUpPoint(new LeftUpPoint(points[0], points[1]));
                    rect.setRightUpPoint(new RightUpPoint(points[2], points[3]));
                    rect.setRightDownPoint(new RightDownPoint(points[4], points[5]));
                    rect.setLeftDownPoint(new LeftDownPoint(points[6], points[7]));
                    debugImage.setDetectPoints(rect);

                    // 1: all corners within the threshold, 9: within the twinkling threshold, 3: card out of the box
                    if (
                            distance(points[0], points[1], leftUpPoint.x, leftUpPoint.y) < threshold
                                    && distance(points[2], points[3], rightUpPoint.x, rightUpPoint.y) < threshold
                                    && distance(points[4], points[5], rightDownPoint.x, rightDownPoint.y) < threshold
                                    && distance(points[6], points[7], leftDownPoint.x, leftDownPoint.y) < threshold
                    ) {
                        // Reached only when each corner is less than threshold pixels from its box
                        // corner. With threshold 20, a corner found at (110,60) against box corner
                        // (100,50) is about 14.1 away and counts.
                        debugImage.setResultCode(1);
                        idle = true;
                        return debugImage;
                    } else if (
                            distance(points[0], points[1], leftUpPoint.x, leftUpPoint.y) < twinklingThreshold
                                    && distance(points[2], points[3], rightUpPoint.x, rightUpPoint.y) < twinklingThreshold
                                    && distance(points[4], points[5], rightDownPoint.x, rightDownPoint.y) < twinklingThreshold
                                    && distance(points[6], points[7], leftDownPoint.x, leftDownPoint.y) < twinklingThreshold
                    ) {
                        // Tested only after the threshold check fails, so this forms a middle
                        // band. If twinklingThreshold is not larger than threshold, this code can
                        // never be set.
                        debugImage.setResultCode(9);
                    } else
                        debugImage.setResultCode(3);

                } else {
                    debugImage.setDetectPoints(null);
                    // result code 2: no card found
                    debugImage.setResultCode(2);
                }
                // The same release covers codes 9, 3 and 2.
                idle = true;
                return debugImage;
            }
        } else
            throw new CGException(25132, "This license is not permit for detect core[" + config.getDetectCore() + "] detect type[" + config.getDetectType() + "]");
    }

    /**
     * Straight-line distance; taking abs before squaring does not change the result. For example,
     * (0,0) to (3,4) gives 5.
     */
    public final double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
    }

    /**
     * Expects eight entries in the order left-up, right-up, right-down, left-down as x,y pairs.
     * Coordinates equal to width or height still pass, because the bounds are inclusive.
     */
    public final boolean isValidPoints(int[] parameters, int width, int height) {
        for (int index = 0; index < parameters.length; index += 2) {
            if (parameters[index] < 0 || parameters[index] > width || parameters[index + 1] < 0 || parameters[index + 1] > height)
                return false;
        }

        // Rejects flipped or collapsed shapes: each right x must exceed its left x, and each
        // bottom y must exceed its top y.
        if (parameters[2] > parameters[0]
                && parameters[4] > parameters[6]
                && parameters[7] > parameters[1]
                && parameters[5] > parameters[3]) {
            return true;
        } else
            return false;
    }

    /**
     * Returns frame-space corners, or null when the native search finds nothing usable. Reads
     * detectBox and the corner fields, so a detect box must have been set up beforehand.
     */
    public final int[] detectLines(Mat frame, CGCoreConfig config) {
        Rect roi = null;
        Mat croppedImage = null;
        try {
            int width = (int) detectBox.getDetectBoxWidth();
            int height = (int) detectBox.getDetectBoxHeight();
            // Padding is the auto-detect threshold, so the ROI is the detect box grown by that
            // many pixels on each side and clamped to the frame.
            roi = createRoi(frame, config.getAutoDetectThreshold());
            croppedImage = frame.submat(roi);
            long handle = croppedImage.getNativeObjAddr();
            // The crop bitmap is reused across calls. It is recycled and recreated below whenever
            // the crop size changes, because matToBitmap needs equal sizes.
            if (cropBitmap == null || cropBitmap.isRecycled()) {
                cropBitmap = Bitmap.createBitmap(croppedImage.width(), croppedImage.height(), Bitmap.Config.ARGB_8888);
            }
            if (cropBitmap.getWidth() != croppedImage.width() || cropBitmap.getHeight() != croppedImage.height()) {
                cropBitmap.recycle();
                cropBitmap = Bitmap.createBitmap(croppedImage.width(), croppedImage.height(), Bitmap.Config.ARGB_8888);
            }
            Utils.matToBitmap(croppedImage, cropBitmap);
            debugImage.setCropBitmap(cropBitmap);
            CGLogger.d(TAG, "do SearchLine: " + handle);

            // The native search works on the crop's native address, so it must finish before
            // croppedImage is released.
            int[] results = CGICoreMobile.CardFrame_SearchLine(handle, config.getDetectType());
            results = mapToFrame(results, width, height, roi);
            croppedImage.release();
            return results;
        } catch (Exception e) {
            CGLogger.e(TAG, "points: " + leftUpPoint);
            CGLogger.e(TAG, "points: " + rightUpPoint);
            CGLogger.e(TAG, "points: " + leftDownPoint);
            CGLogger.e(TAG, "points: " + rightDownPoint);
            CGLogger.e(TAG, "mat: " + frame.width() + "," + frame.height());
            CGLogger.e(TAG, "roi: " + roi);
            if (croppedImage != null) croppedImage.release();
            // detectBorder claimed the detector before calling here, so the claim ends with the failure.
            idle = true;
            // Any failure, including one from the native call, surfaces as CvException carrying
            // only the message.
            throw new CvException(e.getLocalizedMessage());
        }
    }

    /**
     * Returns null for null input, a length other than 8, no entry above zero, or a shape that
     * fails isValidPoints. Otherwise it adds the ROI origin to each pair: with roi at (90,40), an
     * input corner (10,10) becomes (100,50).
     */
    public final int[] mapToFrame(int[] input, int detectBoxWidth, int detectBoxHeight, Rect roi) {
        int[] parameters = null;
        if (input != null && input.length == 8) {
            boolean allZero = true;
            for (int temp : input) {
                if (temp > 0) {
                    allZero = false;
                }
            }
            if (allZero)
                return null;
            if (isValidPoints(input, roi.width, roi.height)) {
                parameters = new int[8];
                parameters[0] = input[0] + roi.x;
                parameters[1] = input[1] + roi.y;

                parameters[2] = input[2] + roi.x;
                parameters[3] = input[3] + roi.y;

                parameters[4] = input[4] + roi.x;
                parameters[5] = input[5] + roi.y;

                parameters[6] = input[6] + roi.x;
                parameters[7] = input[7] + roi.y;
            }
        }
        return parameters;
    }

    /**
     * Searches the whole frame instead of a caller's box, with no distance grading.
     */
    public CGImage detectBorder(Mat frame, CGCoreConfig config) throws CGException {
        if (checkLicense(config.getDetectCore(), config.getDetectType())) {
            if (debugImage == null) {
                debugImage = new CGImageDebug();
            }
            synchronized (this) {
                if (!idle) {
                    debugImage.setResultCode(0);
                    return debugImage;
                }
                idle = false;
            }
            // use the whole frame as the detect box
            resetDetectBox(frame.width(), frame.height());
            CGLogger.d(TAG, "[doDetectBorder]" + ": " + frame);

            debugImage.setDetectCore(config.getDetectCore());
            CGLogger.d(TAG, "set detect type: " + config.getDetectType());
            debugImage.setDetectType(config.getDetectType());
            debugImage.setMode(config.getMode());

            if (frameBitmap == null || frameBitmap.getWidth() != frame.width() || frameBitmap.getHeight() != frame.height()) {
                frameBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
            }
            Utils.matToBitmap(frame, frameBitmap);
            debugImage.setDetectBitmap(frameBitmap);

            // Here the padded ROI is clamped back to the full frame. For a 640x480 frame with
            // padding 20, x = max(-20,0) = 0 and w = min(660,640) = 640, giving a 640x480 ROI.
            int[] points = detectLines(frame, config);
            CGLogger.d(TAG, "detect result: " + Arrays.toString(points));
            CGLogger.d(TAG, "detect result: " + leftUpPoint + "\n" + rightUpPoint + "\n" + rightDownPoint + "\n" + leftDownPoint);
            if (points != null) {
                CGRect rect = new CGRect();
                rect.x = points[0];
                rect.y = points[1];
                rect.width = points[2] - points[0];
                rect.height = points[5] - points[3];
                rect.setLeftUpPoint(new LeftUpPoint(points[0], points[1]));
                rect.setRightUpPoint(new RightUpPoint(points[2], points[3]));
                rect.setRightDownPoint(new RightDownPoint(points[4], points[5]));
                rect.setLeftDownPoint(new LeftDownPoint(points[6], points[7]));
                debugImage.setDetectPoints(rect);
                // Any corner set that passes mapToFrame yields code 1 in this variant.
                debugImage.setResultCode(1);
            } else {
                debugImage.setDetectPoints(null);
                debugImage.setResultCode(2);
            }
            idle = true;
            return debugImage;
        } else
            throw new CGException(25132, "This license is not permit for detect core[" + config.getDetectCore() + "] detect type[" + config.getDetectType() + "]");
    }

    /**
     * Sets the view size equal to the frame size, so the box is in frame pixels at scale 1. A
     * 640x480 frame gives corners (0,0), (640,0), (640,480) and (0,480).
     */
    public final void resetDetectBox(int width, int height) {
        detectBox.setDetectBoxX(0);
        detectBox.setDetectBoxY(0);
        detectBox.setDetectBoxWidth(width);
        detectBox.setDetectBoxHeight(height);
        detectBox.setViewWidth(width);
        detectBox.setViewHeight(height);
        leftUpPoint = new LeftUpPoint(this.detectBox.getDetectBoxX(), this.detectBox.getDetectBoxY());
        rightUpPoint = new RightUpPoint(leftUpPoint.x + this.detectBox.getDetectBoxWidth(), leftUpPoint.y);
        rightDownPoint = new RightDownPoint(rightUpPoint.x, rightUpPoint.y + this.detectBox.getDetectBoxHeight());
        leftDownPoint = new LeftDownPoint(leftUpPoint.x, rightDownPoint.y);
    }
}
