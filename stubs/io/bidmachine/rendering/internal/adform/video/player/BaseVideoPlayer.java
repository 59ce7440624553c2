// Stand-in for the BidMachine rendering SDK's video player base (an outside ad SDK, not rebuilt): the
// player operations a subclass provides and the playback hooks it reports to, which the stand-in
// leaves empty (nothing in the app plays BidMachine video).
package io.bidmachine.rendering.internal.adform.video.player;

import android.net.Uri;
import android.view.View;

public abstract class BaseVideoPlayer {

    protected abstract boolean supportsFullscreen();

    protected abstract void setMediaUri(Uri uri);

    protected abstract void prepare();

    protected abstract void play();

    protected abstract void pause();

    protected abstract void stop();

    protected abstract boolean isPlaying();

    protected abstract void setVolume(float volume);

    public abstract float getVolume();

    protected abstract long getDuration();

    protected abstract long getCurrentPosition();

    protected abstract void seekTo(long positionMillis);

    public abstract View getView();

    public void destroy() {}

    protected void onPositionChanged(long positionMillis) {}

    protected void onPlaybackStarted() {}

    protected void onPlaybackPaused() {}

    protected void onPlaybackReady() {}

    protected void onPlaybackEnded() {}

    protected void onPlaybackError(Throwable throwable) {}

    protected void onVolumeChanged(float volume) {}
}
