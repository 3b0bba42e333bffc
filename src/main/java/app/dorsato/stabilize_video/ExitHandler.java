package app.dorsato.stabilize_video;

import com.arthenica.mobileffmpeg.FFmpeg;

/** Leaving the stabilizer screen ends the ffmpeg run still going, if any. */
public class ExitHandler {

    public static void onExit() {
        FFmpeg.cancel();
    }
}
