package unnamed;

/** Stand-in for ExoPlayer 2's DefaultLoadControl; nothing here decodes, so it holds nothing. */
public class BufferControl {

    public BufferControl() {
    }
}
