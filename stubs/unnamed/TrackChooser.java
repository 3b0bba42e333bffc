package unnamed;

/** Stand-in for ExoPlayer 2's DefaultTrackSelector; nothing here decodes, so it holds nothing. */
public class TrackChooser {

    public TrackChooser(Object bandwidthMeter) {
    }
}
