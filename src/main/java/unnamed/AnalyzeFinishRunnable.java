/*
 * Picks the second pass once analysis ends, keyed on the activity's method string; both branches
 * pass "temp.mp4" to their task.
 */
package unnamed;

import android.os.AsyncTask;

import app.dorsato.stabilize_video.StabilizerActivity;

/** After the analysis: method "1" stabilizes with the same dialog, method "2" encodes. */
public class AnalyzeFinishRunnable implements Runnable {

    public final StabilizerActivity activity;

    public AnalyzeFinishRunnable(StabilizerActivity.AnalyzeTask task) {
        activity = task.activity;
    }

    @Override
    public void run() {
        // Any value other than "1" takes the encode branch; the progress dialog is kept open only
        // for the stabilize pass.
        if (activity.method.equals("1")) {
            activity.new StabilizeTask(activity, "temp.mp4").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            activity.progressDialog.dismiss();
            activity.new EncodeTask(activity, "temp.mp4").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
