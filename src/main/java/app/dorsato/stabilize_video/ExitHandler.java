package app.dorsato.stabilize_video;

import unnamed.mm;

/** Leaving the stabilizer screen ends the ffmpeg run still going, if any. */
public class ExitHandler {

    public static void onExit() {
        mm.cancel();
    }
}
