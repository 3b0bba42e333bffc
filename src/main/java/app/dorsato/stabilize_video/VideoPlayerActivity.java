/*
 * Plays a source video and its stabilized result in two players and lets the user save the
 * stabilized file. onCreate loads a banner and an interstitial unless the ad-purchase flag is set,
 * and wires the save, settings and about buttons. It then builds the original player from the
 * "path" extra and the stabilized player from a location that depends on the platform version.
 * workDir must be assigned before setUpStabilizedPlayer runs, because below Android Q that method
 * reads temp3.mp4 from it. The lifecycle methods pause, resume and release both players together.
 */
package app.dorsato.stabilize_video;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AdLoadError;
import unnamed.AdsInitListener;
import unnamed.AdsInitStatus;
import unnamed.AdsRequest;
import unnamed.AdsSdk;
import unnamed.BaseActivity;
import unnamed.BufferControl;
import unnamed.ExtractedMediaSource;
import unnamed.FullScreenAd;
import unnamed.FullScreenAdLoadCallback;
import unnamed.LocalFileSource;
import unnamed.MediaDataSpec;
import unnamed.MediaExtractors;
import unnamed.OriginalDataSourceFactory;
import unnamed.OriginalPlayerListener;
import unnamed.RendererFactory;
import unnamed.StabilizedDataSourceFactory;
import unnamed.StabilizedPlayerListener;
import unnamed.TrackChooser;
import unnamed.VideoPlayer;

public class VideoPlayerActivity extends BaseActivity {

    /**
     * saveDir is reassigned on each save below Q. On Q and later, both point at the same
     * Movies/Stabilized_Videos folder.
     */
    public File saveDir,workDir;
    /**
     * Filled later by the load callback in onCreate and reset to null if loading fails. The
     * settings and about buttons check for null before showing it.
     */
    public FullScreenAd interstitialAd;
    public VideoPlayer originalPlayer,stabilizedPlayer;
    public ImageView aboutButton,settingsButton,saveButton;
    public Intent intent;
    public SimpleExoPlayerView originalPlayerView,stabilizedPlayerView;
    /**
     * Default shared preferences. Its "r.id.ads_purchase" flag, false when absent, stops the
     * banner load and the interstitial display.
     */
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        preferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        getActionBarCompat().hide();
        AdsRequest.Builder adRequestBuilder = new AdsRequest.Builder();
        // Tag the banner request with its request agent
        adRequestBuilder.params.requestAgent = "android_studio:ad_template";
        AdsRequest adRequest = new AdsRequest(adRequestBuilder);
        AdView mAdView = findViewById(R.id.adView0);
        // Only the banner load is skipped when purchased; the interstitial below is still
        // requested.
        if (!preferences.getBoolean("r.id.ads_purchase", false))
           mAdView.loadAd(adRequest);

        AdsSdk.initialize(this, new AdsInitListener() {
            @Override
            public void onInitializationComplete(AdsInitStatus initializationStatus) {
            }
        });


        AdsRequest adRequest2 = new AdsRequest(new AdsRequest.Builder());
        // The result arrives later, so interstitialAd stays null until onAdLoaded runs, and a
        // click before then simply shows no ad.
        FullScreenAd.load(this, getResources().getString(R.string.inter2), adRequest2, new FullScreenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(AdLoadError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(Object interstitialAd1) {
                interstitialAd = (FullScreenAd) interstitialAd1;
            }
        });

        saveButton = findViewById(R.id.imageView2);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // On Q and later, setUpStabilizedPlayer reads the stabilized file from this
                    // same Movies path, so this branch only passes that path to the media scanner
                    // and reports success without copying anything.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

                        MediaScannerConnection.scanFile(VideoPlayerActivity.this,
                                new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)+ "/Stabilized_Videos/Stabilized-video.mp4"},
                                new String[]{"Video/mp4"}, null);

                        Toast toast = Toast.makeText(getApplication(),
                                "Video Saved Successfully!!", Toast.LENGTH_LONG);
                        toast.show();

                    }
                    else {

                        // Below Q, the result is copied from workDir/temp3.mp4 into
                        // DCIM/Video_Stabilizer, and that single folder level is created if it is
                        // absent.
                        saveDir = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM), "Video_Stabilizer");

                        if (!saveDir.exists())
                            saveDir.mkdir();

                        String inputPath = workDir.toString();
                        String outputPath = saveDir.toString();

                        try {

                            InputStream in = new FileInputStream(inputPath + "/" + "temp3.mp4");

                            // The saved name comes from the "uri" extra; an extra of "clip" gives
                            // Stabilized-clip.mp4 in the save folder.
                            String savedPath = outputPath + "/" + "Stabilized-" + intent.getStringExtra("uri") + ".mp4";
                            OutputStream out = new FileOutputStream(savedPath);

                            // Copies in 1024-byte chunks until read returns -1 at end of file,
                            // writing only the number of bytes each read returned.
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                            in.close();

                            out.flush();
                            out.close();

                            // Registers the copied file with the media scanner so it appears in
                            // gallery apps.
                            MediaScannerConnection.scanFile(VideoPlayerActivity.this,
                                    new String[]{savedPath},
                                    new String[]{"Video/mp4"}, null);


                            Toast toast = Toast.makeText(getApplication(), getResources().getString(R.string.saved_success), Toast.LENGTH_LONG);
                            toast.show();

                        } catch (FileNotFoundException fnfe1) {
                            // A missing temp3.mp4 or a target that cannot be opened ends up here.
                            // Both catch blocks log the message and show the same failure toast.
                            Log.e("tag", fnfe1.getMessage());
                            Toast.makeText(getApplication(), "Save failed", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                            Toast.makeText(getApplication(), "Save failed", Toast.LENGTH_LONG).show();
                        }


                    }



            }
        });

        settingsButton = findViewById(R.id.imageView10);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ad is shown and PremiumActivity is started in the same click, without
                // waiting for the ad to close.
                if (!preferences.getBoolean("r.id.ads_purchase", false) && interstitialAd!=null){

                    interstitialAd.show(VideoPlayerActivity.this);
                }

                Intent intent = new Intent(VideoPlayerActivity.this,PremiumActivity.class);
                startActivity(intent);
            }
        });

        aboutButton = findViewById(R.id.imageView5);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!preferences.getBoolean("r.id.ads_purchase", false) && interstitialAd!=null){

                    interstitialAd.show(VideoPlayerActivity.this);
                }

                Intent intent = new Intent(VideoPlayerActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });



        originalPlayerView = findViewById(R.id.videoView);
        stabilizedPlayerView = findViewById(R.id.videoView2);

        // Must be set before setUpOriginalPlayer, which reads the "path" extra from this field.
        intent = getIntent();

        String.valueOf(intent.getStringExtra("path"));

        setUpOriginalPlayer();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Below Q, only workDir is set here; saveDir is set when the save button is pressed.
            workDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),"Stabilized_Videos");
            saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),"Stabilized_Videos");
        } else{
            // The working folder is the external storage root plus a path held in a string
            // resource, and temp3.mp4 is expected inside it.
            workDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                getResources().getString(R.string.Error_on_line_00009898));
        }

        setUpStabilizedPlayer();

    }

    /**
     * Builds a player for the file named by the "path" extra. The file is opened through
     * LocalFileSource and wrapped in a data source factory and an extracted media source. The
     * player is then prepared, bound to originalPlayerView and set to start once ready. An open
     * failure is only printed, and preparation still goes ahead.
     */
    public void setUpOriginalPlayer(){
        OriginalPlayerListener originalVideoListener;

        MediaDataSpec videoSource;

        TrackChooser trackSelector = new TrackChooser(null);

        BufferControl loadControl = new BufferControl();

        RendererFactory renderersFactory =
                new RendererFactory(this);

        originalPlayer =
                new VideoPlayer(renderersFactory, trackSelector, loadControl);


        File orignalVideo =  new File(intent.getStringExtra("path"));
        videoSource = new MediaDataSpec(Uri.fromFile(orignalVideo));

        LocalFileSource videoSourceInfo = new LocalFileSource();

        try {
            videoSourceInfo.open(videoSource);
        } catch (LocalFileSource.OpenException e){
            e.printStackTrace();
        }

        OriginalDataSourceFactory dataSourceFactory = new OriginalDataSourceFactory(this, videoSourceInfo);



        // The media source takes its uri from videoSourceInfo after it has been opened.
        ExtractedMediaSource mediaSource = new ExtractedMediaSource(videoSourceInfo.uri, dataSourceFactory, new MediaExtractors(), null, null);

        originalPlayer.core.prepare(mediaSource);

        originalPlayerView.setPlayer(originalPlayer);

        originalVideoListener = new OriginalPlayerListener(this);

        originalPlayer.core.addListener(originalVideoListener);
        originalPlayer.core.setPlayWhenReady(true);

    }

    /**
     * Follows the same build steps as setUpOriginalPlayer, but the file depends on the platform.
     * It is Movies/Stabilized_Videos/Stabilized-video.mp4 on Q and later, and workDir/temp3.mp4
     * below Q, so workDir must already be set.
     */
    public void setUpStabilizedPlayer(){

        StabilizedPlayerListener stabilizedVideoListener;
        MediaDataSpec videoSource;

        TrackChooser trackSelector = new TrackChooser(null);

        BufferControl loadControl = new BufferControl();

        RendererFactory renderersFactory =
                new RendererFactory(this);

        stabilizedPlayer =
                new VideoPlayer(renderersFactory, trackSelector, loadControl);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File stabilizedVideo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Stabilized_Videos/Stabilized-video.mp4");
            videoSource = new MediaDataSpec(Uri.fromFile(stabilizedVideo));
        }
        else{
            File stabilizedVideo =  new File(workDir + "/temp3.mp4");
            videoSource = new MediaDataSpec(Uri.fromFile(stabilizedVideo));
        }
        LocalFileSource videoSourceInfo = new LocalFileSource();

        try {
            videoSourceInfo.open(videoSource);
        } catch (LocalFileSource.OpenException e){
            e.printStackTrace();
        }

        StabilizedDataSourceFactory dataSourceFactory = new StabilizedDataSourceFactory(this, videoSourceInfo );



        ExtractedMediaSource mediaSource = new ExtractedMediaSource(videoSourceInfo.uri, dataSourceFactory, new MediaExtractors(), null, null);

        stabilizedPlayer.core.prepare(mediaSource);

        stabilizedPlayerView.setPlayer(stabilizedPlayer);

        stabilizedVideoListener = new StabilizedPlayerListener(this);

        stabilizedPlayer.core.addListener(stabilizedVideoListener);
        stabilizedPlayer.core.setPlayWhenReady(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the play flag is cleared; both players keep their resources until onDestroy.
        originalPlayer.core.setPlayWhenReady(false);
        stabilizedPlayer.core.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        originalPlayer.core.setPlayWhenReady(true);
        stabilizedPlayer.core.setPlayWhenReady(true);
    }

    @Override
    public void onDestroy() {
        // Both players are released before the superclass teardown runs.
        originalPlayer.core.release();
        stabilizedPlayer.core.release();
        super.onDestroy();
    }
}
