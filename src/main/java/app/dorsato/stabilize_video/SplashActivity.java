/*
 * Shows an animated splash image for about five seconds, then opens VideoStabilizerActivity. A
 * launch counter kept in private preferences picks the path. Below two, it navigates at once and
 * raises the counter by one. At two or more, it waits until the app-open ad manager reports that
 * the ad has finished.
 */
package app.dorsato.stabilize_video;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import unnamed.BaseActivity;

public class SplashActivity extends BaseActivity {

    public ImageView splashImage;
    public Animation splashAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashImage = findViewById(R.id.imageView);

        getActionBarCompat().hide();

        splashAnimation = AnimationUtils.loadAnimation(this,R.anim.anim);
        splashImage.startAnimation(splashAnimation);

        final SharedPreferences prefs=getSharedPreferences("app.dorsato.stabilize_video",MODE_PRIVATE);
        // Read once here and captured by the Runnable, so a value written during this launch is
        // only seen the next time the activity is created.
        final int launchCount=prefs.getInt("launch_count",0);

        Handler h = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // The same task is posted twice below; the first to run takes the other off the
                // queue.
                h.removeCallbacks(this);

                // From the third launch on, show the ad before continuing
                if(launchCount>=2){
                 ((AdApplication)getApplication()).appOpenAdManager.showAdIfAvailable(SplashActivity.this, new AdApplication.AdCallback() {
                        @Override
                        public void onShowAdComplete() {

                            // Reached only from the ad's onShowAdComplete callback, so navigation
                            // waits for the ad to finish.
                            Intent intent = new Intent(SplashActivity.this,VideoStabilizerActivity.class);
                            startActivity(intent);

                        }
                    });
                }
                else {
                    Intent intent = new Intent(SplashActivity.this, VideoStabilizerActivity.class);
                    startActivity(intent);
                    // The counter is written only on this branch, so it stops at 2. For example, 0
                    // becomes 1, then 2, and every later launch takes the ad branch without
                    // raising it further.
                    int newLaunchCount = launchCount + 1;
                    prefs.edit().putInt("launch_count", newLaunchCount).apply();
                }
            }
        };

        h.postAtTime(r, System.currentTimeMillis()+5000);
        h.postDelayed(r, 5000);


    }
}
