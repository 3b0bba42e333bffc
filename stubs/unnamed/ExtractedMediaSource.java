package unnamed;

import android.net.Uri;
import android.os.Handler;

/** Stand-in for ExoPlayer 2's ExtractorMediaSource: the URI and the factory that reads it. */
public class ExtractedMediaSource {

    public final Uri uri;
    public final DataSourceFactory factory;

    public ExtractedMediaSource(Uri uri, DataSourceFactory factory, MediaExtractors extractors, Handler handler, Object listener) {
        this.uri = uri;
        this.factory = factory;
    }
}
