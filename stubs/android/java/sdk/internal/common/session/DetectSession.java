// Stand-in for the recognition SDK's detection session. start() runs CardBorderDetector on a
// camera frame; the camera is a device that can't be had, so the frame is a plain grey picture,
// and the licence check (which always refuses here) ends the detection in DetectCallBack.error.
// preview() opens the preview screen for a detected picture of the session, complete() hands
// the confirmed picture to the callback, and keystoneCorrection() straightens the card's quad
// with OpenCV.
package sdk.internal.common.session;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.miterio.cgimagerecognitioncore.control.CGImage;
import com.miterio.cgimagerecognitioncore.control.license.LicenseManager;
import com.miterio.cgimagerecognitioncore.exception.CGException;
import com.miterio.cgimagerecognitioncore.model.CGCoreConfig;
import com.miterio.cgimagerecognitioncore.model.DetectBox;
import com.miterio.cgimagerecognitioncore.model.cgrect.CGRect;
import com.miterio.cgimagerecognitioncore.model.cgrect.LeftDownPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.LeftUpPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.RightDownPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.RightUpPoint;
import com.miterio.cgimagerecognitionsdk.model.SDKConfig;
import com.miterio.cgimagerecognitionsdk.sdk.DetectCallBack;
import com.miterio.cgimagerecognitionsdk.ui.detect_preview_activity.DetectPreviewActivity;

import core_a.core_a.core_a.core_b.core_b.CardBorderDetector;
import nu.pattern.OpenCV;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class DetectSession {
    public static final ResultHolder resultHolder = new ResultHolder();
    /** Error code handed to the callback when the user cancels the preview. */
    public static final int CANCELLED = 25200;
    /** An ID card is 85.6 mm by 54 mm; a straightened card more than 15% off this ratio fails. */
    static final double CARD_RATIO = 85.6 / 54;
    private static final DetectSession instance = new DetectSession();

    private Activity host;
    private String config = "{}";
    private DetectCallBack callBack;

    static {
        OpenCV.loadLocally();
    }

    public static DetectSession getInstance() {
        return instance;
    }

    static SDKConfig read(String config) {
        SDKConfig sdkConfig = new Gson().fromJson(config, SDKConfig.class);
        return sdkConfig == null ? new SDKConfig() : sdkConfig;
    }

    public void start(Activity host, String config, DetectCallBack callBack) {
        this.host = host;
        this.config = config;
        this.callBack = callBack;
        SDKConfig sdkConfig = read(config);
        int mode = sdkConfig.getPages().isEmpty() ? 0 : sdkConfig.getPages().get(0).mode;
        CGCoreConfig core = new CGCoreConfig(sdkConfig.getDetectCore(), sdkConfig.getDetectType(), mode, 30, 60);
        Mat frame = new Mat(720, 1280, CvType.CV_8UC4, new Scalar(128, 128, 128, 255));
        // The guide box: a card-shaped box, centred, three quarters of the view's height.
        DetectBox box = new DetectBox();
        box.setViewWidth(640);
        box.setViewHeight(360);
        box.setDetectBoxHeight(270);
        box.setDetectBoxWidth(Math.round(270 * CARD_RATIO));
        box.setDetectBoxX((640 - box.getDetectBoxWidth()) / 2);
        box.setDetectBoxY(45);
        try {
            CGImage image = new CardBorderDetector(new LicenseManager()).detectBorder(box, frame, core);
            if (image.getResultCode() == 1) preview(host, new CGImage(image));
            else callBack.error(image.getResultCode(), "No card found in the camera frame");
        } catch (CGException e) {
            callBack.error(e.getErrorCode(), e.getMessage());
        } finally {
            frame.release();
        }
    }

    /** Shows a detected picture of the current session on the preview screen, where its corners are confirmed. */
    public void preview(Activity host, CGImage image) {
        this.host = host;
        resultHolder.set(image);
        host.startActivity(new Intent(host, DetectPreviewActivity.class).putExtra("config", config));
    }

    public static void complete(Activity activity) {
        activity.finish();
        instance.callBack.detectResult(new CGImage[]{resultHolder.get()});
    }

    public static void retake(Activity activity, int page) {
        activity.finish();
        instance.start(instance.host, instance.config, instance.callBack);
    }

    public static void cancel(Activity activity) {
        activity.finish();
        instance.callBack.error(CANCELLED, "Detection cancelled");
    }

    /**
     * Maps the picture's corner quad onto an upright rectangle as wide as the longer of the top
     * and bottom edges and as tall as the longer side. Result code 1 when the straightened card
     * has an ID card's proportions, else 3.
     */
    public CGImage keystoneCorrection(CGImage image) {
        CGRect quad = image.getDetectPoints();
        LeftUpPoint lu = quad.getLeftUpPoint();
        RightUpPoint ru = quad.getRightUpPoint();
        RightDownPoint rd = quad.getRightDownPoint();
        LeftDownPoint ld = quad.getLeftDownPoint();
        int width = (int) Math.round(Math.max(Math.hypot(ru.x - lu.x, ru.y - lu.y), Math.hypot(rd.x - ld.x, rd.y - ld.y)));
        int height = (int) Math.round(Math.max(Math.hypot(ld.x - lu.x, ld.y - lu.y), Math.hypot(rd.x - ru.x, rd.y - ru.y)));
        CGImage result = new CGImage(image);
        if (width < 1 || height < 1) {
            result.setResultCode(3);
            return result;
        }
        Mat source = new Mat();
        Utils.bitmapToMat(image.getDetectBitmap(), source);
        Mat transform = Imgproc.getPerspectiveTransform(
                new MatOfPoint2f(new Point(lu.x, lu.y), new Point(ru.x, ru.y), new Point(rd.x, rd.y), new Point(ld.x, ld.y)),
                new MatOfPoint2f(new Point(0, 0), new Point(width, 0), new Point(width, height), new Point(0, height)));
        Mat card = new Mat();
        Imgproc.warpPerspective(source, card, transform, new Size(width, height));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(card, bitmap);
        source.release();
        card.release();
        CGRect rect = new CGRect();
        rect.width = width;
        rect.height = height;
        rect.setLeftUpPoint(new LeftUpPoint(0, 0));
        rect.setRightUpPoint(new RightUpPoint(width, 0));
        rect.setRightDownPoint(new RightDownPoint(width, height));
        rect.setLeftDownPoint(new LeftDownPoint(0, height));
        result.setDetectBitmap(bitmap);
        result.setDetectPoints(rect);
        double ratio = (double) width / height;
        result.setResultCode(Math.abs(ratio - CARD_RATIO) <= CARD_RATIO * 0.15 ? 1 : 3);
        return result;
    }
}
