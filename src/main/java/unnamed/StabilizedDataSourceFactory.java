package unnamed;

import android.content.Context;

/** Gives the stabilized player the source that VideoPlayerActivity opened before. */
public class StabilizedDataSourceFactory extends OriginalDataSourceFactory {

    public StabilizedDataSourceFactory(Context context, LocalFileSource source) {
        super(context, source);
    }
}
