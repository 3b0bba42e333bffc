/*
 * Boots the app as the launcher would. launchIntent asks the package manager for the manifest's
 * launcher intent. launch builds SplashActivity with that intent, advances the main looper 5
 * seconds and reads what the splash started. The tests check the launch counter in the app's
 * private preferences and, on the third launch, the app-open ad handoff. print dumps the visible
 * view tree of the opened screen to standard output.
 */
package app.dorsato.stabilize_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.AppOpenAd;

/**
 * Starts the app as Android does: the manifest's launcher activity (after AdApplication), the
 * splash's 5 seconds, then the screen it opens. Run alone, it prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher entry, so the test follows whatever activity the manifest
        // declares.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Starts the launcher activity and returns the intent it starts after 5 seconds. */
    static Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launchIntent()).setup().get();
        // Advances the main looper clock by 5 seconds so the splash's delayed start runs.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    static SharedPreferences launchPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        // The private preferences file named after the package, which holds launch_count.
        return context.getSharedPreferences("app.dorsato.stabilize_video", Context.MODE_PRIVATE);
    }

    @Test
    public void firstLaunchCountsAndOpensHome() {
        Intent next = launch();
        assertEquals(VideoStabilizerActivity.class.getName(), next.getComponent().getClassName());
        // A first launch stores a count of 1.
        assertEquals(1, launchPrefs().getInt("launch_count", 0));

        Activity home = Robolectric.buildActivity(VideoStabilizerActivity.class, next).setup().get();
        System.out.println("Showing " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView(), "  ");
    }

    @Test
    public void thirdLaunchOpensHomeThroughTheAdManager() {
        // Seeds the count at 2 so that this start is the third.
        launchPrefs().edit().putInt("launch_count", 2).commit();
        AdApplication app = (AdApplication) RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launchIntent()).setup().get();
        // The splash's start found no ad and loaded one.
        AppOpenAd loaded = app.appOpenAdManager.appOpenAd;
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // That ad was shown and dismissed, the home screen opened, and the next ad loaded.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(VideoStabilizerActivity.class.getName(), next.getComponent().getClassName());
        assertNotSame(loaded, app.appOpenAdManager.appOpenAd);
        // On this path the stored count stays at 2.
        assertEquals(2, launchPrefs().getInt("launch_count", 0));
        // Only one activity was started: a second read finds nothing queued.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views show their quoted text, spinners their items, and other views their content
        // description in brackets; buttons and edit texts are TextViews, so they take the first
        // branch.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof Spinner ? " " + itemsOf((Spinner) view)
                : view.getContentDescription() != null ? " [" + view.getContentDescription() + "]" : "";
        // A view with neither an id nor text prints no line, but its children are still walked.
        if (view.getId() != View.NO_ID || !text.isEmpty()) {
            // Ids print as their resource entry name, for example button4.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + " ";
            System.out.println(indent + id + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    static String itemsOf(Spinner spinner) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are joined with " | " and wrapped in braces, for example {a | b | c}.
            items.append(i == 0 ? "" : " | ").append(spinner.getItemAtPosition(i));
        }
        return "{" + items + "}";
    }
}
