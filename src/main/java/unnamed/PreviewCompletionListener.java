package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;

import app.dorsato.stabilize_video.StabilizerActivity;

/** Loops the result view: at its end it is prepared again, and PreviewPreparedListener starts it. */
public class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {

    public final StabilizerActivity activity;

    public PreviewCompletionListener(StabilizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.reset();
        activity.resultVideoView.setVideoURI(Uri.fromFile(activity.outputFile));
        activity.resultVideoView.requestFocus();
    }
}
