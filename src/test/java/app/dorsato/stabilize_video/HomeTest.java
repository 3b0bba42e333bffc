/*
 * Exercises the home screen end to end under Robolectric. pick simulates the video chooser by
 * clicking the pick button and returning the chosen URI as the activity result. The tests then
 * check the intent the process button starts, the toasts it refuses with, and the folder, link and
 * premium buttons. A fake MediaProvider registered under the MediaStore authority answers path
 * lookups and knows only id 42, so the same row backs both the home flow and the direct
 * FileUtils.getPath checks.
 */
package app.dorsato.stabilize_video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.FileUtils;

/** The home screen: picking a video, choosing the method, processing, and the folder button. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static VideoStabilizerActivity home() {
        // setup runs create, start, resume and visible, so the permission request checked below
        // has already been made.
        return Robolectric.buildActivity(VideoStabilizerActivity.class).setup().get();
    }

    static void pick(Activity activity, Uri picked) {
        activity.findViewById(R.id.button2).performClick();
        // The picker is wrapped in a chooser; the actual request is its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", get.getType());
        // receiveResult delivers the result to the activity as if the chooser had returned it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void pickedVideoIsProcessedWithTheChosenMethod() throws Exception {
        // Registers the fake provider so that content URIs under the media authority resolve.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        VideoStabilizerActivity activity = home();
        assertArrayEquals(VideoStabilizerActivity.permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The URI's last segment, 42, is the id the fake provider answers.
        pick(activity, Uri.parse("content://media/external/video/media/42"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView13).getVisibility());
        // Spinner position 2 leads to method "2" in the started intent, as asserted below.
        activity.methodSpinner.setSelection(2);
        // Idling lets the spinner's selection listener run before the click reads the choice.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button4).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StabilizerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("method"));
        // The path comes from the provider's _data column for row 42, and the uri extra carries
        // the id 42.
        assertEquals("/storage/emulated/0/DCIM/clip42.mp4", started.getStringExtra("path"));
        assertEquals("42", started.getStringExtra("uri"));
    }

    @Test
    public void processRefusesWithoutVideoOrMethod() {
        VideoStabilizerActivity activity = home();
        activity.findViewById(R.id.button4).performClick();
        // With no video picked, the click only shows this toast.
        assertEquals("Load a video First", ShadowToast.getTextOfLatestToast());
        // A file URI supplies the video, but no method is chosen, so the second refusal shows the
        // select string.
        pick(activity, Uri.fromFile(new File("/clip.mp4")));
        activity.findViewById(R.id.button4).performClick();
        assertEquals(activity.getString(R.string.select), ShadowToast.getTextOfLatestToast());
        // Nothing was started after the permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void folderButtonCreatesTheFolderThenOpensTheList() {
        Flows.deviceStorage();
        VideoStabilizerActivity activity = home();
        // The first click creates Movies/Stabilized_Videos and shows the ms text; the second
        // click, with the folder now present, opens AboutActivity.
        activity.findViewById(R.id.button5).performClick();
        assertEquals(activity.getString(R.string.ms), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Stabilized_Videos").isDirectory());
        activity.findViewById(R.id.button5).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // imageView4 starts a VIEW intent, and prem opens the premium screen.
        activity.findViewById(R.id.imageView4).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.prem).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A media provider as Android has one: rows of _id and _data. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
            // Selection queries pass the id in args[0]; a direct item URI carries it as its last
            // path segment.
            String id = args != null ? args[0] : uri.getLastPathSegment();
            // Any other id yields an empty cursor, which getPath turns into null.
            if (id.equals("42")) {
                cursor.addRow(new Object[]{42, "/storage/emulated/0/DCIM/clip42.mp4"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void getPathResolvesEachKindOfUri() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("/sdcard/a b.mp4", FileUtils.getPath(context, Uri.fromFile(new File("/sdcard/a b.mp4"))));
        assertEquals("/storage/emulated/0/DCIM/clip42.mp4",
                FileUtils.getPath(context, Uri.parse("content://media/external/video/media/42")));
        assertEquals("/storage/emulated/0/DCIM/clip42.mp4",
                FileUtils.getPath(context, Uri.parse("content://com.android.providers.media.documents/document/video%3A42")));
        assertEquals(Environment.getExternalStorageDirectory() + "/Movies/a.mp4",
                FileUtils.getPath(context, Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMovies%2Fa.mp4")));
        // Id 7 is unknown to the fake provider, so there is no row and the result is null.
        assertNull(FileUtils.getPath(context, Uri.parse("content://media/external/video/media/7")));
        // An https URI is neither file nor content, so null is returned without a query.
        assertNull(FileUtils.getPath(context, Uri.parse("https://example.org/a.mp4")));
    }
}
