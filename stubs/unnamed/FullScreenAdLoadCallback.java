package unnamed;

/** Stand-in for the ads SDK's InterstitialAdLoadCallback. */
public interface FullScreenAdLoadCallback {
    void onAdLoaded(Object ad);

    void onAdFailedToLoad(AdLoadError error);
}
