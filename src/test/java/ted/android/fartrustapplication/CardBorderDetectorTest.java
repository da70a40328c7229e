/*
 * Tests CardBorderDetector under Robolectric, with OpenCV's native library loaded before each
 * test. Both detectBorder overloads are expected to refuse with error code 25132 on a freshly
 * built LicenseManager. The other tests call the geometry helpers directly and read the detector's
 * own state: detectBox, the four corner points and idle. resizeDetectBox fills that state, so
 * createRoi is only called after it.
 */
package ted.android.fartrustapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.miterio.cgimagerecognitioncore.control.license.LicenseManager;
import com.miterio.cgimagerecognitioncore.exception.CGException;
import com.miterio.cgimagerecognitioncore.model.CGCoreConfig;
import com.miterio.cgimagerecognitioncore.model.DetectBox;

import core_a.core_a.core_a.core_b.core_b.CardBorderDetector;
import nu.pattern.OpenCV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.robolectric.RobolectricTestRunner;

/** Card border detection: the licence refusal, and its own rules behind it. */
@RunWith(RobolectricTestRunner.class)
public class CardBorderDetectorTest {
    private CardBorderDetector detector;

    @Before
    public void setUp() {
        // Loads the native OpenCV library from the bundled jar; without it, building any Mat below
        // fails at the native call.
        OpenCV.loadLocally();
        // A new detector for each test, so state set through resizeDetectBox or idle in one test
        // never reaches another.
        detector = new CardBorderDetector(new LicenseManager());
    }

    /**
     * Builds a box in view coordinates together with the size of the view it was measured in,
     * which is what resizeDetectBox scales from.
     */
    private static DetectBox box(double x, double y, double width, double height, double viewWidth, double viewHeight) {
        DetectBox box = new DetectBox();
        box.setDetectBoxX(x);
        box.setDetectBoxY(y);
        box.setDetectBoxWidth(width);
        box.setDetectBoxHeight(height);
        box.setViewWidth(viewWidth);
        box.setViewHeight(viewHeight);
        return box;
    }

    @Test
    public void detectBorderIsRefusedByTheLicence() {
        // Mat takes rows then columns, so this is a 1280-wide, 720-high, four-channel 8-bit frame.
        Mat frame = new Mat(720, 1280, CvType.CV_8UC4);
        // Two configs with different values, so the refusal is shown not to depend on the config.
        for (CGCoreConfig config : new CGCoreConfig[]{new CGCoreConfig(1, 1, 0, 30, 60), new CGCoreConfig(2, 7, 1, 30, 60)}) {
            try {
                detector.detectBorder(box(0, 0, 640, 360, 640, 360), frame, config);
                fail("detected without a licence");
            } catch (CGException e) {
                // The boxed and the whole-frame overloads must refuse with the same code.
                assertEquals(25132, e.getErrorCode());
            }
            try {
                detector.detectBorder(frame, config);
                fail("detected without a licence");
            } catch (CGException e) {
                assertEquals(25132, e.getErrorCode());
            }
        }
    }

    @Test
    public void resizeDetectBoxScalesTheViewBoxToTheCamera() throws Exception {
        DetectBox view = box(40, 100, 280, 440, 360, 640);
        // A 720x1280 camera over a 360x640 view doubles both axes: x 40 to 80, y 100 to 200, width
        // 280 to 560, height 440 to 880. Right-up x is then 80+560 = 640 and left-down y is
        // 200+880 = 1080.
        detector.resizeDetectBox(view, 720, 1280);
        assertEquals(80, detector.detectBox.getDetectBoxX(), 0);
        assertEquals(200, detector.detectBox.getDetectBoxY(), 0);
        assertEquals(560, detector.detectBox.getDetectBoxWidth(), 0);
        assertEquals(880, detector.detectBox.getDetectBoxHeight(), 0);
        assertEquals(640, detector.rightUpPoint.x, 0);
        assertEquals(1080, detector.leftDownPoint.y, 0);
        // The caller's box keeps its view coordinates; the scaled values live only in the
        // detector's detectBox.
        assertEquals(40, view.getDetectBoxX(), 0);
        try {
            // A zero view width is rejected with 25001 instead of being scaled.
            detector.resizeDetectBox(box(0, 0, 10, 10, 0, 640), 720, 1280);
            fail("a view without width was taken");
        } catch (CGException e) {
            assertEquals(25001, e.getErrorCode());
        }
    }

    @Test
    public void createRoiPadsTheCornersWithinTheFrame() throws Exception {
        // View and camera are both 200x100, so the scale is 1 and the box stays at (10, 20), sized
        // 100x60.
        detector.resizeDetectBox(box(10, 20, 100, 60, 200, 100), 200, 100);
        Mat frame = new Mat(100, 200, CvType.CV_8UC4);
        // A padding of 5 moves each side outwards: the origin becomes (5, 15) and the size 100+2×5
        // by 60+2×5.
        Rect padded = detector.createRoi(frame, 5);
        assertEquals(new Rect(5, 15, 110, 70), padded);
        assertEquals(new Rect(10, 20, 100, 60), detector.createRoi(frame));
        // clamped at the frame's edges
        assertEquals(new Rect(0, 0, 200, 100), detector.createRoi(frame, 100));
    }

    @Test
    public void mapToFrameShiftsValidPointsOnly() {
        Rect roi = new Rect(5, 15, 110, 70);
        // Corners come as four x,y pairs in roi coordinates and are checked against the roi's
        // 100x60 size. They are then shifted by its origin: 10+5 = 15 and 3+15 = 18.
        assertArrayEquals(new int[]{15, 18, 105, 18, 105, 75, 15, 75},
                detector.mapToFrame(new int[]{10, 3, 100, 3, 100, 60, 10, 60}, 100, 60, roi));
        assertNull(detector.mapToFrame(null, 100, 60, roi));
        // Fewer than eight values give null, as null input does; so do eight zeros, which put
        // every corner on one point.
        assertNull(detector.mapToFrame(new int[6], 100, 60, roi));
        assertNull(detector.mapToFrame(new int[8], 100, 60, roi));
        // A right-up x of 200 lies outside the 100-wide roi, so the whole set is dropped rather
        // than clamped.
        assertNull(detector.mapToFrame(new int[]{10, 3, 200, 3, 100, 60, 10, 60}, 100, 60, roi));
    }

    @Test
    public void isValidPointsNeedsTheCornersInsideAndInOrder() {
        // Corners exactly on 0 and on the width or height pass, so both bounds are inclusive.
        assertTrue(detector.isValidPoints(new int[]{0, 0, 100, 0, 100, 60, 0, 60}, 100, 60));
        assertFalse(detector.isValidPoints(new int[]{-1, 0, 100, 0, 100, 60, 0, 60}, 100, 60));
        assertFalse(detector.isValidPoints(new int[]{0, 0, 100, 0, 100, 61, 0, 60}, 100, 60));
        // right-up left of left-up
        assertFalse(detector.isValidPoints(new int[]{50, 0, 40, 0, 100, 60, 0, 60}, 100, 60));
        // left-down above left-up
        assertFalse(detector.isValidPoints(new int[]{0, 30, 100, 0, 100, 60, 0, 20}, 100, 60));
    }

    @Test
    public void resetDetectBoxCoversTheWholeFrame() {
        // the whole-frame detectBorder calls this after claiming the detector: the claim stays
        detector.idle = false;
        // Arguments are width then height, so the box becomes the full 1280x720 frame.
        detector.resetDetectBox(1280, 720);
        assertFalse(detector.idle);
        assertEquals(0, detector.leftUpPoint.x, 0);
        assertEquals(1280, detector.rightDownPoint.x, 0);
        assertEquals(720, detector.rightDownPoint.y, 0);
        assertEquals(720, detector.leftDownPoint.y, 0);
        assertEquals(1280, detector.detectBox.getViewWidth(), 0);
    }
}
