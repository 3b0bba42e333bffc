/*
 * Turns ffmpeg statistics into a 0 to 1 progress value for the analysis pass. The constructor
 * reads the input's duration once. Each statistics update divides the processed time by that
 * duration, stores the result on the activity and posts the activity's updater to the UI thread.
 * StabilizeCallback reuses the duration and fraction but writes a different field.
 */
package unnamed;

import android.media.MediaMetadataRetriever;

import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.io.IOException;

import app.dorsato.stabilize_video.StabilizerActivity;

/** Sets analyzeProgress to the share of the input processed and shows it on the UI thread. */
public class AnalyzeCallback implements StatisticsCallback {

    public final StabilizerActivity activity;
    /** The input's duration in milliseconds, 0 when unknown. */
    public long duration;

    public AnalyzeCallback(StabilizerActivity.AnalyzeTask task) {
        this(task.activity);
    }

    protected AnalyzeCallback(StabilizerActivity activity) {
        this.activity = activity;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(activity.inputFile.getAbsolutePath());
            // Duration metadata is a millisecond string; a missing key gives parseLong a null,
            // which throws and lands in the catch.
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException | IOException e) {
            duration = 0;
        }
    }

    @Override
    public void apply(Statistics statistics) {
        activity.analyzeProgress = fraction(statistics);
        activity.runOnUiThread(activity.analyzeProgressUpdater);
    }

    protected float fraction(Statistics statistics) {
        // Example: 1500 ms processed of a 3000 ms clip gives 0.5; times past the end are capped at
        // 1, and an unknown duration keeps the value at 0 instead of dividing by zero.
        return duration > 0 ? Math.min(1f, statistics.getTime() / (float) duration) : 0f;
    }
}
