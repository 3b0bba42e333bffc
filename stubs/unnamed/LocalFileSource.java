/*
 * Opens the URI's path as a local file; unlike ExoPlayer's FileDataSource, open returns no byte
 * count.
 */
package unnamed;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for ExoPlayer 2's FileDataSource: reads a local file. */
public class LocalFileSource {

    public Uri uri;
    private InputStream in;

    public void open(MediaDataSpec spec) throws OpenException {
        uri = spec.uri;
        close();
        try {
            in = new FileInputStream(spec.uri.getPath());
        } catch (IOException e) {
            throw new OpenException(e);
        }
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return in.read(buffer, offset, length);
    }

    public void close() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
            // nothing left to release
        }
        in = null;
    }

    public static class OpenException extends IOException {
        public OpenException(IOException cause) {
            super(cause);
        }
    }
}
