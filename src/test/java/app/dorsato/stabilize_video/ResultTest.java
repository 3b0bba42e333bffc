/*
 * Covers what follows a run on the stabilizer screen, using real ffmpeg clips from Flows. The
 * export and save-name tests press the run button, wait on resultReady while idling the main
 * looper, then check the files written under DCIM and Movies. The player test builds
 * VideoPlayerActivity over a copied clip and checks both players' states through its lifecycle.
 * Toast texts confirm each refusal and success.
 */
package app.dorsato.stabilize_video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import unnamed.VideoPlayer;

/** After a run: export, save under a name, and the player screen. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    static File movies(String name) {
        // Resolves under the public Movies folder, which Flows.deviceStorage places below the
        // storage root.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name);
    }

    @Test
    public void exportCopiesTheResultAndRefusesBeforeOne() throws Exception {
        StabilizerActivity activity = Flows.openStabilizer("2", Flows.clip("shaky.mp4", 1, "64x48"));
        // Before any run, privac and save2 refuse with toasts, and saved shows the ms text.
        activity.findViewById(R.id.privac).performClick();
        assertEquals("Stabilize a video first", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.save2).performClick();
        assertEquals(activity.getString(R.string.select_video), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.saved).performClick();
        assertEquals(activity.getString(R.string.ms), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.button3).performClick();
        // Waits, idling the looper, until the run sets resultReady.
        Flows.await(() -> activity.resultReady);
        activity.findViewById(R.id.privac).performClick();

        // Export writes a copy named Stabilized- plus the input's file name into
        // DCIM/Video_Stabilizer.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Video_Stabilizer/Stabilized-shaky.mp4");
        byte[] result = Files.readAllBytes(activity.encodedFile.toPath());
        assertTrue(result.length > 0);
        // The DCIM copy and the Movies/Stabilized_Videos entry must both match the encoded file
        // byte for byte.
        assertArrayEquals(result, Files.readAllBytes(copy.toPath()));
        assertArrayEquals(result, Files.readAllBytes(movies("Stabilized_Videos/Stabilized-shaky.mp4").toPath()));
        // The DCIM copy is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
        assertEquals(activity.getString(R.string.saved_success), ShadowToast.getTextOfLatestToast());
        // The result deleted from the saved list cannot be exported.
        activity.encodedFile.delete();
        activity.findViewById(R.id.privac).performClick();
        assertEquals("Export failed", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.saved).performClick();
        // Once a result exists, saved opens AboutActivity instead of showing a toast.
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWithANameEncodesTheResult() throws Exception {
        StabilizerActivity activity = Flows.openStabilizer("1", Flows.clip("shaky.mp4", 1, "64x48"));
        activity.findViewById(R.id.button3).performClick();
        Flows.await(() -> activity.resultReady);
        // Kept to check that the stabilized file survives the named encode.
        File stabilized = activity.outputFile;

        activity.findViewById(R.id.save2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("my holiday");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File named = movies("Stabilized_Videos/my holiday.mp4");
        // The named encode is done once outputFile becomes the named file in
        // Movies/Stabilized_Videos.
        Flows.await(() -> named.equals(activity.outputFile));

        // The dialog has closed and the stabilized file was not removed.
        assertTrue(!dialog.isShowing() && stabilized.exists());
        // ffprobe reports h264 for the named file's first video stream.
        assertEquals("h264", Flows.videoCodec(named));
        // A later run stabilizes under that name too.
        named.delete();
        // Resetting resultReady makes the await below wait for the new run instead of passing at
        // once.
        activity.resultReady = false;
        activity.findViewById(R.id.button3).performClick();
        Flows.await(() -> activity.resultReady);
        assertEquals("h264", Flows.videoCodec(named));
    }

    @Test
    public void playerScreenPlaysBothVideosAndSaves() throws Exception {
        File clip = Flows.clip("shaky.mp4", 1, "64x48");
        // The stabilized video is placed under the name the player screen opens,
        // Stabilized-video.mp4.
        File stabilized = movies("Stabilized_Videos/Stabilized-video.mp4");
        stabilized.getParentFile().mkdirs();
        Files.copy(clip.toPath(), stabilized.toPath());
        // The same three extras that StabilizerActivity passes on.
        Intent intent = new Intent().putExtra("method", "1").putExtra("path", clip.getPath()).putExtra("uri", "shaky.mp4");
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity activity = controller.get();
        // Idling lets both players prepare.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoPlayer.STATE_READY, activity.originalPlayer.core.state);
        assertEquals(VideoPlayer.STATE_READY, activity.stabilizedPlayer.core.state);
        // Each plays to its end, and loops.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // After 1 second the 1 second clip has ended, and the loop listeners have restarted both
        // players, so each reads READY.
        assertEquals(VideoPlayer.STATE_READY, activity.originalPlayer.core.state);
        assertEquals(VideoPlayer.STATE_READY, activity.stabilizedPlayer.core.state);

        activity.findViewById(R.id.imageView2).performClick();
        // imageView2 hands the stabilized file to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(stabilized.getPath()));
        assertEquals("Video Saved Successfully!!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.imageView10).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.imageView5).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tearing the activity down returns both players to IDLE.
        controller.pause().stop().destroy();
        assertEquals(VideoPlayer.STATE_IDLE, activity.originalPlayer.core.state);
        assertEquals(VideoPlayer.STATE_IDLE, activity.stabilizedPlayer.core.state);
    }
}
