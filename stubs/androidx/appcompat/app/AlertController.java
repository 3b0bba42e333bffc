package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for AppCompat's AlertController: {@code o} is the shown dialog's positive button, and
 * {@link b} (AlertParams) holds what the builder was given.
 */
public class AlertController {

    public Button o;

    public static class b {
        public final Context a;
        /** Title, message, positive and negative button texts. */
        public CharSequence d, f, g, i;
        public DialogInterface.OnClickListener h, j;
        public boolean k = true;
        public View o;

        public b(Context context) {
            a = context;
        }
    }
}
