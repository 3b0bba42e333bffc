package unnamed;

/** Stand-in for ExoPlayer 2's DefaultRenderersFactory; nothing here decodes, so it holds nothing. */
public class RendererFactory {

    public RendererFactory(android.content.Context context) {
    }
}
