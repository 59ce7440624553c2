// Stand-in for BidMachine's repackaged media3 ExoPlayer (an outside SDK, not rebuilt). It decodes
// nothing: it keeps the media item, position, volume and play state, and tells its listeners of
// each change. It keeps the obfuscated names fk (add a listener) and KjrF (set the media item).
package io.bidmachine.media3.exoplayer;

import android.content.Context;

import io.bidmachine.media3.common.MediaItem;
import io.bidmachine.media3.common.PlaybackException;
import io.bidmachine.media3.common.Player;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {

    public static final class Builder {
        public Builder(Context context) {}

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    private final List<Listener> listeners = new ArrayList<>();
    private MediaItem mediaItem;
    private boolean playing;
    private float volume = 1f;
    private long position;

    public void fk(Listener listener) {
        listeners.add(listener);
    }

    public void KjrF(MediaItem item) {
        mediaItem = item;
        position = 0;
    }

    /**
     * Tells listeners at once, inside this call; media3's ExoPlayer reports READY later, once its
     * media has loaded.
     */
    public void prepare() {
        if (mediaItem == null || mediaItem.uri == null) {
            PlaybackException error = new PlaybackException("no media item");
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.Cdqzh(error);
            }
            return;
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(STATE_READY);
        }
    }

    public void play() {
        setPlaying(true);
    }

    public void pause() {
        setPlaying(false);
    }

    public void stop() {
        setPlaying(false);
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(STATE_IDLE);
        }
    }

    private void setPlaying(boolean value) {
        if (playing == value) {
            return;
        }
        playing = value;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onIsPlayingChanged(value);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Stores any value and always notifies; media3's ExoPlayer clamps volume to 0..1 first.
     */
    public void setVolume(float value) {
        volume = value;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onVolumeChanged(value);
        }
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Always 0 here; media3's ExoPlayer gives the media's length, or C.TIME_UNSET while unknown.
     */
    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void seekTo(long positionMs) {
        PositionInfo oldPosition = new PositionInfo(position);
        position = positionMs;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPositionDiscontinuity(oldPosition, new PositionInfo(positionMs), 1);
        }
    }

    public void release() {
        playing = false;
        listeners.clear();
    }
}
