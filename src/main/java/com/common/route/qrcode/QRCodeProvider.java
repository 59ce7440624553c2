package com.common.route.qrcode;

import android.graphics.Bitmap;

import base.C2dSoundPlayer;

/** QR code maker that the app registers in the ServiceLocator. */
public interface QRCodeProvider extends C2dSoundPlayer {

    /** A square QR code image of the content, width pixels wide. */
    Bitmap Create2DCode(String content, int width);

    /** Writes the QR code image to a file and gives its path ("" on failure). */
    String getPathQRCode(String content, int width, int margin);
}
