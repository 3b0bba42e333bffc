package unnamed;

import android.net.Uri;

/** Stand-in for ExoPlayer 2's DataSpec. */
public class MediaDataSpec {

    public final Uri uri;

    public MediaDataSpec(Uri uri) {
        this.uri = uri;
    }
}
