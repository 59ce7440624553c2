package com.common.apm.interfaces;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Keep;

/**
 * Lets the app name where a shown bitmap came from (a URL, an asset, a resource); null when it
 * does not know. An image without a source counts as untraceable.
 */
@Keep
public interface BigImageSourceProvider {
    String getSource(View view, Bitmap bitmap);
}
