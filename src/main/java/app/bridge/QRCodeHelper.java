/*
 * Creates QR codes, as a Bitmap or as a path string, through the QRCodeProvider looked up on each
 * call.
 */
package app.bridge;

import android.graphics.Bitmap;

import locator.ServiceLocator;

import com.common.route.qrcode.QRCodeProvider;

public class QRCodeHelper {

    /**
     * 用于 创建二维码
     */
    public static Bitmap create2DCode(String content, int width) {
        QRCodeProvider provider = ServiceLocator.getInstance().getProvider(QRCodeProvider.class);
        if (provider != null) {
            return provider.Create2DCode(content, width);
        }
        // Returns null without a provider, whereas createQrCodePath returns an empty string, so
        // callers of each must check a different empty result.
        return null;
    }

    /**
     * 创建 二维码 图片
     */
    public static String createQrCodePath(String content, int width, int margin) {
        QRCodeProvider provider = ServiceLocator.getInstance().getProvider(QRCodeProvider.class);
        if (provider != null) {
            return provider.getPathQRCode(content, width, margin);
        }
        return "";
    }
}
