/*
 * Takes the typed name and hands it to a fresh encode task on the thread pool.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import app.dorsato.stabilize_video.StabilizerActivity;

/** The save dialog's button: encodes the result under the name typed. */
public class DialogDismissListener implements View.OnClickListener {

    public final StabilizerActivity activity;

    public DialogDismissListener(StabilizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The name is stored on the activity before the dialog closes, and an empty field is
        // passed on as it is.
        activity.fileName = activity.nameInput.getText().toString();
        activity.alertDialog.dismiss();
        activity.new EncodeTask(activity, activity.fileName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
