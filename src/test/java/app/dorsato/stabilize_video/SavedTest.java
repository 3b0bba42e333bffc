/*
 * Checks AboutActivity's saved-videos list under Robolectric. folder() fills the Stabilized_Videos
 * folder under public Movies with two videos, one of them in a subfolder, plus working files.
 * row() builds one adapter row so that its buttons can be clicked without any layout pass. Each
 * test fills the folder before it builds the activity, because the list is already filled once
 * setup() returns.
 */
package app.dorsato.stabilize_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The saved list: what it lists, and each row's play, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class SavedTest {

    static File folder() throws Exception {
        Flows.deviceStorage();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Stabilized_Videos");
        // mkdirs also creates Stabilized_Videos itself, which must exist before createNewFile,
        // since that call throws when the parent directory is missing.
        new File(folder, "sub").mkdirs();
        // Only mine.mp4 and sub/holiday.mp4 should be listed; the temp files, comparison.mp4 and
        // transform.trf are the working files the listing must leave out, and sub/ checks that the
        // listing descends into subfolders.
        for (String name : new String[]{"mine.mp4", "sub/holiday.mp4", "temp.mp4", "temp2.mp4", "temp3.mp4", "temp4.mp4",
                "comparison.mp4", "transform.trf"}) {
            new File(folder, name).createNewFile();
        }
        return folder;
    }

    static View row(AboutActivity activity, int position) {
        ListView list = activity.videoListView;
        // Passing a null convertView makes the adapter inflate a fresh row on every call, so each
        // call gets a row with its own click listeners.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsTheVideosWithoutTheWorkingFiles() throws Exception {
        File folder = folder();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // List equality also checks order: mine.mp4 comes before sub/holiday.mp4.
        assertEquals(Arrays.asList(new File(folder, "mine.mp4"), new File(folder, "sub/holiday.mp4")), activity.videoFiles);
        // A directory that does not exist gives an empty list, not null or an exception.
        assertTrue(activity.listFilesExcludingTemp(new File(folder, "missing")).isEmpty());
        // The row shows the bare file name, without the sub/ prefix.
        assertEquals("holiday.mp4", ((TextView) row(activity, 1).findViewById(R.id.textView12)).getText().toString());
        assertEquals(activity.getString(R.string.denoised_audio), activity.getActionBar().getTitle());

        activity.findViewById(R.id.button6).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView11).getVisibility());
        // The action bar's home item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playAndShareCarryTheFilesContentUri() throws Exception {
        folder();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The content URI is the provider authority, then external/Movies, then the file's path
        // under Stabilized_Videos.
        Uri expected = Uri.parse("content://app.dorsato.stabilize_video.provider/external/Movies/Stabilized_Videos/sub/holiday.mp4");
        activity.videoListView.performItemClick(row(activity, 1), 1, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(expected, play.getData());
        assertEquals("video/*", play.getType());

        row(activity, 1).findViewById(R.id.button).performClick();
        // Sharing starts a chooser, so the ACTION_SEND intent is taken from the started intent's
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksFirstAndRelistsOnYes() throws Exception {
        File mine = new File(folder(), "mine.mp4");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        row(activity, 0).findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.delete_confirm), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the posted click handling run before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine.exists());

        row(activity, 0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mine.exists());
        assertFalse(activity.videoFiles.contains(mine));
        // After a delete, the adapter is refreshed from the new videoFiles, so its count matches
        // the list.
        assertEquals(activity.videoFiles.size(), activity.videoListView.getAdapter().getCount());
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }
}
