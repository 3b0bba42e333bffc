package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's AppOpenAd (no ad network here): a load always gives a blank ad;
 * showing it reports it shown, then dismissed.
 */
public class kx {

    public ww callback;

    public static void b(Context context, String unitId, AdsRequest request, int orientation, a loadCallback) {
        loadCallback.b(new kx());
    }

    public void c(ww callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        callback.c();
        new Handler(Looper.getMainLooper()).post(callback::a);
    }

    /** The load callback: {@code a} failed, {@code b} loaded. */
    public interface a {
        void a(AdLoadError error);

        void b(Object ad);
    }
}
