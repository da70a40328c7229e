/*
 * Drives the application form end to end under Robolectric. Each test logs in, opens the first
 * menu row, fills fields and image slots, then checks the views or the case that the web service
 * recorded. Pictures are JPEGs written to the cache, either seeded noise or a QR code. They reach
 * the form by answering its started-for-result requests, with the crop screen run in between.
 * Native graphics mode gives real bitmap drawing and JPEG encoding, which the QR and size checks
 * rely on. waitFor covers steps that finish later, and some tests edit the service's form rows
 * before opening the form.
 */
package ted.android.fartrustapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The application form, photos into it, the ID card by photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplicationActivityTest extends AppTestBase {

    /** Logs in and opens 申請進件 from the menu. */
    private ApplicationActivity applicationForm() {
        // Row 0 of the menu list is 申請進件, as the title check in the first test confirms.
        IndexActivity index = login("dealer01", "pass1234");
        click(item(index.recyclerView, 0));
        return next(index, ApplicationActivity.class);
    }

    private static FuckingImageView image(Activity activity, String name) {
        // Searches the whole window, not only the form layout, and returns the first
        // FuckingImageView whose Name() matches.
        return find(activity.getWindow().getDecorView(), FuckingImageView.class, view -> name.equals(view.Name()));
    }

    /** A JPEG picture in the cache: a QR code of text on white, or noise when text is null. */
    static File picture(Context context, String name, int width, int height, String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same noise, and so the same file size, on every run.
        Random random = new Random(7);
        if (text == null) {
            // Every pixel is opaque with a random colour. Such noise compresses badly, which is
            // what lets a 1600 by 1200 picture exceed 500 KB.
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++) bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
        } else {
            bitmap.eraseColor(Color.WHITE);
            // The code is a square whose side is the height minus 40, drawn 20 pixels in from the
            // top and left. An 856 by 540 card therefore gets a 500 by 500 code covering pixels 20
            // to 519. UTF-8 lets the Chinese field names be encoded.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height - 40, height - 40,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < matrix.getHeight(); y++)
                for (int x = 0; x < matrix.getWidth(); x++)
                    if (matrix.get(x, y)) bitmap.setPixel(x + 20, y + 20, Color.BLACK);
        }
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Answers the picture chooser with file, runs the crop screen and hands its crop back. */
    static void pickAndCrop(Activity activity, File file) {
        // The first answer is the chooser's pick, after which the form starts the crop screen for
        // a result. startedForResult only peeks at that request, and answer consumes it, checks
        // that the crop screen is already finishing and passes its result back.
        answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        answer(activity, startedForResult(activity, CropImageActivity.class));
    }

    /** Chooses item which (0 camera, 1 gallery) of the picture-source dialog. */
    static void choose(int which) {
        // The choice is clicked by position, with the position also passed as the row id.
        android.widget.ListView list = dialog().getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        idle();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 800 times at 25 ms each, about 20 seconds. Idling after each sleep
        // delivers work posted back to the main thread, and a condition that already holds returns
        // at once.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition never held.
        assertTrue(done.getAsBoolean());
    }

    private static void fillApplicant(Activity activity) {
        type(activity, "申請人姓名", "陳小華");
        // A ten-character ID, the length that the ID row keeps.
        type(activity, "身分證字號", "B123456789");
        type(activity, "申請金額", "50000");
    }

    @Test
    public void formHoldsEveryControlKindAndSendsTheCase() throws Exception {
        ApplicationActivity form = applicationForm();
        assertEquals("申請進件", form.mid.getText().toString());
        String shown = texts(form.layout);
        assertTrue(shown.contains("請填寫申請人資料\n並上傳證件照片"));
        FuckingEditText dealer = field(form.layout, "經銷商代碼");
        // The dealer code comes already filled and cannot be edited.
        assertEquals("V001", MyTool.getText(dealer));
        assertFalse(dealer.isEnabled());
        FuckingSpinner spinner = find(form.layout, FuckingSpinner.class, view -> true);
        // 汽車 is selected before any choice is made.
        assertEquals("汽車", spinner.getSelectedItem());
        // The radio group sits inside a HorizontalScrollView, and its second button, 女, starts
        // checked.
        FuckingRadio radio = (FuckingRadio) find(form.layout, HorizontalScrollView.class, view -> true).getChildAt(0);
        assertTrue(((RadioButton) radio.getChildAt(1)).isChecked());
        assertEquals("女", ((RadioButton) radio.getChildAt(1)).getText().toString());
        assertNotNull(find(form.layout, FuckingRecyclerViewH.class, view -> true));
        assertNotNull(find(form.layout, FuckingRecyclerViewV.class, view -> true));
        assertNotNull(find(form.layout, FuckingPdfRecyclerView.class, view -> true));
        assertEquals("IV", image(form, "身分證反面").Type());

        // text rows keep their length and their type
        type(form, "身分證字號", "B12345678901");
        // Twelve characters are typed and ten are kept: the row's length limit cuts B12345678901
        // to B123456789.
        assertEquals("B123456789", MyTool.getText(field(form.layout, "身分證字號")));
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, field(form.layout, "申請金額").getInputType());
        assertEquals("\n其他說明\n", field(form.layout, "備註").getHint().toString());
        fillApplicant(form);
        // The & and angle brackets here are checked again in the stored case, so they must reach
        // the service unchanged.
        type(form, "備註", "車險&保養<一年>");
        click(image(form, "駕照").findViewById(R.id.single));
        choose(1);
        pickAndCrop(form, picture(form, "license.jpg", 400, 250, null));
        // A file on the slot shows that the pick and the crop both went through.
        assertNotNull(image(form, "駕照").File());

        click(find(form.layout, FuckingPdfButton.class, view -> true));
        // Two PDFs come in one ClipData, the way a multi-select picker returns them.
        ClipData pdfs = ClipData.newRawUri("pdf", pdf(form, "contract.pdf"));
        pdfs.addItem(new ClipData.Item(pdf(form, "terms.pdf")));
        answer(form, Activity.RESULT_OK, clip(pdfs));
        // Both names are listed in pick order.
        assertTrue(texts(find(form.layout, FuckingPdfRecyclerView.class, view -> true)).contains("contract.pdf\nterms.pdf\n"));

        click(withText(form.layout, "送出申請"));
        // C00001 is the first number the service gives a case in a fresh test.
        assertTrue(dialogText().contains("已收到進件，案件編號 C00001"));
        dialogOk();
        assertTrue(form.isFinishing());
        // A case sent with files is stored as 審核中.
        assertEquals("審核中", service.caseFields("C00001").getString("狀態"));
        assertEquals("50000", service.caseFields("C00001").getString("申請金額"));
        assertEquals("車險&保養<一年>", service.caseFields("C00001").getString("備註"));
        // Three files: the license photo plus the two PDFs.
        assertEquals(3, service.caseFiles("C00001"));
    }

    @Test
    public void emptyRequiredFieldSendsNothing() throws Exception {
        // Editing the service's rows before the form opens makes the 合約書 PDF row required.
        JSONArray rows = service.data().getJSONObject("forms").getJSONArray("申請進件");
        for (int i = 0; i < rows.length(); i++)
            if ("合約書".equals(rows.getJSONObject(i).optString("Tag名稱"))) rows.getJSONObject(i).put("必須輸入", "Y");
        ApplicationActivity form = applicationForm();
        // Only the ID is filled, so the first empty required field reported is the applicant name.
        type(form, "身分證字號", "B123456789");
        click(withText(form.layout, "送出申請"));
        assertTrue(dialogText().contains(form.getString(R.string.not_empty, "申請人姓名")));
        dialogOk();
        // a required PDF list with no file
        fillApplicant(form);
        click(withText(form.layout, "送出申請"));
        assertTrue(dialogText().contains(form.getString(R.string.not_empty, "合約書")));
        // Neither refused send created a case.
        assertNull(service.caseFields("C00001"));
    }

    @Test
    public void buttonRowOpensAnotherFunction() {
        ApplicationActivity form = applicationForm();
        // The first FuckingButton row leads to AppSearchActivity, and next checks the class of the
        // activity it started.
        click(find(form.layout, FuckingButton.class, view -> true));
        next(form, AppSearchActivity.class);
    }

    @Test
    public void cameraAsksForItsPermissionThenCapturesAndCrops() throws Exception {
        ApplicationActivity form = applicationForm();
        click(image(form, "駕照").findViewById(R.id.single));
        choose(0);
        // Choosing the camera first asks for permission with request code 2217.
        assertEquals(2217, shadowOf(form).getLastRequestedPermission().requestCode);
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer the request itself, so the grant is delivered by hand; 0 is
        // PERMISSION_GRANTED.
        form.onRequestPermissionsResult(2217, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        // The capture intent is started only after the grant.
        Intent capture = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // No camera runs here, so the test puts a picture where the capture is read from and
        // answers the capture with no data.
        picture(form, "capture.jpg", 320, 200, null)
                .renameTo(new File(form.getExternalCacheDir(), "pickImageResult.jpeg"));
        answer(form, Activity.RESULT_OK, null);
        // The capture then goes through the crop screen, like a gallery pick.
        answer(form, startedForResult(form, CropImageActivity.class));
        assertNotNull(image(form, "駕照").File());

        // the clear button empties the slot
        click(image(form, "駕照").findViewById(R.id.top));
        assertNull(image(form, "駕照").File());
    }

    @Test
    @Config(qualifiers = "w360dp")
    public void multiPickFillsThisViewThenTheNextListsSlots() throws Exception {
        ApplicationActivity form = applicationForm();
        // on a phone-width screen the IH row's buttons show their words in full
        for (int id : new int[]{R.id.top, R.id.single, R.id.multi}) {
            android.widget.Button button = image(form, "駕照").findViewById(id);
            // Each button is at least as wide as its padding plus its text, so no word is cut off.
            assertTrue(button.getWidth() >= button.getTotalPaddingLeft() + button.getTotalPaddingRight()
                    + button.getPaint().measureText(button.getText().toString()));
        }
        click(image(form, "駕照").findViewById(R.id.multi));
        ClipData picks = ClipData.newRawUri("pick", Uri.fromFile(picture(form, "a.jpg", 80, 60, null)));
        picks.addItem(new ClipData.Item(Uri.fromFile(picture(form, "b.jpg", 80, 60, null))));
        picks.addItem(new ClipData.Item(Uri.fromFile(picture(form, "c.jpg", 80, 60, null))));
        answer(form, Activity.RESULT_OK, clip(picks));
        FuckingRecyclerViewH list = find(form.layout, FuckingRecyclerViewH.class, view -> true);
        // The first pick fills 駕照 and the other two go to the next list, FuckingRecyclerViewH,
        // which then has three rows for its two photos.
        waitFor(() -> image(form, "駕照").File() != null && list.getImageS().size() == 2);
        assertEquals(3, list.getAdapter().getItemCount());

        // Clearing row 0 of the list moves the remaining photo up into it.
        click(item(list, 0).findViewById(R.id.top));
        assertEquals(1, list.getImageS().size());
        assertNotNull(list.getImageS().get(0));
        // the caption moves with its photo, and the freed slot shows the hint again
        assertEquals("", list.getTextS().get(0));
        assertNull(list.getTextS().get(1));
    }

    @Test
    public void removingAPhotoFromTheVerticalListKeepsEachCaptionWithItsPhoto() throws Exception {
        ApplicationActivity form = applicationForm();
        FuckingRecyclerViewV list = find(form.layout, FuckingRecyclerViewV.class, view -> true);
        View slot = item(list, 0);
        // A press on row 0 reaches the list before the click on that row's multi button, as it
        // would from a finger.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slot.getX() + 5, slot.getY() + 5, 0));
        click(slot.findViewById(R.id.multi));
        ClipData picks = ClipData.newRawUri("pick", Uri.fromFile(picture(form, "a.jpg", 80, 60, null)));
        picks.addItem(new ClipData.Item(Uri.fromFile(picture(form, "b.jpg", 80, 60, null))));
        answer(form, Activity.RESULT_OK, clip(picks));
        // Both picks land in this list.
        waitFor(() -> list.getImageS().size() == 2);
        click(item(list, 0).findViewById(R.id.top));
        assertEquals(1, list.getImageS().size());
        // The remaining photo keeps its empty caption, and the freed slot's caption is null again.
        assertEquals("", list.getTextS().get(0));
        assertNull(list.getTextS().get(1));
    }

    @Test
    public void multiPickSkipsAnUnreadablePickAndFillsTheFormsLastView() throws Exception {
        // the form ends with 駕照, right after 身分證反面
        JSONArray rows = service.data().getJSONObject("forms").getJSONArray("申請進件");
        while (!"駕照".equals(rows.getJSONObject(rows.length() - 1).optString("Tag名稱"))) rows.remove(rows.length() - 1);
        ApplicationActivity form = applicationForm();
        click(image(form, "身分證反面").findViewById(R.id.multi));
        ClipData picks = ClipData.newRawUri("pick", Uri.fromFile(picture(form, "a.jpg", 80, 60, null)));
        // gone.jpg is never written, so this pick cannot be read.
        picks.addItem(new ClipData.Item(Uri.fromFile(new File(form.getCacheDir(), "gone.jpg"))));
        picks.addItem(new ClipData.Item(Uri.fromFile(picture(form, "c.jpg", 80, 60, null))));
        answer(form, Activity.RESULT_OK, clip(picks));
        // The unreadable middle pick is skipped, so c.jpg fills 駕照 while a.jpg fills 身分證反面.
        waitFor(() -> image(form, "駕照").File() != null);
        assertNotNull(image(form, "身分證反面").File());
    }

    @Test
    public void aPictureOver500KbIsRecompressed() throws Exception {
        ApplicationActivity form = applicationForm();
        click(image(form, "駕照").findViewById(R.id.single));
        choose(1);
        File big = picture(form, "big.jpg", 1600, 1200, null);
        // 500 KB is 512000 bytes.
        assertTrue(big.length() > 500 * 1024);
        pickAndCrop(form, big);
        waitFor(() -> image(form, "駕照").File() != null);
        // The stored file is recompressed to at most 512000 bytes.
        assertTrue(image(form, "駕照").File().length() <= 500 * 1024);
    }

    @Test
    public void aLargeFileThatCannotBeLoadedClosesTheProgressAndSaysSo() throws Exception {
        ApplicationActivity form = applicationForm();
        File broken = new File(form.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // 614400 zero bytes, which is over the 500 KB limit and cannot be decoded as a
            // picture.
            out.write(new byte[600 * 1024]);
        }
        ProgressDialog progress = new ProgressDialog(form);
        progress.show();
        // newFile is called directly with a progress dialog showing, and its callback must never
        // run.
        MyTool.newFile(form, Uri.fromFile(broken), progress, file -> fail("a file from an unreadable picture"));
        // The progress dialog has to close on failure, and an error_memory alert follows.
        waitFor(() -> !progress.isShowing());
        assertTrue(dialogText().contains(form.getString(R.string.error_memory)));
    }

    /** Picks file for the ID-card front through the gallery choice, as far as the reading. */
    private static void readIdCard(ApplicationActivity form, File file) {
        // The camera permission is granted up front, even though the picture comes through the
        // gallery choice.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(image(form, "身分證正面").findViewById(R.id.single));
        choose(1);
        pickAndCrop(form, file);
    }

    @Test
    public void idCardPhotoIsReadAndItsFieldsReachTheFormAndTheCase() throws Exception {
        ApplicationActivity form = applicationForm();
        // The QR text lists field=value lines, and the dates use a seven-digit form.
        readIdCard(form, picture(form, "card.jpg", 856, 540,
                "申請人姓名=王小明\n身分證字號=A123456789\n出生日期=0850101\n發證日期=1050315"));
        // Reading the card starts ResultActivity for a result.
        ResultActivity result = startedForResult(form, ResultActivity.class);
        // The result screen shows the dates as read, along with the side, 正面.
        assertTrue(texts(result.layout).contains("出生日期\n0850101\n"));
        assertTrue(texts(result.layout).contains("正反面\n正面\n"));
        // The name is edited before confirming, which checks that the edited value, not the one
        // read from the card, reaches the form.
        find(result.layout, androidx.appcompat.widget.AppCompatEditText.class,
                text -> "王小明".equals(MyTool.getText(text))).setText("王大明");
        click(result.findViewById(R.id.confirm));
        // Passes the result screen's result back to the form's request.
        answer(form, result);

        assertEquals("王大明", MyTool.getText(field(form.layout, "申請人姓名")));
        assertEquals("A123456789", MyTool.getText(field(form.layout, "身分證字號")));
        assertNotNull(image(form, "身分證正面").File());
        type(form, "申請金額", "80000");
        click(withText(form.layout, "送出申請"));
        dialogOk();
        // Stored dates have 1911 added to the three-digit year: 085 becomes 1996 and 105 becomes
        // 2016.
        assertEquals("19960101", service.caseFields("C00001").getString("出生日期"));
        assertEquals("20160315", service.caseFields("C00001").getString("發證日期"));
        assertEquals("王大明", service.caseFields("C00001").getString("申請人姓名"));
    }

    @Test
    public void aPictureWithoutACardIsRefusedAndResultBackOutKeepsTheForm() throws Exception {
        ApplicationActivity form = applicationForm();
        readIdCard(form, picture(form, "blank.jpg", 300, 200, null));
        // Noise holds no code, so the card is refused with a dialog.
        assertTrue(dialogText().contains("無法辨識證件"));
        Intent started = shadowOf(form).getNextStartedActivity();
        // Some other activity may have been started; the check rules out only ResultActivity.
        assertFalse(started != null && ResultActivity.class.getName().equals(started.getComponent().getClassName()));

        dialogOk();
        readIdCard(form, picture(form, "card.jpg", 856, 540, "申請人姓名=林一"));
        ResultActivity result = startedForResult(form, ResultActivity.class);
        // Backing out discards both the fields that were read and the card photo.
        click(result.findViewById(R.id.back));
        answer(form, result);
        assertEquals("", MyTool.getText(field(form.layout, "申請人姓名")));
        assertNull(image(form, "身分證正面").File());
    }
}
