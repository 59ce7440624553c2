/*
 * Renders text as a square QR bitmap through zxing and either returns the bitmap or saves it as a
 * PNG. Both public calls go through make, which picks the size, encodes with UTF-8 and the given
 * quiet-zone margin, and copies the bit matrix into ARGB pixels. Failures are logged and turned
 * into null or an empty path.
 */
package modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.route.qrcode.QRCodeProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes made with zxing: black modules on white, UTF-8 content. A file goes to the app's cache
 * folder "qrcode", named after the content, width and margin.
 */
public class QRCodeModule implements QRCodeProvider {

    private static final int DEFAULT_WIDTH = 300;

    private static Bitmap make(String content, int width, int margin) throws Exception {
        // Width 0 or below falls back to 300; for example width -1 gives a 300 × 300 image.
        int size = width > 0 ? width : DEFAULT_WIDTH;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Negative margins are raised to 0; zxing counts the margin in modules, not pixels.
        hints.put(EncodeHintType.MARGIN, Math.max(0, margin));
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // Row-major with stride size, as setPixels below expects; width 300 needs 90,000 ints.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    @Override
    public Bitmap Create2DCode(String content, int width) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // Fixed quiet zone of 1 module, narrower than zxing's own default of 4.
            return make(content, width, 1);
        } catch (Exception e) {
            LogUtil.e("QRCodeModule", "Create2DCode error: " + e);
            return null;
        }
    }

    @Override
    public String getPathQRCode(String content, int width, int margin) {
        Context context = UserAppHelper.getAppContext();
        if (TextUtils.isEmpty(content) || context == null) {
            return "";
        }
        File dir = new File(context.getCacheDir(), "qrcode");
        // The same content, width and margin always give the same name, so a repeat call
        // overwrites the earlier file.
        File file = new File(dir, Integer.toHexString(content.hashCode()) + "_" + width + "_" + margin + ".png");
        try {
            // The bitmap is made before the folder or file is touched, so an encoding failure
            // leaves nothing on disk.
            Bitmap bitmap = make(content, width, margin);
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (Exception e) {
            LogUtil.e("QRCodeModule", "getPathQRCode error: " + e);
            // Removes a partly written file so no broken PNG stays behind under a valid name.
            file.delete();
            return "";
        }
    }
}
