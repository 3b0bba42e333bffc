package unnamed;

import android.content.Context;

/** Gives the player the source that VideoPlayerActivity opened before. */
public class OriginalDataSourceFactory implements DataSourceFactory {

    public final LocalFileSource source;

    public OriginalDataSourceFactory(Context context, LocalFileSource source) {
        this.source = source;
    }

    @Override
    public LocalFileSource createDataSource() {
        return source;
    }
}
