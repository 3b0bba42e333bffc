package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ads SDK's InterstitialAd (no ad network here): a load always gives a blank
 * ad, and showing one only counts it.
 */
public class FullScreenAd {

    public int timesShown;

    public static void load(Context context, String unitId, AdsRequest request, FullScreenAdLoadCallback callback) {
        callback.onAdLoaded(new FullScreenAd());
    }

    public void show(Activity activity) {
        timesShown++;
    }
}
