// Part of the web service stand-in: FTWS038, the ID-card reading. No recognition engine can be
// had, so the card's fields are read from a QR code printed on the uploaded picture, as
// name=value lines; the reply is those fields and 正反面 as sent.
package standin;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

class IdCard {
    static String read(Map<String, Object> args) throws JSONException {
        String text;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(WebService.decode((String) args.get("影像檔"))));
            int width = image.getWidth(), height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (Exception e) {
            return WebService.refuse("無法辨識證件，請重新拍攝");
        }
        JSONObject fields = new JSONObject();
        for (String line : text.split("\n")) {
            int equals = line.indexOf('=');
            if (equals > 0) fields.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
        }
        fields.put("正反面", WebService.text(args, "正反面"));
        return WebService.ok(fields, null);
    }
}
