package unnamed;

import android.util.Log;

import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import app.dorsato.stabilize_video.StabilizerActivity;

/** The preprocessing dialog has no bar: the time processed is only logged. */
public class PreprocessCallback implements StatisticsCallback {

    public PreprocessCallback(StabilizerActivity.PreprocessTask task) {
    }

    @Override
    public void apply(Statistics statistics) {
        Log.d("PreprocessCallback", "processed " + statistics.getTime() + " ms");
    }
}
