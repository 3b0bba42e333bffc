package unnamed;

/** Stand-in for ExoPlayer 2's Player.EventListener. */
public interface PlayerListener {
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayerError(Exception error);
}
