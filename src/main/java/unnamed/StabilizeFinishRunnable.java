package unnamed;

import android.content.Intent;

import app.dorsato.stabilize_video.StabilizerActivity;
import app.dorsato.stabilize_video.VideoPlayerActivity;

/** Shows the stabilized video, then opens the player screen to compare the two videos. */
public class StabilizeFinishRunnable implements Runnable {

    public final StabilizerActivity activity;

    public StabilizeFinishRunnable(StabilizerActivity.StabilizeTask task) {
        activity = task.activity;
    }

    @Override
    public void run() {
        activity.showResult();
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        // method, path and uri, as this screen was started with
        intent.putExtras(activity.intent);
        activity.startActivity(intent);
    }
}
