// Stand-in for BidMachine's repackaged media3 Player (an outside SDK, not rebuilt). It keeps the
// obfuscated names that ExoVideoPlayer uses: Listener.Cdqzh (player error) and PositionInfo.K
// (position in milliseconds).
package io.bidmachine.media3.common;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface Listener {
        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {}

        default void onIsPlayingChanged(boolean isPlaying) {}

        default void onPlaybackStateChanged(int playbackState) {}

        default void Cdqzh(PlaybackException error) {}

        default void onVolumeChanged(float volume) {}
    }

    final class PositionInfo {
        public final long K;

        public PositionInfo(long positionMs) {
            K = positionMs;
        }
    }
}
