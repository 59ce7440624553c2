/*
 * Delivers either a decoded or downloaded bitmap, or an error text; never both.
 */
package com.renralin.advanta.listener;

import android.graphics.Bitmap;

/**
 * Result of an image download or decode; called on the main thread.
 */
public interface AdVantaRequestImageListener {

    void onRequestSuccess(Bitmap bitmap);

    void onRequestFailure(String error);
}
