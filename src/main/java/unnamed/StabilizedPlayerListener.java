package unnamed;

import app.dorsato.stabilize_video.VideoPlayerActivity;

/** Loops the stabilized video: at its end it seeks to the start and plays again. */
public class StabilizedPlayerListener extends OriginalPlayerListener {

    public StabilizedPlayerListener(VideoPlayerActivity activity) {
        super(activity.stabilizedPlayer);
    }
}
