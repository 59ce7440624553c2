/*
 * Single-method callback interface whose implementers are notified through onComplete.
 */
package io.bidmachine.rendering.internal.adform.video.player.media;

public interface MediaListener {

    void onComplete();
}
