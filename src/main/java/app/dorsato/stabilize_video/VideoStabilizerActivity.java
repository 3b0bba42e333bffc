/*
 * Main screen of a video stabilizer app. The user picks a video through a content chooser and
 * chooses a method from a spinner, and the process button then starts StabilizerActivity with the
 * method, path and file name as extras. Another button makes sure the output folder exists before
 * opening AboutActivity. State passes between callbacks through fields: onActivityResult sets
 * videoUri, videoPath and videoLoaded, and the spinner sets method, so the process button does
 * nothing until a video has been picked and a method other than the prompt is chosen. Interstitial
 * and banner ads are shown only while the "r.id.ads_purchase" preference is false.
 */
package app.dorsato.stabilize_video;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;

import java.io.File;

import unnamed.AdLoadError;
import unnamed.AdsInitListener;
import unnamed.AdsInitStatus;
import unnamed.AdsRequest;
import unnamed.AdsSdk;
import unnamed.BaseActivity;
import unnamed.FileUtils;
import unnamed.FullScreenAd;
import unnamed.FullScreenAdLoadCallback;

public class VideoStabilizerActivity extends BaseActivity {
    /**
     * Spinner index of the chosen method. 0 is the prompt entry and means no method yet; 1 and 2
     * are the two real methods, passed on as a string.
     */
    public int method = 0;
    /**
     * Assigned twice in onCreate. After setup it refers to the imageView4 view, while the listener
     * set first stays on the prem view.
     */
    public ImageView premiumButton;
    public SharedPreferences prefs;
    /**
     * Stays null until the asynchronous load succeeds and is set back to null on failure, so every
     * show call checks it first.
     */
    public FullScreenAd interstitialAd;
    public Button pickVideoButton;
    public Button processButton;
    public ImageView folderButton;
    public ImageView hintView;
    public Spinner methodSpinner;
    /**
     * Set to true only in onActivityResult after the chooser returns a video. Once set it is never
     * reset.
     */
    public Boolean videoLoaded = false;
    public String videoPath;
    public Uri videoUri;
    /**
     * Requested together, with request code 1, whenever any one of them is not yet granted.
     */
    public static String[] permissions = {
            READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_after_splash);
        getActionBarCompat().hide();
        // The ad purchase flag is read from these preferences at every click, not cached, so a
        // purchase stored elsewhere takes effect at the next tap.
        prefs =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        premiumButton = findViewById(R.id.prem);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loaded ad is shown only if ads were not purchased. PremiumActivity is started
                // in every case, right after the show call returns.
                if (!prefs.getBoolean("r.id.ads_purchase", false)) {
                    if (interstitialAd != null) {
                        interstitialAd.show(VideoStabilizerActivity.this);
                    }
                }
                Intent i = new Intent(VideoStabilizerActivity.this, PremiumActivity.class);
                startActivity(i);
            }
        });
        hintView = findViewById(R.id.textView13);
        pickVideoButton = findViewById(R.id.button2);
        pickVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Request code 1 is what onActivityResult matches to accept the picked video.
                    startActivityForResult(Intent.createChooser(intent, "Select Shaky Video"), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        int storage_permission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int microphone_permission = ContextCompat.checkSelfPermission(this, RECORD_AUDIO);
        int read_permission = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        // If even one of the three permissions is missing, all three are requested again in a
        // single prompt.
        if (storage_permission != PackageManager.PERMISSION_GRANTED || read_permission != PackageManager.PERMISSION_GRANTED || microphone_permission != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, permissions, 1);
        premiumButton = findViewById(R.id.imageView4);

        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://policy.example/home"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The dialog cannot be cancelled, so it is closed only through its positive button. That
        // button's listener is empty, so it only dismisses the dialog.
        AlertDialog.Builder disclaimerDialog = new AlertDialog.Builder(this);
        disclaimerDialog.setTitle(getResources().getString(R.string.information));
        disclaimerDialog.setMessage(getResources().getString(R.string.disclaimer));
        String positiveText = getResources().getString(R.string.sdd_mo);

        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        disclaimerDialog.setPositiveButton(positiveText, positiveClickListener);
        disclaimerDialog.setCancelable(false);
        disclaimerDialog.show();

        methodSpinner = findViewById(R.id.spinner);
        // The item order defines the method codes: position 0 is the prompt, 1 is "AI Based
        // (Recommended)" and 2 is "Second Method".
        String[] items = new String[]{getResources().getString(R.string.choose), "AI Based (Recommended)", "Second Method"};
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, items);
        methodSpinner.setAdapter(adapter);
        methodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                // Each case maps the position straight to the method code. A position outside 0 to
                // 2 would leave method unchanged.
                switch (index) {
                    case 0:
                        method = 0;
                        break;
                    case 1:
                        method = 1;
                        break;
                    case 2:
                        method = 2;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Build the banner ad request.
        AdsRequest.Builder adRequestBuilder = new AdsRequest.Builder();
        adRequestBuilder.params.requestAgent = "android_studio:ad_template";
        AdsRequest adRequest = new AdsRequest(adRequestBuilder);
        // Load the banner unless ads were purchased.
        AdView adContainer = findViewById(R.id.adView0);
        // With ads purchased, the banner view stays in the layout but no request is loaded into
        // it.
        if (!prefs.getBoolean("r.id.ads_purchase", false))
            adContainer.loadAd(adRequest);
        // The completion listener is empty, so nothing here waits for initialization before ads
        // are loaded.
        AdsSdk.initialize(this, new AdsInitListener() {
            @Override
            public void onInitializationComplete(AdsInitStatus initializationStatus) {
            }
        });
        AdsRequest.Builder interstitialRequestBuilder = new AdsRequest.Builder();
        String id = getResources().getString(R.string.inter);
        AdsRequest interstitialRequest = new AdsRequest(interstitialRequestBuilder);

        // The load finishes later. Until onAdLoaded runs, interstitialAd is null and every show
        // call is skipped.
        FullScreenAd.load(this, id, interstitialRequest, new FullScreenAdLoadCallback() {
            @Override
            public void onAdLoaded(Object interst) {
                interstitialAd = (FullScreenAd) interst;
            }

            @Override
            public void onAdFailedToLoad(AdLoadError adError) {
                interstitialAd = null;
            }
        });
        processButton = findViewById(R.id.button4);
        processButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video check decides the message. With no video and method 2 the user sees
                // "Load a video First"; with a video and method 0 the user sees the select prompt.
                if (method == 0 || !videoLoaded) {

                    if (!videoLoaded)
                        Toast.makeText(getApplication(), "Load a video First", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getApplication(), getResources().getString(R.string.select), Toast.LENGTH_SHORT).show();
                } else {

                    if (!prefs.getBoolean("r.id.ads_purchase", false)) {
                        if (interstitialAd != null) {
                            // Showing the ad does not block, so StabilizerActivity is started
                            // right after it.
                            interstitialAd.show(VideoStabilizerActivity.this);
                        }
                    }

                    Intent i = new Intent(VideoStabilizerActivity.this, StabilizerActivity.class);
                    // The method goes out as text, for example "1" for the AI based entry.
                    i.putExtra("method", String.valueOf(method));
                    // This may be whatever FileUtils.getPath returned for the picked URI,
                    // including null.
                    i.putExtra("path", videoPath);

                    Uri uri = videoUri;
                    if (uri.getScheme().equals("content")) {
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        try {
                            if (cursor != null) {
                                cursor.moveToFirst();
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    // The file name is the last segment of the URI path.
                    String result = uri.getPath();
                    // Example: a path of "/storage/emulated/0/DCIM/clip.mp4" gives "clip.mp4". A
                    // path with no slash is kept whole.
                    int cut = result.lastIndexOf('/');
                    if (cut != -1) {
                        result = result.substring(cut + 1);
                    }
                    // Despite its key, this extra holds only the last path segment, not the full
                    // URI.
                    i.putExtra("uri", result);
                    startActivity(i);
                }
            }
        });
        folderButton = findViewById(R.id.button5);
        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Below Android 10 (Q), the folder path is the external storage root plus a
                    // string resource. From Q on, it is the "Stabilized_Videos" folder inside the
                    // public Movies directory.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.Error_on_line_00009898));
                        // The first tap on a missing folder only creates it and shows a toast.
                        // AboutActivity opens on a later tap, once the folder exists. mkdir
                        // creates only the last path element, so the parent must already exist.
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdir();
                            Toast toast = Toast.makeText(getApplication(), getResources().getString(R.string.ms), Toast.LENGTH_LONG);
                            toast.show();
                        } else {

                            if (!prefs.getBoolean("r.id.ads_purchase", false)) {
                                if (interstitialAd != null) {
                                    interstitialAd.show(VideoStabilizerActivity.this);
                                }
                            }

                            Intent i = new Intent(VideoStabilizerActivity.this, AboutActivity.class);
                            startActivity(i);
                        }
                    } else {
                        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator + "Stabilized_Videos");
                        // Same flow as the older branch, with only the folder location different.
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdir();
                            Toast toast = Toast.makeText(getApplication(), getResources().getString(R.string.ms), Toast.LENGTH_LONG);
                            toast.show();
                        } else {

                            if (!prefs.getBoolean("r.id.ads_purchase", false)) {
                                if (interstitialAd != null) {
                                    interstitialAd.show(VideoStabilizerActivity.this);
                                }
                            }

                            Intent i = new Intent(VideoStabilizerActivity.this, AboutActivity.class);
                            startActivity(i);
                        }

                    }

                } catch (Exception e) {
                    // Any failure, such as a missing resource or a failed activity start, is only
                    // printed, and the screen stays as it was.
                    e.printStackTrace();
                }

            }
        });

        TextView titel = findViewById(R.id.textView);
        Animation splashAnim = AnimationUtils.loadAnimation(this, R.anim.anim);
    }

    // A null URI is never a document URI, so the default value is returned.
    public static String getFastPreset() {
        if (DocumentsContract.isDocumentUri(null, null)) {
            String type = DocumentsContract.getDocumentId(null).split(":")[0];
            return "dfd";
        }
        return "fast";
    }

    // A null URI is never a document URI, so the default value is returned.
    public static String getCodec() {
        if (DocumentsContract.isDocumentUri(null, null)) {
            String type = DocumentsContract.getDocumentId(null).split(":")[0];
            return "dfd";
        }
        return "libx264";
    }

    // A null URI is never a document URI, so the default value is returned.
    public static String getPresetFlag() {
        if (DocumentsContract.isDocumentUri(null, null)) {
            String type = DocumentsContract.getDocumentId(null).split(":")[0];
            return "dfd";
        }
        return "-preset";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the video chooser result with RESULT_OK is handled. If the user cancels, the
        // previously picked video and its state are kept.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            videoUri = data.getData();

            // The path is resolved from the content URI by FileUtils. The process button forwards
            // it unchanged.
            videoPath = FileUtils.getPath(this, videoUri);
            File fcontent = new File(FileUtils.getPath(this, videoUri));
            videoLoaded = true;
            // Showing the hint view is the only visible sign that a video has been loaded.
            hintView.setVisibility(View.VISIBLE);
        }
        // The superclass receives every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
