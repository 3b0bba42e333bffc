/*
 * Drives the ad behaviour through Robolectric activities and a Billing test switch. One test walks
 * the app-open ad through repeated returns to the home screen. Two others buy ad removal, unpaid
 * and then paid, and count banner children and interstitial showings on several screens. The
 * stored purchase flag decides what each screen shows, and the @After hook resets Billing's answer
 * so a paid test cannot carry over into the next.
 */
package app.dorsato.stabilize_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppOpenAd;
import unnamed.Billing;

/** The app-open ad on return, the banners and interstitials, and buying their removal. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void storeAnswersUnpaidAgain() {
        Billing.answerPaidForTest(false);
    }

    static int bannerAds(android.app.Activity activity) {
        // Counts the children of the adView0 container; these tests expect one when a banner is
        // shown and none after payment.
        return ((ViewGroup) activity.findViewById(R.id.adView0)).getChildCount();
    }

    static boolean purchased() {
        // Reads the same default preferences and key that PremiumActivity writes, defaulting to
        // false.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("r.id.ads_purchase", false);
    }

    static PremiumActivity buy() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // The callers read the outcome right after this click, so Billing's answer must arrive
        // before performClick returns.
        premium.findViewById(R.id.buy).performClick();
        return premium;
    }

    @Test
    public void returningToTheAppShowsTheLoadedAdOnceThenTheNext() {
        AdApplication app = (AdApplication) RuntimeEnvironment.getApplication();
        ActivityController<VideoStabilizerActivity> home = Robolectric.buildActivity(VideoStabilizerActivity.class).setup();
        AppOpenAd first = app.appOpenAdManager.appOpenAd;
        assertNotNull(first);

        // The first return to the app shows the ad that was loaded at start.
        home.pause().stop().restart();
        assertTrue(app.appOpenAdManager.isShowingAd);
        // A second return while that ad is still showing keeps the same ad instead of loading
        // another.
        home.stop().restart();
        assertSame(first, app.appOpenAdManager.appOpenAd);
        // Idling the main looper lets the showing ad finish and a new one load, which becomes the
        // next ad.
        shadowOf(Looper.getMainLooper()).idle();
        AppOpenAd second = app.appOpenAdManager.appOpenAd;
        assertFalse(app.appOpenAdManager.isShowingAd);
        assertNotSame(first, second);

        home.stop().restart();
        assertTrue(app.appOpenAdManager.isShowingAd);
        // The manager tracks the activity that came back to the front.
        assertSame(home.get(), app.currentActivity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(second, app.appOpenAdManager.appOpenAd);
    }

    @Test
    public void unpaidPurchaseChangesNothing() {
        PremiumActivity premium = buy();
        assertEquals(premium.getString(R.string.premium_unpaid), premium.statusText.getText().toString());
        assertFalse(purchased());
        VideoStabilizerActivity home = HomeTest.home();
        assertEquals(1, bannerAds(home));
        home.findViewById(R.id.prem).performClick();
        // Unpaid, the prem button shows exactly one interstitial.
        assertEquals(1, home.interstitialAd.timesShown);
    }

    @Test
    public void paidPurchaseRemovesEveryAd() throws Exception {
        Billing.answerPaidForTest(true);
        PremiumActivity premium = buy();
        assertEquals(premium.getString(R.string.premium_done), premium.statusText.getText().toString());
        assertTrue(purchased());

        VideoStabilizerActivity home = HomeTest.home();
        home.findViewById(R.id.prem).performClick();
        // Summing banners and interstitial showings checks that both are zero at once.
        assertEquals(0, bannerAds(home) + home.interstitialAd.timesShown);
        StabilizerActivity stabilizer = Flows.openStabilizer("1", Flows.clip("shaky.mp4", 1, "64x48"));
        // Clicked twice, and neither click may show an interstitial.
        stabilizer.findViewById(R.id.saved).performClick();
        stabilizer.findViewById(R.id.saved).performClick();
        assertEquals(0, bannerAds(stabilizer) + stabilizer.interstitialAd.timesShown);
        // The about screen is built fresh and must load no banner either.
        assertEquals(0, bannerAds(Robolectric.buildActivity(AboutActivity.class).setup().get()));
    }
}
