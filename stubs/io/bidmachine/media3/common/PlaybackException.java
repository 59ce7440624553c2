// Stand-in for BidMachine's repackaged media3 PlaybackException (an outside SDK, not rebuilt).
package io.bidmachine.media3.common;

public class PlaybackException extends Exception {
    public PlaybackException(String message) {
        super(message);
    }
}
