/*
 * Tests the installment deal flow under Robolectric, with native graphics so the QR bitmap holds
 * real pixels. deal drives login, the deal form and the instalment count through to the QR screen.
 * The tests then advance the main looper's clock with wait, which runs the countdown and the
 * polling of the fake service. After each screen finishes, answer passes its result back to the
 * screen that started it.
 */
package ted.android.fartrustapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The installment deal: form, instalment, QR code, polling, payment, cancel. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DealTest extends AppTestBase {

    /** Fills the deal form from the menu, works out the instalment, and confirms; returns the QR screen. */
    private QrActivity deal(DealActivity[] dealOut) {
        IndexActivity index = login("dealer01", "pass1234");
        click(item(index.recyclerView, 4));
        DealActivity deal = next(index, DealActivity.class);
        // Handed back through the array so that callers can later check the deal screen's result.
        dealOut[0] = deal;
        // The term spinner defaults to 12 terms.
        assertEquals("12期", find(deal.layout, FuckingSpinner.class, view -> true).getSelectedItem());
        assertNotNull("the spinner's pin", find(deal.layout, androidx.appcompat.widget.AppCompatImageView.class, view -> true));
        // markup characters in a value reach the service and the QR code as text
        type(deal, "商品名稱", "機車<125cc>&安全帽");
        type(deal, "分期金額", "12000");
        click(deal.findViewById(R.id.countButton));
        // 12000 over 12 terms at the data file's 1% a month
        assertEquals("1066", deal.count.getText().toString());
        click(deal.findViewById(R.id.confirm));
        // Confirming starts the QR screen for a result.
        return startedForResult(deal, QrActivity.class);
    }

    private static void wait(int seconds) {
        // Runs every main-looper task due within that many seconds of simulated time, so countdown
        // ticks and polls happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String decode(QrActivity qr) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) qr.qrCode.getDrawable()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // transparent background: make it white for the reader
        for (int i = 0; i < pixels.length; i++) if (pixels[i] >>> 24 == 0) pixels[i] = 0xFFFFFFFF;
        // The UTF-8 hint lets the reader return the Chinese text intact.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                Collections.singletonMap(DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
    }

    @Test
    public void paidDealShowsSuccessAndClosesQrAndDeal() throws Exception {
        DealActivity[] deal = new DealActivity[1];
        QrActivity qr = deal(deal);
        // The payload is XML with the markup characters escaped, and it carries the service's
        // serial number T00001.
        assertEquals("<交易資料><H_交易序號>T00001</H_交易序號><商品名稱>機車&lt;125cc&gt;&amp;安全帽</商品名稱><分期金額>12000</分期金額>"
                + "<分期期數>12</分期期數><每期金額>1066</每期金額></交易資料>", decode(qr));
        wait(5);
        // The countdown starts at three minutes. After 5 seconds it reads 02:55 or 02:54,
        // depending on when the first tick lands.
        assertTrue(qr.time.getText().toString().matches("02:5[45]"));
        service.pay("T00001");
        // Ten seconds give the polling time to see the payment.
        wait(10);
        SuccessActivity success = startedForResult(qr, SuccessActivity.class);
        assertTrue(texts(success.text).contains("交易序號：T00001"));
        click(success.findViewById(R.id.ok));
        // The success screen's result goes back to the QR screen, and the QR screen's result then
        // goes to the deal screen, which finishes.
        answer(qr, success);
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        answer(deal[0], qr);
        assertTrue(deal[0].isFinishing());
    }

    @Test
    public void cancelSendsTheCancelAndAnotherScreenSeesIt() throws Exception {
        DealActivity[] deal = new DealActivity[1];
        QrActivity qr = deal(deal);
        // A second QR screen for the same deal, polling on its own.
        QrActivity other = open(QrActivity.class, qr.getIntent());
        click(qr.findViewById(R.id.cancel));
        assertTrue(qr.isFinishing());
        wait(10);
        // The cancel sent from the first screen reaches the service, so the other screen's poll
        // shows the cancelled message.
        assertTrue(dialogText().contains(other.getString(R.string.deal_is_cancel)));
        dialogOk();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aClosedQrScreenStopsPolling() throws Exception {
        Intent intent = deal(new DealActivity[1]).getIntent();
        // setup runs create, start and resume, which starts the countdown and the polling.
        ActivityController<QrActivity> closed = Robolectric.buildActivity(QrActivity.class, intent).setup();
        wait(1);
        String shown = closed.get().time.getText().toString();
        closed.destroy();
        wait(10);
        // No tick ran after destroy, so the time text is unchanged.
        assertEquals(shown, closed.get().time.getText().toString());
    }

    @Test
    public void aDealFormWithNoRowsStillOpens() throws Exception {
        service.data().getJSONObject("forms").put("分期通交易", new JSONArray());
        IndexActivity index = login("dealer01", "pass1234");
        click(item(index.recyclerView, 4));
        next(index, DealActivity.class);
        // An empty form definition opens without an error dialog.
        assertNull(dialog());
    }

    @Test
    public void aDealStillWaitingAtTheEndIsCancelled() throws Exception {
        DealActivity[] deal = new DealActivity[1];
        QrActivity qr = deal(deal);
        // 181 seconds run the three-minute countdown past its end.
        wait(181);
        assertEquals("00:00", qr.time.getText().toString());
        assertTrue(qr.isFinishing());
        // A new screen for the same deal polls and reports it cancelled, so the expiry sent the
        // cancel to the service.
        QrActivity after = open(QrActivity.class, qr.getIntent());
        wait(11);
        assertTrue(dialogText().contains(after.getString(R.string.deal_is_cancel)));
    }
}
