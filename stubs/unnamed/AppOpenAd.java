package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's AppOpenAd (no ad network here): a load always gives a blank ad;
 * showing it reports it shown, then dismissed.
 */
public class AppOpenAd {

    public FullScreenContentCallback callback;

    public static void load(Context context, String unitId, AdsRequest request, int orientation, LoadCallback loadCallback) {
        loadCallback.onAdLoaded(new AppOpenAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
    }

    public interface LoadCallback {
        void onAdFailedToLoad(AdLoadError error);

        void onAdLoaded(Object ad);
    }
}
