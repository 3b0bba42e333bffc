package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (its served versions no longer hold the view the
 * layouts use). It does no decoding: prepare opens the source through its factory and reports
 * ready or the error; playing reads the source through to its end, then reports ended.
 */
public class VideoPlayer {

    public static final int STATE_IDLE = 1, STATE_READY = 3, STATE_ENDED = 4;

    public final Core core = new Core();

    public VideoPlayer(RendererFactory renderers, TrackChooser tracks, BufferControl buffer) {
    }

    public static class Core {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<PlayerListener> listeners = new ArrayList<>();
        private ExtractedMediaSource mediaSource;
        private LocalFileSource source;
        private boolean playWhenReady, playing;
        public int state = STATE_IDLE;

        public void prepare(ExtractedMediaSource mediaSource) {
            this.mediaSource = mediaSource;
            handler.post(() -> seekTo(0));
        }

        public void addListener(PlayerListener listener) {
            listeners.add(listener);
        }

        public void setPlayWhenReady(boolean playWhenReady) {
            this.playWhenReady = playWhenReady;
            play();
        }

        /** Opens the source again from its start. */
        public void seekTo(long positionMs) {
            source = mediaSource.factory.createDataSource();
            try {
                source.open(new MediaDataSpec(mediaSource.uri));
            } catch (LocalFileSource.OpenException e) {
                state = STATE_IDLE;
                for (PlayerListener listener : listeners) {
                    listener.onPlayerError(e);
                }
                return;
            }
            report(STATE_READY);
            play();
        }

        private void play() {
            if (state != STATE_READY || !playWhenReady || playing) {
                return;
            }
            playing = true;
            // One pass a second, so that a looping player leaves the main thread free.
            handler.postDelayed(() -> {
                playing = false;
                try {
                    byte[] buffer = new byte[8192];
                    while (source.read(buffer, 0, buffer.length) != -1) {
                        // read through
                    }
                } catch (IOException e) {
                    Log.e("VideoPlayer", "read failed", e);
                }
                report(STATE_ENDED);
            }, 1000);
        }

        /** Stops playing and lets the source go. */
        public void release() {
            handler.removeCallbacksAndMessages(null);
            playWhenReady = false;
            playing = false;
            if (source != null) {
                source.close();
            }
            state = STATE_IDLE;
        }

        private void report(int newState) {
            state = newState;
            for (PlayerListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, newState);
            }
        }
    }
}
