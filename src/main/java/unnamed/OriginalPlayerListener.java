/*
 * Restarts playback each time the wrapped VideoPlayer reports that it has ended. The protected
 * constructor lets StabilizedPlayerListener bind the same loop to the other player.
 */
package unnamed;

import android.util.Log;

import app.dorsato.stabilize_video.VideoPlayerActivity;

/** Loops the original video: at its end it seeks to the start and plays again. */
public class OriginalPlayerListener implements PlayerListener {

    public final VideoPlayer player;

    public OriginalPlayerListener(VideoPlayerActivity activity) {
        this(activity.originalPlayer);
    }

    protected OriginalPlayerListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == VideoPlayer.STATE_ENDED) {
            // setPlayWhenReady follows the seek so playback resumes from the start rather than
            // staying at the ended state.
            player.core.seekTo(0);
            player.core.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        Log.e("PlayerListener", "cannot play", error);
    }
}
