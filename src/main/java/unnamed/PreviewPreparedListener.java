/*
 * Runs each time the result view's media is prepared, including each re-prepare that
 * PreviewCompletionListener triggers for looping.
 */
package unnamed;

import android.media.MediaPlayer;
import android.widget.MediaController;

import app.dorsato.stabilize_video.StabilizerActivity;

/** Starts the prepared result view with a MediaController. */
public class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {

    public final StabilizerActivity activity;

    public PreviewPreparedListener(StabilizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.resultVideoView.start();
        // A new controller is created and attached on every prepare, so each loop replaces the
        // previous controller.
        MediaController mediaController = new MediaController(activity);
        activity.resultVideoView.setMediaController(mediaController);
        mediaController.setAnchorView(activity.resultVideoView);
        activity.resultVideoView.requestFocus();
    }
}
