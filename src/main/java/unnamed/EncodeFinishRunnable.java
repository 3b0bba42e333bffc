package unnamed;

import app.dorsato.stabilize_video.StabilizerActivity;

/** The encoded file becomes the result, and is shown. */
public class EncodeFinishRunnable implements Runnable {

    public final StabilizerActivity activity;

    public EncodeFinishRunnable(StabilizerActivity.EncodeTask task) {
        activity = task.activity;
    }

    @Override
    public void run() {
        activity.outputFile = activity.encodedFile;
        activity.showResult();
    }
}
