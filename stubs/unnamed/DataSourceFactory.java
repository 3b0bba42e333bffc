package unnamed;

/** Stand-in for ExoPlayer 2's DataSource.Factory. */
public interface DataSourceFactory {
    LocalFileSource createDataSource();
}
