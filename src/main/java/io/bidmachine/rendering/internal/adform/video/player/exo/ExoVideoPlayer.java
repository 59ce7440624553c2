/*
 * Adapts a Media3 ExoPlayer to BaseVideoPlayer. The constructor builds one player and a PlayerView
 * bound to it with controls hidden. The base class's playback, volume and seek methods delegate
 * straight to that player, and the inner PlayerListener turns player callbacks back into
 * base-class hooks. Media given by setMediaUri is loaded only once prepare is called.
 */
package io.bidmachine.rendering.internal.adform.video.player.exo;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import io.bidmachine.media3.common.MediaItem;
import io.bidmachine.media3.common.PlaybackException;
import io.bidmachine.media3.common.Player;
import io.bidmachine.media3.exoplayer.ExoPlayer;
import io.bidmachine.media3.ui.PlayerView;
import io.bidmachine.rendering.internal.adform.video.player.BaseVideoPlayer;

public class ExoVideoPlayer extends BaseVideoPlayer {

    private final ExoPlayer exoPlayer;
    private final PlayerView playerView;

    public ExoVideoPlayer(Context context) {
        exoPlayer = new ExoPlayer.Builder(context).build();
        exoPlayer.fk(new PlayerListener());

        playerView = new PlayerView(context);
        playerView.setPlayer(exoPlayer);
        // Hides Media3's built-in playback controls so the view shows only the video.
        playerView.setUseController(false);
    }

    @Override
    protected boolean supportsFullscreen() {
        return false;
    }

    @Override
    protected void setMediaUri(Uri uri) {
        MediaItem mediaItem = new MediaItem.Builder()
                .hggW(uri)
                .build();
        exoPlayer.KjrF(mediaItem);
    }

    @Override
    protected void prepare() {
        exoPlayer.prepare();
    }

    @Override
    protected void play() {
        exoPlayer.play();
    }

    @Override
    protected void pause() {
        exoPlayer.pause();
    }

    @Override
    protected void stop() {
        exoPlayer.stop();
    }

    @Override
    protected boolean isPlaying() {
        return exoPlayer.isPlaying();
    }

    @Override
    protected void setVolume(float volume) {
        exoPlayer.setVolume(volume);
    }

    @Override
    public float getVolume() {
        return exoPlayer.getVolume();
    }

    @Override
    protected long getDuration() {
        return exoPlayer.getDuration();
    }

    @Override
    protected long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public void destroy() {
        // Base teardown runs first while the player is still alive; then the player is released
        // and detached from the view so the view holds no released player.
        super.destroy();
        exoPlayer.release();
        playerView.setPlayer(null);
    }

    @Override
    protected void seekTo(long positionMillis) {
        exoPlayer.seekTo(positionMillis);
    }

    @Override
    public View getView() {
        return playerView;
    }

    protected class PlayerListener implements Player.Listener {

        @Override
        public void onPositionDiscontinuity(
                @NonNull Player.PositionInfo positionInfo,
                @NonNull Player.PositionInfo positionInfo1,
                int reason) {
            // Only the second PositionInfo is reported, which Player.Listener defines as the
            // position after the jump; the old position and the reason are ignored.
            onPositionChanged(positionInfo1.K);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // isPlaying also turns false on buffering, ending or an error, so onPlaybackPaused
            // fires in those cases too, not only after pause.
            if (isPlaying) {
                onPlaybackStarted();
            } else {
                onPlaybackPaused();
            }
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Only READY and ENDED are forwarded. READY can recur, for instance after rebuffering,
            // so onPlaybackReady may run more than once.
            if (playbackState == Player.STATE_READY) {
                onPlaybackReady();
            } else if (playbackState == Player.STATE_ENDED) {
                onPlaybackEnded();
            }
        }

        @Override
        public void Cdqzh(@NonNull PlaybackException error) {
            onPlaybackError(error);
        }

        @Override
        public void onVolumeChanged(float volume) {
            // The outer-class qualifier is required: an unqualified call resolves to this same
            // listener method and would recurse without end.
            ExoVideoPlayer.this.onVolumeChanged(volume);
        }
    }
}
