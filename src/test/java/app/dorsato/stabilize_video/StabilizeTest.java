/*
 * Drives StabilizerActivity end to end on short clips that Flows makes. Method "1" runs
 * vidstabdetect and then vidstabtransform; method "2" deshakes and encodes with an eq= filter. The
 * mobileffmpeg stub runs the machine's ffmpeg as a child process, so each run finishes off the
 * test thread. The tests therefore wait on resultReady or on the dialog's state, and ffmpegRuns
 * looks for live ffmpeg children of this JVM to tell when a step has started or ended.
 */
package app.dorsato.stabilize_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The stabilizer screen's pipeline, run through the ffmpeg stand-in on clips made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class StabilizeTest {

    @Test
    public void methodOneStabilizesAndOpensThePlayer() throws Exception {
        StabilizerActivity activity = Flows.openStabilizer("1", Flows.clip("shaky.mp4", 1, "64x48"));
        activity.findViewById(R.id.button3).performClick();
        // The pipeline ends asynchronously, so the test waits for resultReady instead of asserting
        // straight after the click.
        Flows.await(() -> activity.resultReady);

        File expected = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "Stabilized_Videos/Stabilized-video.mp4");
        assertEquals(expected, activity.outputFile);
        assertEquals("h264", Flows.videoCodec(activity.outputFile));
        assertEquals(View.VISIBLE, activity.resultVideoView.getVisibility());
        // Both fractions pass 0.5 only if ffmpeg's time= statistics reached the callback during
        // the analysis and the stabilization passes.
        assertTrue(activity.analyzeProgress > 0.5f && activity.stabilizeProgress > 0.5f);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the input clip's name in its "uri" extra, not the output path.
        assertEquals("shaky.mp4", player.getStringExtra("uri"));
    }

    @Test
    public void methodTwoDeshakesAndEncodes() throws Exception {
        StabilizerActivity activity = Flows.openStabilizer("2", Flows.clip("shaky.mp4", 1, "64x48"));
        // Method 2 hides the parameter controls before anything starts.
        assertEquals(View.GONE, activity.controlsView.getVisibility());
        activity.findViewById(R.id.button3).performClick();
        Flows.await(() -> activity.resultReady);

        assertEquals(activity.encodedFile, activity.outputFile);
        assertEquals("h264", Flows.videoCodec(activity.outputFile));
        // The intermediate tempVideo and the final encoded file are both h264.
        assertEquals("h264", Flows.videoCodec(activity.tempVideo));
        assertTrue(activity.ffmpegArgs[6].startsWith("eq="));
    }

    @Test
    public void chosenParametersReachTheCommands() throws Exception {
        StabilizerActivity activity = Flows.openStabilizer("1", Flows.clip("shaky.mp4", 1, "64x48"));
        // The spinner positions map to command values, as the asserts below check: step 3 gives
        // stepsize=24, accuracy 0 gives accuracy=1, shakiness 2 gives shakiness=10, smoothing 4
        // gives smoothing=20, zoom 3 gives zoom=15, and the checked box gives crop=black.
        activity.stepSpinner.setSelection(3);
        activity.accuracySpinner.setSelection(0);
        activity.shakinessSpinner.setSelection(2);
        activity.smoothingSpinner.setSelection(4);
        activity.zoomSpinner.setSelection(3);
        activity.cropCheckBox.setChecked(true);
        // Idling runs the selection and check listeners, so the fields are set before Start reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button3).performClick();
        Flows.await(() -> activity.resultReady);

        // The command is passed as the failure message, so a mismatch prints the whole string.
        assertTrue(activity.analyzeCommand, activity.analyzeCommand.contains("stepsize=24:shakiness=10:accuracy=1:"));
        assertTrue(activity.command, activity.command.contains(":smoothing=20:zoom=15:crop=black,"));
    }

    @Test
    public void backgroundPostsTheNotificationUntilDone() throws Exception {
        StabilizerActivity activity = Flows.openStabilizer("1", Flows.clip("shaky.mp4", 1, "64x48"));
        activity.findViewById(R.id.button3).performClick();
        // The analysis dialog is the one with buttons.
        Flows.await(() -> shown(activity, DialogInterface.BUTTON_NEGATIVE));
        // The analysis dialog's negative button moves the run to the background.
        activity.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.inBackground);

        activity.findViewById(R.id.browse).performClick();
        // Browse is refused with the wait toast while a run is going.
        assertEquals(activity.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        Flows.await(() -> activity.resultReady);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The notification with id 1 is updated to "Done" once the background run ends.
        Notification done = shadowOf(manager).getNotification(1);
        assertEquals("Done", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void cancelAndBackEndTheRunningFfmpeg() throws Exception {
        // A 30-length, 640x480 clip keeps ffmpeg busy long enough for the cancel click to land
        // mid-run.
        File clip = Flows.clip("long.mp4", 30, "640x480");
        StabilizerActivity activity = Flows.openStabilizer("1", clip);
        activity.findViewById(R.id.button3).performClick();
        // Waiting for both the button and a live vidstabdetect process makes sure that cancel hits
        // a running ffmpeg, not one that has not started.
        Flows.await(() -> shown(activity, DialogInterface.BUTTON_POSITIVE) && ffmpegRuns("vidstabdetect"));
        activity.progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty filter matches any ffmpeg child, so this waits until every one has exited.
        Flows.await(() -> !ffmpegRuns(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.resultReady);
        // After a cancel, the wake lock is released, no result is set and no player is started.
        assertFalse(activity.wakeLock.isHeld());
        assertNull(shadowOf(activity).getNextStartedActivity());

        StabilizerActivity second = Flows.openStabilizer("1", clip);
        second.findViewById(R.id.button3).performClick();
        // The second run is ended with Back during the transform step, the last one in method "1".
        Flows.await(() -> ffmpegRuns("vidstabtransform"));
        second.onBackPressed();
        assertTrue(second.isFinishing());
        Flows.await(() -> !ffmpegRuns(""));
        // The chain's last step ends with it.
        Flows.await(() -> second.resultReady);
    }

    /**
     * Looks through all live descendants of this JVM for a command ending in ffmpeg whose
     * space-joined arguments contain the filter; the orElse defaults cover platforms where
     * ProcessHandle.Info gives no command or arguments.
     */
    static boolean ffmpegRuns(String filter) {
        return ProcessHandle.current().descendants().anyMatch(p -> p.isAlive()
                && p.info().command().orElse("").endsWith("ffmpeg")
                && String.join(" ", p.info().arguments().orElse(new String[0])).contains(filter));
    }

    /** Whether the progress dialog shows that button: the analysis dialog has it, preprocessing's not. */
    static boolean shown(StabilizerActivity activity, int which) {
        // getButton can return null for a button the dialog lacks, so the null check comes before
        // the visibility check.
        Button button = activity.progressDialog.getButton(which);
        return activity.progressDialog.isShowing() && button != null && button.getVisibility() == View.VISIBLE;
    }


    @Test
    public void browseReplacesTheVideoAndStartNeedsOne() throws Exception {
        StabilizerActivity activity = Flows.openStabilizer("1", Flows.clip("shaky.mp4", 1, "64x48"));
        activity.findViewById(R.id.browse).performClick();
        // The chooser intent is kept so that a result can be delivered for it later.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.button3).performClick();
        // Once Browse is pressed, Start refuses with select_video until a new video comes back,
        // even though a clip was opened.
        assertEquals(activity.getString(R.string.select_video), ShadowToast.getTextOfLatestToast());
        File other = new File(Environment.getExternalStorageDirectory(), "other.mp4");
        // A RESULT_OK with a file URI sets inputFile to that file and marks a video as selected.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        assertTrue(activity.videoSelected);
        assertEquals(other, activity.inputFile);

        // icons and texts are parallel arrays: the help icon at index i must open a dialog whose
        // message is texts[i].
        int[] icons = {R.id.imageView3, R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9};
        int[] texts = {R.string.smooth, R.string.shaky, R.string.accuracy, R.string.step, R.string.crop};
        for (int i = 0; i < icons.length; i++) {
            activity.findViewById(icons[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(texts[i]), shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
        }
    }
}
