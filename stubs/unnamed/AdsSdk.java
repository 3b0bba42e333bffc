package unnamed;

import android.content.Context;

/** Stand-in for the ads SDK's entry point (no ad network here): initializing completes at once. */
public class AdsSdk {

    public static void initialize(Context context, AdsInitListener listener) {
        listener.onInitializationComplete(new AdsInitStatus());
    }
}
