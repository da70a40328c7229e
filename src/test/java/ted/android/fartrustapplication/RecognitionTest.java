/*
 * Runs the ID-card path of 申請進件 in native graphics mode, so Bitmap and Canvas hold real pixels and
 * the drawn card's QR code can be read. startOcr picks the camera for 身分證正面, which starts the
 * recognition SDK; its licence check logs error 25132 under the ted tag. card draws a synthetic
 * card, and preview hands it to DetectSession so that DetectPreviewActivity opens on it. drag and
 * touch move the box's corners through adjustBoxView, and the preview's buttons finish, reshoot or
 * cancel. errors counts the logged codes, so each return to the camera shows as one more 25132.
 */
package ted.android.fartrustapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miterio.cgimagerecognitioncore.control.CGImage;
import com.miterio.cgimagerecognitioncore.model.cgrect.CGRect;
import com.miterio.cgimagerecognitioncore.model.cgrect.LeftDownPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.LeftUpPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.RightDownPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.RightUpPoint;
import com.miterio.cgimagerecognitionsdk.ui.detect_preview_activity.BaseDetectPreviewActivity;
import com.miterio.cgimagerecognitionsdk.ui.detect_preview_activity.DetectPreviewActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdk.internal.common.session.DetectSession;

/** The ID card by the recognition SDK, its detect preview, behind the licence. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecognitionTest extends AppTestBase {

    /** Opens 申請進件 and chooses the camera for the ID card's front, which starts the SDK. */
    private ApplicationActivity startOcr() {
        IndexActivity index = login("dealer01", "pass1234");
        click(item(index.recyclerView, 0));
        ApplicationActivity form = next(index, ApplicationActivity.class);
        // The permission is granted before the click, so the camera choice can go on to start the
        // SDK.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The front ID-card control is found by its Name(). Its single button opens the choice
        // that ApplicationActivityTest.choose answers, and choose(0) picks the first option.
        click(find(form.layout, FuckingImageView.class, view -> "身分證正面".equals(view.Name())).findViewById(R.id.single));
        ApplicationActivityTest.choose(0);
        return form;
    }

    /**
     * Counts log lines under the tag ted that read exactly "error code = " plus code. The log is
     * not cleared between calls, so counts accumulate within a test.
     */
    private static int errors(int code) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ted"))
            if (item.msg.equals("error code = " + code)) count++;
        return count;
    }

    /** An 800x600 grey picture with a white card of width x height at (100, 111) bearing a QR code of text. */
    private static CGImage card(int width, int height, int detectType, int mode) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // The card spans (100,111) to (100+width, 111+height); for 600x378 that is (700,489).
        new Canvas(bitmap).drawRect(100, 111, 100 + width, 111 + height, white);
        // The QR code holds two key=value lines in UTF-8 and is drawn 220 pixels square from
        // (140,140). That is inside the card for both sizes used, since even the 378-wide card
        // reaches x 478.
        BitMatrix matrix = new QRCodeWriter().encode("申請人姓名=王小明\n出生日期=0850101", BarcodeFormat.QR_CODE, 220, 220,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < 220; y++)
            for (int x = 0; x < 220; x++) if (matrix.get(x, y)) bitmap.setPixel(140 + x, 140 + y, Color.BLACK);
        // The detected corners equal the drawn card, so the preview's box starts exactly on the
        // card.
        CGRect rect = new CGRect();
        rect.x = 100;
        rect.y = 111;
        rect.width = width;
        rect.height = height;
        rect.setLeftUpPoint(new LeftUpPoint(100, 111));
        rect.setRightUpPoint(new RightUpPoint(100 + width, 111));
        rect.setRightDownPoint(new RightDownPoint(100 + width, 111 + height));
        rect.setLeftDownPoint(new LeftDownPoint(100, 111 + height));
        CGImage image = new CGImage();
        image.setDetectBitmap(bitmap);
        image.setDetectPoints(rect);
        image.setDetectType(detectType);
        image.setMode(mode);
        image.setResultCode(1);
        return image;
    }

    /** Opens the preview of image in form's session, as the SDK does after a detection. */
    private static DetectPreviewActivity preview(ApplicationActivity form, CGImage image) {
        DetectSession.getInstance().preview(form, image);
        return next(form, DetectPreviewActivity.class);
    }

    /**
     * Coordinates are in the view's own units, not the bitmap's. The bitmap is scaled to the
     * view's width, as the overlay test computes.
     */
    private static void touch(BaseDetectPreviewActivity preview, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        preview.adjustBoxView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Each drag has a single move, so a refused target leaves the corner where the down found it.
     */
    private static void drag(BaseDetectPreviewActivity preview, float fromX, float fromY, float toX, float toY) {
        touch(preview, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(preview, MotionEvent.ACTION_MOVE, toX, toY);
        touch(preview, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void cameraChoiceStartsTheSdkWhoseLicenceRefusesAndTheFormStaysReady() {
        ApplicationActivity form = startOcr();
        // Choosing the camera logs the licence error once. The form still answers a second choice:
        // choose(1) starts an activity for result with request code 200.
        assertEquals(1, errors(25132));
        click(find(form.layout, FuckingImageView.class, view -> "身分證正面".equals(view.Name())).findViewById(R.id.single));
        ApplicationActivityTest.choose(1);
        assertEquals(200, shadowOf(form).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void overlayCornersMoveOnlyWithinTheirRules() throws Exception {
        DetectPreviewActivity preview = preview(startOcr(), card(600, 378, 1, 0));
        // The 800-pixel bitmap spans the view's width, so corner 0 at bitmap x 100 shows at
        // 100/scale. For a 400-wide view, scale is 2 and the corner sits at 50.
        float scale = 800f / preview.adjustBoxView.getWidth();
        assertEquals(100 / scale, preview.cornerX0, 0.01);
        assertNotNull(preview.resultBitmap);
        float x0 = preview.cornerX0, y0 = preview.cornerY0;

        // Pressing on corner 0 picks it up, and it moves by the same 10,10.
        drag(preview, x0, y0, x0 + 10, y0 + 10);
        assertEquals(x0 + 10, preview.cornerX0, 0.01);
        assertEquals(y0 + 10, preview.cornerY0, 0.01);
        // past the right-hand corners: refused
        drag(preview, x0 + 10, y0 + 10, preview.cornerX1 + 5, y0 + 10);
        assertEquals(x0 + 10, preview.cornerX0, 0.01);
        // onto the left-down corner: too close, refused
        drag(preview, x0 + 10, y0 + 10, preview.cornerX3 + 2, preview.cornerY3 - 2);
        assertEquals(y0 + 10, preview.cornerY0, 0.01);
        // beyond the margin: held at the last place within it
        touch(preview, MotionEvent.ACTION_DOWN, x0 + 10, y0 + 10);
        touch(preview, MotionEvent.ACTION_MOVE, x0 + 5, y0 + 10);
        touch(preview, MotionEvent.ACTION_MOVE, 1, y0 + 10);
        assertEquals(x0 + 5, preview.cornerX0, 0.01);
    }

    @Test
    public void edgesMoveTwoCornersForDetectType7() throws Exception {
        // For detect type 7, pressing the middle of the top edge makes activeCorner 4, beyond the
        // corner indices 0 to 3. Moving it 12 down then shifts corners 0 and 1 together.
        DetectPreviewActivity preview = preview(startOcr(), card(600, 378, 7, 0));
        float y0 = preview.cornerY0, y1 = preview.cornerY1;
        float middle = (preview.cornerX0 + preview.cornerX1) / 2;
        drag(preview, middle, y0, middle, y0 + 12);
        assertEquals(4, preview.activeCorner);
        assertEquals(y0 + 12, preview.cornerY0, 0.01);
        assertEquals(y1 + 12, preview.cornerY1, 0.01);
    }

    @Test
    public void finishStraightensTheCardAndTheFormUploadsIt() throws Exception {
        ApplicationActivity form = startOcr();
        DetectPreviewActivity preview = preview(form, card(600, 378, 1, 0));
        // Finish straightens the card to its own 600x378 size, as the held result's bitmap shows.
        // The form then opens ResultActivity with the QR fields and the side, which is 正面 for mode
        // 0.
        click(preview.finishButton);
        assertTrue(preview.isFinishing());
        ResultActivity result = startedForResult(form, ResultActivity.class);
        assertTrue(texts(result.layout).contains("申請人姓名\n王小明\n"));
        assertTrue(texts(result.layout).contains("正反面\n正面\n"));
        assertEquals(600, DetectSession.resultHolder.get().getDetectBitmap().getWidth());
        assertEquals(378, DetectSession.resultHolder.get().getDetectBitmap().getHeight());
    }

    @Test
    public void aFailedCheckShowsTheDialogUntilThePassByCount() throws Exception {
        // failCount is static and would carry over from earlier tests, so it is zeroed first.
        BaseDetectPreviewActivity.failCount = 0;
        ApplicationActivity form = startOcr();
        // A square 378x378 card fails the check. Each of the first two failures shows the dialog
        // and raises failCount to fail. Its OK then logs another 25132: 2 after the first failure
        // and 3 after the second.
        for (int fail = 1; fail <= 2; fail++) {
            DetectPreviewActivity preview = preview(form, card(378, 378, 1, 0));
            click(preview.finishButton);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("無法辨識證件"));
            assertEquals(fail, BaseDetectPreviewActivity.failCount);
            click(find(dialog.getWindow().getDecorView(), Button.class, button -> true));
            // OK goes back to the camera, whose licence refuses again
            assertTrue(preview.isFinishing());
            assertEquals(fail + 1, errors(25132));
        }
        // The third failure passes by count: failCount returns to 0 and ResultActivity opens
        // anyway.
        DetectPreviewActivity preview = preview(form, card(378, 378, 1, 0));
        click(preview.finishButton);
        assertEquals(0, BaseDetectPreviewActivity.failCount);
        assertNotNull(startedForResult(form, ResultActivity.class));
    }

    @Test
    public void mrzOfAResidentCertificateMustBeRead() throws Exception {
        BaseDetectPreviewActivity.failCount = 0;
        // Detect type 9 in mode 1 fails even at the 600x378 size that passes for type 1 in mode 0.
        // It counts one failure and leaves the dialog showing.
        DetectPreviewActivity preview = preview(startOcr(), card(600, 378, 9, 1));
        click(preview.finishButton);
        assertEquals(1, BaseDetectPreviewActivity.failCount);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reshootAndCancelEndThePreview() throws Exception {
        ApplicationActivity form = startOcr();
        DetectPreviewActivity preview = preview(form, card(600, 378, 1, 0));
        click(preview.reshotButton);
        assertTrue(preview.isFinishing());
        // Reshoot returns to the camera, so the licence error is logged a second time. Cancel
        // instead logs DetectSession.CANCELLED once.
        assertEquals(2, errors(25132));

        preview = preview(form, card(600, 378, 1, 0));
        click(preview.cancelButton);
        assertTrue(preview.isFinishing());
        assertEquals(1, errors(DetectSession.CANCELLED));
    }
}
