package app.dorsato.stabilize_video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What the tests share: clips made with ffmpeg, the storage a device has, and waiting. */
class Flows {

    /** Storage as a device has it: the public folders below the storage root. */
    static void deviceStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).mkdirs();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
    }

    /** A test clip of the given length in the storage root. */
    static File clip(String name, int seconds, String size) throws Exception {
        deviceStorage();
        File clip = new File(Environment.getExternalStorageDirectory(), name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=10",
                "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p", clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        return clip;
    }

    static StabilizerActivity openStabilizer(String method, File clip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StabilizerActivity.class)
                .putExtra("method", method).putExtra("path", clip.getAbsolutePath()).putExtra("uri", clip.getName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StabilizerActivity.storagePermissions);
        return Robolectric.buildActivity(StabilizerActivity.class, intent).setup().get();
    }

    /** Runs the main looper, as the app's tasks post to it, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The codec of the file's first video stream, as ffprobe reads it ("" when none). */
    static String videoCodec(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=codec_name",
                "-of", "csv=p=0", file.getAbsolutePath()).trim();
    }

    static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }
}
