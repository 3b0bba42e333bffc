package unnamed;

import com.arthenica.mobileffmpeg.Statistics;

import app.dorsato.stabilize_video.StabilizerActivity;

/** Sets stabilizeProgress to the share of the input processed and shows it on the UI thread. */
public class StabilizeCallback extends AnalyzeCallback {

    public StabilizeCallback(StabilizerActivity.StabilizeTask task) {
        super(task.activity);
    }

    @Override
    public void apply(Statistics statistics) {
        activity.stabilizeProgress = fraction(statistics);
        activity.runOnUiThread(activity.stabilizeProgressUpdater);
    }
}
