/*
 * Delivers either the stored file's path after a download, or an error text on failure.
 */
package com.renralin.advanta.listener;

/**
 * Result of a video or playable download; the path is the stored file under filesDir/Advanta.
 * Called on the main thread.
 */
public interface AdVantaRequestVideoListener {

    void onRequestSuccess(String path);

    void onRequestFailure(String error);
}
