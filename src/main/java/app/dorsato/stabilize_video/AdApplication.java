/*
 * Shows an app-open ad when the process comes to the foreground. It tracks the most recently
 * started activity through activity callbacks and observes the process lifecycle, so ON_START asks
 * AppOpenAdManager to show on that activity. The manager holds one loaded ad plus loading and
 * showing flags and a load time. A show attempt without a fresh ad starts a load instead, and
 * dismissing or failing to show clears the ad and loads the next. onCreate does not load, so the
 * first foreground start only triggers a load.
 */
package app.dorsato.stabilize_video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Date;

import unnamed.AdError;
import unnamed.AdLoadError;
import unnamed.AdsInitListener;
import unnamed.AdsInitStatus;
import unnamed.AdsRequest;
import unnamed.AdsSdk;
import unnamed.AppOpenAd;
import unnamed.FullScreenContentCallback;
import unnamed.ProcessLifecycleOwner;
import unnamed.VersionInfo;
import unnamed.u10;

public class AdApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public AppOpenAdManager appOpenAdManager;
    /**
     * Replaced on each activity start except while an ad is showing, so activities started during
     * an ad do not become the target.
     */
    public Activity currentActivity;
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        u10.b();
        // Any string that doesn't split into three integers yields VersionInfo(0, 0, 0) instead of
        // throwing. "21.3.0" splits into 21, 3 and 0.
        String[] versionParts = TextUtils.split("21.3.0", "\\.");
        VersionInfo version;
        if (versionParts.length != 3) {
            version = new VersionInfo(0, 0, 0);
        } else {
            try {
                version = new VersionInfo(Integer.parseInt(versionParts[0]), Integer.parseInt(versionParts[1]), Integer.parseInt(versionParts[2]));
            } catch (NumberFormatException e) {
                version = new VersionInfo(0, 0, 0);
            }
        }
        Log.d("MyApplication", "Google Mobile Ads SDK Version: " + version);
        // The init result is not inspected; loading and showing do not wait for it.
        AdsSdk.initialize(this, new AdsInitListener() {
            @Override
            public void onInitializationComplete(AdsInitStatus initializationStatus) {}
        });
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Created at the end of onCreate, so it starts with no ad, a load time of zero and both
        // flags false.
        appOpenAdManager = new AppOpenAdManager();
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        appOpenAdManager.showAdIfAvailable(currentActivity, new AdCallback(){
            @Override
            public void onShowAdComplete() {}
        });

    }
    @Override
    public void onActivityStarted(Activity activity) {
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }
    public interface AdCallback {
        void onShowAdComplete();
    }
    public class AppOpenAdManager {

        public AppOpenAd appOpenAd = null;
        public boolean isLoadingAd = false;
        public boolean isShowingAd = false;
        public long loadTime = 0;

        public AppOpenAdManager() {
        }

        /**
         * The guard keeps at most one load in flight and skips loading while an unexpired ad is
         * held.
         */
        public final void loadAd(Context context) {
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;
            AdsRequest request = new AdsRequest(new AdsRequest.Builder());
            AppOpenAd.load(
                    context,
                    getResources().getString(R.string.open),
                    request,
                    Configuration.ORIENTATION_PORTRAIT,
                    new AppOpenAd.LoadCallback() {
                        @Override
                        public void onAdFailedToLoad(AdLoadError loadAdError) {
                            // Clearing the flag lets the next foreground start retry the load.
                            isLoadingAd = false;
                            Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.message);
                        }

                        @Override
                        public void onAdLoaded(Object o) {
                            AppOpenAd ad = (AppOpenAd) o;
                            appOpenAd = ad;
                            isLoadingAd = false;
                            // The load time in milliseconds is what isAdAvailable compares
                            // against.
                            loadTime = (new Date()).getTime();
                            Log.d("AppOpenAdManager", "onAdLoaded.");
                        }
                    });
        }

        // A loaded ad counts as available for four hours
        public final boolean isAdAvailable() {
            // With loadTime t, the ad is still available at t + 14399999 ms and expires at t +
            // 14400000 ms because the comparison is strict.
            return appOpenAd != null && (new Date()).getTime() - loadTime < 14400000L;
        }

        public final void showAdIfAvailable(
                final Activity activity,
                final AdCallback onShowAdCompleteListener) {
            if (isShowingAd) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }
            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                // The caller's callback runs at once when there is nothing to show, then a load
                // starts for the next foreground start.
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clearing the ad makes isAdAvailable false until the next load
                            // completes, so the same ad is not shown twice.
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.message);
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                        }
                    });
            // The flag is set before show so onActivityStarted ignores activities started while
            // the ad is on screen.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }
    /**
     * Of the activity callbacks, only onActivityStarted has a body; the rest are empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
    @Override
    public void onActivityResumed(Activity activity) {
    }
    @Override
    public void onActivityStopped(Activity activity) {
    }
    @Override
    public void onActivityPaused(Activity activity) {
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
