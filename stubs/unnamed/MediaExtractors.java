package unnamed;

/** Stand-in for ExoPlayer 2's DefaultExtractorsFactory; nothing here decodes, so it holds nothing. */
public class MediaExtractors {

    public MediaExtractors() {
    }
}
