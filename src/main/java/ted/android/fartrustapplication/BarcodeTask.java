/*
 * Renders a string as a square QR-code bitmap off the UI thread with ZXing and hands it to a
 * callback on completion. doInBackground chooses the character set, encodes the string, and maps
 * each module to a black or transparent pixel. onPostExecute delivers only a non-null bitmap, so
 * empty input or an encoding failure produces no callback. start() must be called once per
 * instance.
 */
package ted.android.fartrustapplication;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;

class BarcodeTask extends AsyncTask<Void, Void, Bitmap> {

    interface callback {
        void onComplete(Bitmap bitmap);
    }

    private final String content;

    private final int length;

    private final callback callback;

    BarcodeTask(String content, int length, callback callback) {
        this.content = content;
        this.length = length;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Empty content yields null, so onPostExecute never reaches the callback.
        if (content.length() == 0) {
            return null;
        }
        String charset = null;
        // The UTF-8 hint is added only when a character lies above 255. For example, "abc" or "é"
        // (233) encodes without hints, while a CJK character sets CHARACTER_SET.
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) > 255) {
                charset = "UTF-8";
                break;
            }
        }
        HashMap<EncodeHintType, String> map = null;
        if (charset != null) {
            map = new HashMap<>(2);
            map.put(EncodeHintType.CHARACTER_SET, charset);
        }
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // The bitmap's size is taken from the returned matrix, not from length, so every
            // module is copied.
            BitMatrix matrix = writer.encode(
                    content, BarcodeFormat.QR_CODE, length, length, map);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // background pixels are transparent white
                    pixels[x + offset] = matrix.get(x, y) ? Color.BLACK : 0x00FFFFFF;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException, which again suppresses the callback.
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            callback.onComplete(result);
        }
    }

    /**
     * AsyncTask.execute throws if run twice, so each barcode needs a new BarcodeTask.
     */
    void start() {
        execute();
    }
}
