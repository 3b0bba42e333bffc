/*
 * Runs a video stabilization screen: it plays the chosen clip, collects vid.stab settings from
 * spinners and a checkbox, and drives FFmpeg through a chain of AsyncTasks that share the
 * activity's fields. Start re-encodes the input to temp.mp4 in a working folder (PreprocessTask),
 * and that task's completion starts AnalyzeTask; method "1" then runs vidstabdetect to write
 * transform.trf, while method "2" runs a single deshake pass. StabilizeTask applies
 * vidstabtransform with that transform file, and EncodeTask re-encodes a result with colour and
 * sharpening filters. A partial wake lock taken by Start is released when analysis or stabilizing
 * is cancelled, when encoding begins or when stabilizing ends. The "background" buttons swap the
 * progress dialogs for notification id 1.
 */
package app.dorsato.stabilize_video;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AdLoadError;
import unnamed.AdsInitListener;
import unnamed.AdsInitStatus;
import unnamed.AdsRequest;
import unnamed.AdsSdk;
import unnamed.AnalyzeCallback;
import unnamed.AnalyzeFinishRunnable;
import unnamed.BaseActivity;
import unnamed.DialogDismissListener;
import unnamed.EncodeFinishRunnable;
import unnamed.FileUtils;
import unnamed.FullScreenAd;
import unnamed.FullScreenAdLoadCallback;
import unnamed.PreprocessCallback;
import unnamed.PreviewCompletionListener;
import unnamed.PreviewPreparedListener;
import unnamed.StabilizeCallback;
import unnamed.StabilizeFinishRunnable;

/**
 * Every task and click handler is an inner class working on the same public fields, so a task
 * reads whatever the fields hold at the moment it builds its command. A spinner changed during a
 * run therefore affects only the steps that have not yet built their command.
 */
public class StabilizerActivity extends BaseActivity {

    /**
     * inputVideoView loops the chosen clip; resultVideoView starts hidden with zero width and is
     * made visible by showResult.
     */
    public VideoView inputVideoView, resultVideoView;

    /**
     * videoSelected is set by loadInputVideo and cleared by Browse. resultReady is set by
     * showResult and cleared when a new clip is picked. inBackground is true after a "background"
     * button and false after a cancel. customName becomes true once the save-name dialog opens.
     */
    public Boolean videoSelected = false, customName = false, inBackground = false, resultReady = false;
    /**
     * Set only from the picker result in onActivityResult.
     */
    public Uri videoUri;
    public String videoUriString;
    /**
     * Read for the "r.id.ads_purchase" flag, which decides whether ads are requested or shown.
     */
    public SharedPreferences prefs;
    /**
     * Stays null until the full-screen ad load succeeds, and is reset to null on failure; the
     * Saved button checks for null before showing it.
     */
    public FullScreenAd interstitialAd;

    public ImageView
    smoothIcon,
    shakyIcon,
    accuracyIcon,
    stepIcon,
    cropIcon,
    startButton,
    saveButton,
    browseButton,
    savedButton,
    exportButton;

    /**
     * Its listener switches cropMode, which becomes the crop= value of the vidstabtransform
     * filter.
     */
    public CheckBox cropCheckBox;
    /**
     * "keep" when the box is unchecked, "black" when it is checked; only StabilizeTask reads it.
     */
    public String cropMode = "keep";
    public Spinner stepSpinner;
    public Spinner accuracySpinner,zoomSpinner,shakinessSpinner,smoothingSpinner;
    /**
     * The defaults equal the values behind each spinner's initial selection, for example step
     * index 1 maps to 6 and accuracy index 2 maps to 15. A run started before any spinner callback
     * fires therefore still uses the settings the screen shows.
     */
    public int accuracy = 15, shakiness = 5, smoothing = 10, stepSize = 6, zoom = 0;
    public ScrollView controlsView;

    //file management
    public File inputFile, tempVideo,cacheDir;
    /**
     * workDir is chosen by Start for the API level; outputFile is set by StabilizeTask,
     * encodedFile by EncodeTask and outputDir by Export.
     */
    public File workDir, outputFile,  outputDir, encodedFile;
    /**
     * progressDialog is rebuilt by PreprocessTask and AnalyzeTask and reused by StabilizeTask;
     * encodingDialog belongs only to EncodeTask.
     */
    public ProgressDialog progressDialog, encodingDialog;

    /**
     * Acquired by Start; the tasks test isHeld() before releasing it so that a second release is
     * skipped.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * method is the "method" extra, "1" for vid.stab detect/transform or "2" for deshake;
     * videoPath is the path resolved from the picker.
     */
    public String method, videoPath;
    public Intent intent;
    /**
     * Both labels are hidden when a finished result is replayed from the Start button.
     */
    public TextView leftLabel, rightLabel;

    /**
     * Both stay null until showBackgroundNotification runs. Every place that sets inBackground to
     * true calls that method, so code that tests inBackground before touching them finds them set.
     */
    public NotificationManagerCompat notificationManager;
    public NotificationCompat.Builder notificationBuilder;

    /**
     * Built by AnalyzeTask for method "2" and by EncodeTask, then passed whole to
     * Config.ffmpegExecute.
     */
    public String[] ffmpegArgs = new String[0];
    /**
     * Six slots filled by StabilizeTask in the order of the %s markers in its format string.
     */
    public Object[] stabilizeArgs = new Object[6];
    /**
     * Five slots: PreprocessTask fills only the first two, and AnalyzeTask fills all five for
     * vidstabdetect.
     */
    public Object[] analyzeArgs = new Object[5];

    @Override
    public void onBackPressed() {
        // Finishes the screen first, then calls ExitHandler.onExit.
        finish();
        ExitHandler.onExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lays out the screen, wires every control, applies the launch extras and requests storage
        // permission; the ads setup is spread through the method.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        getLayoutInflater();
        // [START setup ads]
        AdsSdk.initialize(this, new AdsInitListener() {
            @Override
            public void onInitializationComplete(AdsInitStatus initStatus) {
            }
        });
        // The application context is used, so the preferences read do not depend on this activity
        // instance.
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        intent = this.getIntent();
        cropCheckBox = findViewById(R.id.crop);
        inputVideoView = findViewById(R.id.vdVw);
        // The checked state maps directly onto cropMode and is read only when StabilizeTask builds
        // its command.
        cropCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    cropMode = "black";
                }else{
                    cropMode = "keep";
                }
            }
        });
        smoothIcon = findViewById(R.id.imageView3);
        // The five info icons each open showInfoDialog with the text for one setting: smoothing,
        // shakiness, accuracy, step size and crop.
        smoothIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(getResources().getString(R.string.smooth));
            }
        });
        shakyIcon = findViewById(R.id.imageView6);
        shakyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(getResources().getString(R.string.shaky));
            }
        });
         accuracyIcon = findViewById(R.id.imageView7);
        accuracyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(getResources().getString(R.string.accuracy));
            }
        });
         stepIcon = findViewById(R.id.imageView8);
        stepIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(getResources().getString(R.string.step));
            }
        });
         cropIcon = findViewById(R.id.imageView9);
        cropIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(getResources().getString(R.string.crop));
            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());  
         leftLabel = findViewById(R.id.textView14);
         rightLabel = findViewById(R.id.textView15);
        resultVideoView = findViewById(R.id.vdV);
        // Zero width plus GONE keeps the result player out of the layout until showResult makes it
        // visible.
        ViewGroup.LayoutParams params = resultVideoView.getLayoutParams();
        params.width = 0;
        resultVideoView.setLayoutParams(params);
        resultVideoView.setVisibility(View.GONE);
        // The action bar comes from BaseActivity's getActionBarCompat and is hidden for this
        // screen.
        getActionBarCompat().hide();
        controlsView = findViewById(R.id.controls);
        // The launching screen decides the method; the switch below depends on the value being
        // non-null.
        method = intent.getStringExtra("method");//1 or 2
        // Playing the passed file sets videoSelected, so Start works right away without using
        // Browse.
        loadInputVideo(intent.getStringExtra("path"));//input file path
        // A separate File built from the same "path" extra; it is the input of PreprocessTask and
        // of the method "2" deshake pass.
        inputFile = new File(intent.getStringExtra("path"));//input file

        // Kept as a string; Export uses the same extra to name the copied file.
        videoUriString = intent.getStringExtra("uri");//input file Uri


        // Method "2" hides the settings panel, because the deshake pass reads none of the spinner
        // or crop values.
        switch (method) {
            case "1":
                break;
            case "2":
                controlsView.setVisibility(View.GONE);
                break;
            default:
                break;
        }


        // Export copies the finished file to a public folder and to the working folder, then asks
        // the media scanner to index the public copy.
        exportButton = findViewById(R.id.privac);
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // resultReady is set only by showResult, so export is refused until a result has
                // been shown.
                if (resultReady) {

                    File sourceFile = null;

                    // The file the run made: the stabilized output for method "1", the encoded
                    // one for method "2".
                    if (intent.getStringExtra("method").equals("1")) {

                        sourceFile = outputFile;
                    } else if (intent.getStringExtra("method").equals("2")) {

                        sourceFile = encodedFile;
                    }

                    outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Stabilized_Videos");

                    //to save in DCIM/Video_Stabilizer/
                    outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Video_Stabilizer");


                    // mkdir creates only the last folder level; DCIM is expected to exist already.
                    if (!outputDir.exists()) {

                        outputDir.mkdir();
                    }
                    // The file name is "Stabilized-" plus the "uri" extra, for example an extra of
                    // "clip.mp4" gives Stabilized-clip.mp4 in both folders.
                    File destFile = new File(outputDir, "Stabilized-" + intent.getStringExtra("uri"));
                    // workDir is the folder Start picked for this API level, so the second copy
                    // sits beside the run's intermediate files.
                    File destFile2 = new File(workDir, "Stabilized-" + intent.getStringExtra("uri"));

                    // copyFile overwrites an existing destination, so exporting twice replaces the
                    // earlier copies; if either copy fails, the scan and the success toast are
                    // skipped.
                    try {
                        copyFile(sourceFile, destFile);
                        copyFile(sourceFile, destFile2);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplication(), "Export failed", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Scanning lets gallery apps list the new public file without waiting for a
                    // full media rescan.
                    MediaScannerConnection.scanFile(StabilizerActivity.this, new String[] {destFile.getPath()},
                            new String[] {"Video/mp4"}, null);
                    Toast.makeText(getApplication(), getResources().getString(R.string.saved_success), Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(getApplication(), "Stabilize a video first", Toast.LENGTH_LONG).show();
                }
            }

        });




        TextView outputSizeText = findViewById(R.id.textView10);
        // Step size spinner: the labels map by position to 1, 6, 12, 24 or 32, which the switch
        // below stores in stepSize.
        stepSpinner = findViewById(R.id.seekBar4);
        String[] arraySpinner = new String[] {
            "1", "6 - Average", "12", "24", "32"
        };

        ArrayAdapter< String > adapter = new ArrayAdapter < String > (this,
                android.R.layout.simple_spinner_dropdown_item, arraySpinner);

        stepSpinner.setAdapter(adapter);
        // Position 1 ("6 - Average") matches the field's default stepSize of 6.
        stepSpinner.setSelection(1);
        stepSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView < ? > a, View v, int position, long id) {
                // Positions outside 0 to 4 fall through every case and leave stepSize unchanged.
                switch (position) {

                    case 0:
                        stepSize = 1;
                        break;

                    case 1:
                        stepSize = 6;
                        break;

                    case 2:
                        stepSize = 12;
                        break;

                    case 3:
                        stepSize = 24;
                        break;

                    case 4:
                        stepSize = 32;
                        break;

                }

            }

            public void onNothingSelected(AdapterView < ? > a) {}
        });


        TextView textView5 = findViewById(R.id.textView5);
        TextView textView6 = findViewById(R.id.textView6);
        TextView textView8 = findViewById(R.id.textView8);
        // Each spinner here feeds one field: accuracy and shakiness go to vidstabdetect, and zoom
        // and smoothing go to vidstabtransform.
        accuracySpinner = findViewById(R.id.seekBar);
        zoomSpinner = findViewById(R.id.zoom);
        shakinessSpinner = findViewById(R.id.seekBar2);
        smoothingSpinner = findViewById(R.id.seekBar3);


        // "Low", "Average" and "High" map to accuracy 1, 9 and 15.
        String[] accuracyArraySpinner = new String[] {
                "Low", "Average", "High"
        };
        ArrayAdapter< String > accuracyAdapter = new ArrayAdapter < String > (this,
                android.R.layout.simple_spinner_dropdown_item, accuracyArraySpinner);

        accuracySpinner.setAdapter(accuracyAdapter);
        // Position 2 ("High") matches the field's default accuracy of 15.
        accuracySpinner.setSelection(2);
        accuracySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView < ? > a, View v, int position, long id) {
                switch (position) {

                    case 0:
                        accuracy = 1;
                        break;

                    case 1:
                        accuracy = 9;
                        break;

                    case 2:
                        accuracy = 15;
                        break;

                }

            }

            public void onNothingSelected(AdapterView < ? > a) {}
        });

        // Each label is a percentage and the stored value is the bare number, for example "15%"
        // gives zoom=15 in the transform filter.
        String[] zoomArraySpinner = new String[] {
                "0%", "5%", "10%", "15%", "20%", "25%", "30%"
        };
        ArrayAdapter< String > zoomAdapter = new ArrayAdapter < String > (this,
                android.R.layout.simple_spinner_dropdown_item, zoomArraySpinner);

        zoomSpinner.setAdapter(zoomAdapter);
        // Position 0 keeps zoom at 0, the field's default.
        zoomSpinner.setSelection(0);
        zoomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView < ? > a, View v, int position, long id) {
                switch (position) {

                    case 0:
                        zoom = 0;
                        break;

                    case 1:
                        zoom = 5;
                        break;

                    case 2:
                        zoom = 10;
                        break;

                    case 3:
                        zoom = 15;
                        break;

                    case 4:
                        zoom = 20;
                        break;

                    case 5:
                        zoom = 25;
                        break;

                    case 6:
                        zoom = 30;
                        break;

                }

            }

            public void onNothingSelected(AdapterView < ? > a) {}
        });



        // Labels map to smoothing 1, 5, 10, 15, 20, 25 or 30; vidstabtransform receives the
        // number.
        String[] smoothArraySpinner = new String[] {
                "1", "5","10 - Average", "15", "20", "25", "30"
        };
        ArrayAdapter< String > smoothAdapter = new ArrayAdapter < String > (this,
                android.R.layout.simple_spinner_dropdown_item, smoothArraySpinner);

        smoothingSpinner.setAdapter(smoothAdapter);
        // Position 2 ("10 - Average") matches the field's default smoothing of 10.
        smoothingSpinner.setSelection(2);
        smoothingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView < ? > a, View v, int position, long id) {
                switch (position) {

                    case 0:
                        smoothing = 1;
                        break;

                    case 1:
                        smoothing = 5;
                        break;

                    case 2:
                        smoothing = 10;
                        break;

                    case 3:
                        smoothing = 15;
                        break;

                    case 4:
                        smoothing = 20;
                        break;

                    case 5:
                        smoothing = 25;
                        break;

                    case 6:
                        smoothing = 30;
                        break;

                }

            }

            public void onNothingSelected(AdapterView < ? > a) {}
        });



        // "Low", "Average" and "High" map to shakiness 1, 5 and 10.
        String[] shakinessArraySpinner = new String[] {
            "Low", "Average", "High"
        };
        

        ArrayAdapter< String > shakinessAdapter = new ArrayAdapter < String > (this,
                android.R.layout.simple_spinner_dropdown_item, shakinessArraySpinner);

        shakinessSpinner.setAdapter(shakinessAdapter);
        // Position 1 ("Average") matches the field's default shakiness of 5.
        shakinessSpinner.setSelection(1);
        shakinessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView < ? > a, View v, int position, long id) {
                switch (position) {

                    case 0:
                        shakiness = 1;
                        break;

                    case 1:
                        shakiness = 5;
                        break;

                    case 2:
                        shakiness = 10;
                        break;

                }

            }

            public void onNothingSelected(AdapterView < ? > a) {}
        });



        // Google Mobile Ads Support. ADS WILL BE DISPLAYED ONLY TO NON PRIVILEGED USERS

        boolean purchase_state = prefs.getBoolean("r.id.ads_purchase", false);

        // The banner is requested only when the purchase flag is false or absent, since the read
        // defaults to false.
        if (!purchase_state) {
            AdsRequest.Builder adRequestBuilder = new AdsRequest.Builder();
            adRequestBuilder.params.requestAgent = "android_studio:ad_template";
            AdsRequest adRequest = new AdsRequest(adRequestBuilder);
            AdView mAdView = findViewById(R.id.adView0);
            mAdView.loadAd(adRequest);
        }

        // The ads SDK is initialised a second time with an empty listener before the full-screen
        // ad is requested.
        AdsSdk.initialize(this, new AdsInitListener() {
            @Override
            public void onInitializationComplete(AdsInitStatus initStatus) {

            }
        });
        AdsRequest.Builder adRequestBuilder2 = new AdsRequest.Builder();
        AdsRequest adRequest2 = new AdsRequest(adRequestBuilder2);
        // The full-screen ad is requested whatever the purchase flag says; the flag is checked
        // again only when it would be shown.
        FullScreenAd.load(this,getResources().getString(R.string.inter), adRequest2, new FullScreenAdLoadCallback() {
            @Override
            public void onAdLoaded(Object ad) {
                // interstitialAd stays null until an ad is loaded.
                interstitialAd = (FullScreenAd) ad;
            }

            @Override
            public void onAdFailedToLoad(AdLoadError loadAdError) {
                interstitialAd = null;
            }
        });

        // Saved button: it makes sure the saved-videos folder exists, and once it does, optionally
        // shows the full-screen ad and opens AboutActivity.
        savedButton = findViewById(R.id.saved);
        savedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{

                // Below Android 10 the folder path comes from a string resource under external
                // storage; from 10 it is Movies/Stabilized_Videos.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { //operating system less than 10


                    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.Error_on_line_00009898));

                    // On the press that creates the folder only a toast appears; AboutActivity
                    // opens from the next press on.
                    if (!dir.exists()) {

                        dir.mkdir();//if not available create it
                        Toast.makeText(getApplication(), getResources().getString(R.string.ms), Toast.LENGTH_LONG).show();
                    }
            
                    else{
                        // The ad is shown only for users without the purchase flag, and only if
                        // one has loaded.
                        boolean purchase_state = prefs.getBoolean("r.id.ads_purchase", false);

                        if (!purchase_state) {
                            
                            if(interstitialAd!=null){
                                interstitialAd.show(StabilizerActivity.this);
                    
                            }
                        }
                        Intent intent;
                        // A local Intent is used so the launch intent held in the field is left
                        // untouched.
                        intent = new Intent(StabilizerActivity.this, AboutActivity.class);
                        StabilizerActivity.this.startActivity(intent);
                        

                    }


                } else {

                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator + "Stabilized_Videos");

                    if (!dir.exists()) {

                        dir.mkdir();//if not available create it
                        Toast.makeText(getApplication(), getResources().getString(R.string.ms), Toast.LENGTH_LONG).show();
                    }
                    else{


                        boolean purchase_state = prefs.getBoolean("r.id.ads_purchase", false);

                        if (!purchase_state) {
                            
                            if(interstitialAd!=null){
                                interstitialAd.show(StabilizerActivity.this);
                    
                            }
                        }
                        Intent intent;
                        intent = new Intent(StabilizerActivity.this, AboutActivity.class);
                        StabilizerActivity.this.startActivity(intent);

                    }

                }
            }catch(Exception e){
                e.printStackTrace();
            }



            }
        });


        // Save button: it asks for a custom file name once a result exists.
        saveButton = findViewById(R.id.save2);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (resultReady) {

                    // Set before the dialog opens, so later StabilizeTask and EncodeTask runs name
                    // their output fileName + ".mp4".
                    customName = true;
                    if (videoSelected) {

                        if (resultReady) {

                            nameInput = new EditText(StabilizerActivity.this);
                            AlertDialog.Builder alert = new AlertDialog.Builder(StabilizerActivity.this);
                            // name input view, not cancelable
                            alert.setView(nameInput);
                            alert.setCancelable(false);
                            // dialog title
                            alert.setTitle(getResources().getString(R.string.do_nothing));
                            // The positive button is created with a null listener, and its click
                            // handler is replaced after show(). This stops AlertDialog's default
                            // close-on-click, so DialogDismissListener decides when the dialog
                            // closes.
                            alert.setPositiveButton(getResources().getString(R.string.Cant_be_decompiled), null);
                            alertDialog = alert.show();
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogDismissListener(StabilizerActivity.this));
                        } else {

                            Toast.makeText(getApplication(), getResources().getString(R.string.clean_first), Toast.LENGTH_LONG).show();
                        }
                    } else {

                        Toast.makeText(getApplication(), getResources().getString(R.string.load), Toast.LENGTH_LONG).show();
                    }
                } else {

                    Toast.makeText(getApplication(), getResources().getString(R.string.select_video), Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Start: with a clip selected it prepares the working folders, takes a wake lock and
        // starts PreprocessTask. Otherwise it replays an existing result.
        startButton = findViewById(R.id.button3);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(videoSelected){

                    if(videoSelected){
                        // From Android 10 the work folder is Movies/Stabilized_Videos and the
                        // transform file goes under the app cache; below 10 everything stays in
                        // the work folder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


                            try {

                                workDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Stabilized_Videos");

                                if (!workDir.exists()) {

                                    workDir.mkdir();//if not available create it
                                }


                                // Only the Android 10+ branch sets cacheDir, and only the Android
                                // 10+ branches of AnalyzeTask and StabilizeTask read it.
                                cacheDir = new File(getCacheDir(), "Stabilized_Videos");

                                if(!cacheDir.exists()) {
                                    cacheDir.delete();
                                    cacheDir.mkdir();
                        
                                }

                                // The task is started before the wake lock here, and the whole
                                // sequence sits in a try so that a folder or lock failure is only
                                // printed.
                                new PreprocessTask(StabilizerActivity.this,"temp").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                                // A partial wake lock keeps the CPU running with the screen off
                                // while FFmpeg works.
                                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                        "MyApp::MyWakelockTag");

                                wakeLock.acquire();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }



                        } else {



                            // Below Android 10 the work folder is a string-resource path under
                            // external storage root.
                            workDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.Error_on_line_00009898));

                            if (!workDir.exists()) {

                                workDir.mkdir();//if not available create it
                            }

                            // In this branch the lock is taken before the task starts.
                            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                    "Video Stabilizer::MyWakelockTag");

                            wakeLock.acquire();
                            new PreprocessTask(StabilizerActivity.this,"temp").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }

                    }
                
                
                }   
                else {
                    // Replay path: case "1" has no break, so both methods hide the labels, restart
                    // the input clip and call showResult.
                    if (resultReady) {


                        switch (method) {
                            case "1":


                            case "2":

                                leftLabel.setVisibility(View.GONE);
                                rightLabel.setVisibility(View.GONE);
                                loadInputVideo(inputFile.getAbsolutePath());
                                encodedFile.getAbsolutePath();
                                showResult();

							
                            break;
                        }
                    } else {

                        if (!videoSelected) { 
				
                            Toast.makeText(getApplication(), getResources().getString(R.string.select_video), Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            }
        });



        // If either storage permission is missing, both are requested together under request code
        // 1.
        int PERMISSION_ALL = 1;
        int write_storage = ContextCompat.checkSelfPermission(StabilizerActivity.this,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        int read_storage = ContextCompat.checkSelfPermission(StabilizerActivity.this,
                "android.permission.READ_EXTERNAL_STORAGE");
        if (write_storage != PackageManager.PERMISSION_GRANTED || read_storage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(StabilizerActivity.this, storagePermissions, PERMISSION_ALL);
        }

        // Browse: it opens the system picker for any video, unless a run is in the background.
        browseButton = findViewById(R.id.browse);
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!inBackground) {

                    // Clearing videoSelected and resultReady before the picker returns means a
                    // cancelled pick leaves Start unable to run until a clip is chosen again.
                    videoSelected = false;
                    resultVideoView.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Request code 1 is the one onActivityResult checks.
                    startActivityForResult(Intent.createChooser(intent, "Select Shaky Video"), 1);
                    resultReady = false;
                } else {

                    // While a run continues in the background, a new clip would replace inputFile
                    // under it, so picking is refused.
                    Toast.makeText(getApplication(), getResources().getString(R.string.wait), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Passed to requestPermissions in onCreate when either entry is not granted.
     */
    public static String[] storagePermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };


    /**
     * The text field of the save-name dialog, created anew on each Save press.
     */
    public EditText nameInput;

    /**
     * command is shared by PreprocessTask and StabilizeTask, and each overwrites it before
     * running; analyzeCommand holds the vidstabdetect line for method "1".
     */
    public String command, analyzeCommand;


    /**
     * First step of a run: it re-encodes the input into workDir/temp.mp4 at 1 Mbit/s with the
     * ultrafast preset, then starts AnalyzeTask.
     */
    public class PreprocessTask extends AsyncTask < Integer, Void, String > {

        /**
         * Exposes the outer activity to the callback objects that receive this task.
         */
        public StabilizerActivity activity = StabilizerActivity.this;

        /**
         * Both arguments are ignored; the task reads everything from the activity's fields.
         */
        public PreprocessTask(Context c, String path) {

        }

        @Override
        public String doInBackground(Integer...params) {


            // Both API branches build the same command, which differs only by a trailing space.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {



                // The input path is wrapped in double quotes so that a path containing spaces
                // stays one argument when the command string is split.
                analyzeArgs[0] =
                        "\"" + inputFile + "\"";

                analyzeArgs[1] =
                        workDir + "/temp.mp4";

                // For example, an input /sdcard/a b.mp4 gives: -y -i "/sdcard/a b.mp4" -b:v 1M
                // -preset ultrafast <workDir>/temp.mp4, where -y lets FFmpeg overwrite an existing
                // temp.mp4.
                command = String.format("-y -i %s -b:v 1M -preset ultrafast %s ",
                        analyzeArgs);

            } else {

                analyzeArgs[0] =
                        "\"" + inputFile + "\"";

                analyzeArgs[1] =
                        workDir + "/temp.mp4";

                command = String.format("-y -i %s -b:v 1M -preset ultrafast %s",
                        analyzeArgs);



            }

            // The statistics callback is assigned just before the run, so the one in place while
            // FFmpeg works belongs to this task.
            Config.statisticsCallback = new PreprocessCallback(this);
            // FFmpeg.execute returns only when the command finishes, which is why it runs in
            // doInBackground off the UI thread.
            FFmpeg.execute(command);

            return null;
        }

        @Override
        public void onPreExecute() {
            // A fresh non-cancelable dialog with no progress style; it stays up until
            // onPostExecute.
            progressDialog = new ProgressDialog(StabilizerActivity.this);
            progressDialog.setMessage("Processing");
            progressDialog.setCancelable(false);

            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String message) {
            // Starting AnalyzeTask from onPostExecute guarantees that temp.mp4 is complete before
            // analysis reads it.
            progressDialog.dismiss();

            new AnalyzeTask(StabilizerActivity.this,"temp.mp4").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            super.onPostExecute(message);
        }
    }


    /**
     * Streams src into dst in 1024-byte chunks. dst is created or truncated, both streams are
     * closed even when a read or write throws, and the IOException reaches the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file and never 0 for a non-empty buffer, so the loop
                // stops only at the end of the input.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Fractions of the run done, written by the progress callbacks and turned into dialog
     * percentages by the two runnables below.
     */
    public float analyzeProgress, stabilizeProgress;

    /**
     * Posted to the UI thread to move progressDialog; it must run only while progressDialog is
     * set.
     */
    public Runnable analyzeProgressUpdater = new Runnable() {

        @Override
        public void run() {
            // The fraction is scaled and truncated, for example 0.375 gives (int) 37.5 = 37 on the
            // 0 to 100 bar.
            progressDialog.setProgress((int)(analyzeProgress * 100));

        }
    };

    public Runnable stabilizeProgressUpdater = new Runnable() {
        @Override
        public void run() {


            // Same scaling as for analysis: 0.999 shows 99, and only 1.0 shows 100.
            progressDialog.setProgress((int)(stabilizeProgress * 100));

        }
    };

    /**
     * Handles the Browse picker: it resolves the picked Uri to a file path, points inputFile at it
     * and plays it.
     */
    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                videoUri = data.getData();
                // A new clip invalidates any earlier result, so Export and Save are refused until
                // the next run finishes.
                resultReady = false;

                // FileUtils.getPath turns the content Uri into a file path, because FFmpeg and the
                // video views work on plain files.
                videoPath = FileUtils.getPath(this, videoUri);

                inputFile = new File(FileUtils.getPath(this, videoUri));
                loadInputVideo(videoPath);
                videoSelected = true;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Plays path in the input view with looping playback and a media controller; it also sets
     * videoSelected.
     */
    public void loadInputVideo(String path) {
        videoSelected = true;
        inputVideoView.setVideoURI(Uri.fromFile(new File(path)));

        inputVideoView.requestFocus();
        inputVideoView.start();
        // On completion the player is reset and the same file reloaded; loading fires the prepared
        // listener again, which starts playback, so the clip loops.
        inputVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.reset();
                inputVideoView.setVideoURI(Uri.fromFile(new File(path)));
                inputVideoView.requestFocus();


            }
        });
        // Playback and the controller start only once the player is prepared; the controller is
        // anchored to the input view.
        inputVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                inputVideoView.start();
                MediaController mediaController = new MediaController(StabilizerActivity.this);
                inputVideoView.setMediaController(mediaController);
                mediaController.setAnchorView(inputVideoView);
                mediaController.setVisibility(View.VISIBLE);

                mediaController.show();
                inputVideoView.requestFocus();
            }
        });
    }



    /**
     * Marks the result ready and plays outputFile in the result view. The input view is resumed,
     * and the result view's completion and prepared handling is handed to the preview listeners.
     */
    public void showResult() {

        resultReady = true;
        // Always the stabilized outputFile, for both methods.
        resultVideoView.setVideoURI(Uri.fromFile(new File(outputFile.getAbsolutePath())));
        resultVideoView.setVisibility(View.VISIBLE);
        resultVideoView.requestFocus();
        resultVideoView.start();
        inputVideoView.resume();

        resultVideoView.setOnCompletionListener(new PreviewCompletionListener(StabilizerActivity.this));
        resultVideoView.setOnPreparedListener(new PreviewPreparedListener(StabilizerActivity.this));


    }



    /**
     * Second step: it deletes any old transform file and builds the analysis for the chosen
     * method. Method "1" detects motion with vidstabdetect; method "2" writes a deshaked copy to
     * temp.mp4. It then hands over to AnalyzeFinishRunnable.
     */
    public class AnalyzeTask extends AsyncTask < Integer, Void, String > {

        public StabilizerActivity activity = StabilizerActivity.this;

        public AnalyzeTask(Context c, String path) {


        }

        @Override
        public String doInBackground(Integer...params) {

            // tempVideo is the same workDir/temp.mp4 that PreprocessTask wrote; later steps read
            // it through this field.
            tempVideo = new File (workDir, "temp.mp4");
            File exists = new File(workDir, "transform.trf");

            // Only the workDir copy of transform.trf is deleted; on Android 10+ the new file is
            // written under cacheDir.
            if (exists.exists()) {

                exists.delete();
            }
            try {
                // createNewFile does nothing when temp.mp4 already exists from preprocessing, so
                // the re-encoded clip is kept.
                tempVideo.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            switch (method) {

                case "1":

                    // Below Android 10 the transform file is written to workDir, which is where
                    // StabilizeTask reads it on those versions.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {


                        analyzeArgs[0] =
                                workDir + "/temp.mp4";

                        analyzeArgs[1] =
                                stepSize;

                        analyzeArgs[2] =
                                shakiness;

                        analyzeArgs[3] =
                                accuracy;

                        analyzeArgs[4] =
                                workDir + "/transform.trf";

                        analyzeCommand = String.format("-y -i %s -vf vidstabdetect=stepsize=%s:shakiness=%s:accuracy=%s:result=%s -f null -",
                                analyzeArgs);
                } else {


                    analyzeArgs[0] =
                                workDir + "/temp.mp4";

                        analyzeArgs[1] =
                                stepSize;

                        analyzeArgs[2] =
                                shakiness;

                        analyzeArgs[3] =
                                accuracy;

                        // On Android 10+ the result goes under cacheDir, matching the path
                        // StabilizeTask passes to vidstabtransform on those versions.
                        analyzeArgs[4] =
                                cacheDir + "/transform.trf";

                        analyzeCommand = String.format("-y -i %s -vf vidstabdetect=stepsize=%s:shakiness=%s:accuracy=%s:result=%s -f null -",
                                analyzeArgs);



                }
                break;


            // Method "2" reads the original inputFile rather than temp.mp4 and writes the deshake
            // output to tempVideo; both API branches build the same array.
            case "2":
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {


                    // Slot order follows the command line after the program: -y, -i, input, -vf,
                    // filter, output.
                    String[] args = new String[6];
                    args[0] = FileUtils.overwriteFlag();
                    FileUtils.prepareInput();
                    args[1] = "-i";
                    args[2] = inputFile.getAbsolutePath();
                    AboutActivity.prepareFilterFlag();
                    args[3] = "-vf";
                    if (DocumentsContract.isDocumentUri(null, null)) {
                        throw null;
                    }
                    args[4] = "deshake";
                    args[5] = tempVideo.getAbsolutePath();
                    ffmpegArgs = args;
                } else {

                    String[] args = new String[6];
                    args[0] = FileUtils.overwriteFlag();
                    FileUtils.prepareInput();
                    args[1] = "-i";
                    args[2] = inputFile.getAbsolutePath();
                    AboutActivity.prepareFilterFlag();
                    args[3] = "-vf";
                    if (DocumentsContract.isDocumentUri(null, null)) {
                        throw null;
                    }
                    args[4] = "deshake";
                    args[5] = tempVideo.getAbsolutePath();
                    ffmpegArgs = args;
                }



                break;

            }


            // Method "1" runs the vidstabdetect command, method "2" the deshake list built above.
            Config.statisticsCallback = new AnalyzeCallback(this);
            // Method "2" is passed as an argument array to Config.ffmpegExecute, while method "1"
            // goes through the single command string.
            if (method.equals("2")) {
                Config.ffmpegExecute(0L, ffmpegArgs);
            } else {
                FFmpeg.execute(analyzeCommand);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            try {

                // Only the builder's text changes here; the notification shows it at the next
                // notify call.
                if (inBackground) {

                    notificationBuilder.setContentText(getResources().getString(R.string.analyzing_video));

                }
                progressDialog = new ProgressDialog(StabilizerActivity.this);

                // A horizontal bar, so analyzeProgressUpdater's percentages are visible.
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                // Method "2" is labelled as stabilizing because its deshake pass is the
                // stabilizing step.
                switch (method) {
                    case "1":

                        progressDialog.setMessage(getResources().getString(R.string.analyzing_video));
                        break;

                    case "2":

                        progressDialog.setMessage(getResources().getString(R.string.stabilizing_video));
                        break;

                }


                progressDialog.setCancelable(false);
                // "Background" hides the dialog and posts the notification, while the task keeps
                // running.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().
                        getString(R.string.background), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        inBackground = true;
                        showBackgroundNotification();
                        progressDialog.dismiss();
                    }
                });

                // to cancel the execution on ffmpeg
                progressDialog.setCancelable(false);
                // Cancel closes the dialog and cancels the task; after cancel(true) AsyncTask
                // skips onPostExecute, so AnalyzeFinishRunnable is not posted.
                progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().
                        getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        inBackground = false;
                        progressDialog.dismiss();
                        // No later step runs to release the start button's wake lock.
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        cancel(true);
                    }
                });

                progressDialog.show();

            } catch (Exception e) {

                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String message) {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs the runnable
            // immediately, before super.onPostExecute.
            runOnUiThread(new AnalyzeFinishRunnable(this));
            super.onPostExecute(message);
        }

    }


    /**
     * Final re-encode: it writes encodedFile at 20000k with an eq colour correction and an unsharp
     * filter, taking the stabilized outputFile for method "1" or the deshaked temp.mp4 for method
     * "2".
     */
    public class EncodeTask extends AsyncTask < Integer, Void, String > {

        public StabilizerActivity activity = StabilizerActivity.this;

        public EncodeTask(Context c, String path) {


        }

        @Override
        public String doInBackground(Integer...params) {
            // Read once so the naming choice and the argument branches use the same value.
            int SDK = Build.VERSION.SDK_INT;

            // A custom name takes precedence over the API-based naming, and the file is created up
            // front.
            if (customName) {

                encodedFile = new File(workDir, fileName + ".mp4");
                try {
                    encodedFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // From API 30 the file is named fileName + ".mp4" and is not created ahead of
                // time. Up to API 29 it is temp4.mp4.
                if (SDK > Build.VERSION_CODES.Q) {

                    encodedFile = new File(workDir, fileName+".mp4");
                } else {

                    encodedFile = new File(workDir, "temp4.mp4");
                    try {
                        encodedFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            // For each method both API branches build identical arrays; only the input file and
            // the audio options differ between the methods.
            switch (method) {

                case "1":
                    // Method "1" re-encodes the stabilized outputFile and sets AAC audio, for 14
                    // arguments in all.
                    if (SDK < Build.VERSION_CODES.Q) {
                        String[] args = new String[14];
                        args[0] = FileUtils.overwriteFlag();
                        FileUtils.prepareInput();
                        args[1] = "-i";
                        args[2] = outputFile.getAbsolutePath();
                        AboutActivity.prepareBitrateFlag();
                        args[3] = "-b";
                        FileUtils.prepareBitrate();
                        args[4] = "20000k";
                        AboutActivity.prepareFilterFlag();
                        args[5] = "-vf";
                        FileUtils.prepareFilter();
                        // eq raises contrast to 1.02, saturation to 1.3 and gamma to 1.3, lowers
                        // brightness by 0.1 and lifts blue gamma to 1.2. unsharp then sharpens
                        // luma with a 5x5 matrix at 0.8 and chroma with a 3x3 matrix at 0.4.
                        args[6] = "eq=contrast=1.02:saturation=1.3:gamma=1.3:brightness=-0.1:gamma_r=1:gamma_g=1:gamma_b=1.2, unsharp=5:5:0.8:3:3:0.4";
                        AboutActivity.prepareCodecFlag();
                        args[7] = "-c:v";
                        args[8] = VideoStabilizerActivity.getCodec();
                        args[9] = "-c:a";
                        args[10] = "aac";
                        args[11] = VideoStabilizerActivity.getPresetFlag();
                        args[12] = VideoStabilizerActivity.getFastPreset();
                        args[13] = encodedFile.getAbsolutePath();
                        ffmpegArgs = args;
                    } else {
                        String[] args = new String[14];
                        args[0] = FileUtils.overwriteFlag();
                        FileUtils.prepareInput();
                        args[1] = "-i";
                        args[2] = outputFile.getAbsolutePath();
                        AboutActivity.prepareBitrateFlag();
                        args[3] = "-b";
                        FileUtils.prepareBitrate();
                        args[4] = "20000k";
                        AboutActivity.prepareFilterFlag();
                        args[5] = "-vf";
                        FileUtils.prepareFilter();
                        args[6] = "eq=contrast=1.02:saturation=1.3:gamma=1.3:brightness=-0.1:gamma_r=1:gamma_g=1:gamma_b=1.2, unsharp=5:5:0.8:3:3:0.4";
                        AboutActivity.prepareCodecFlag();
                        args[7] = "-c:v";
                        args[8] = VideoStabilizerActivity.getCodec();
                        args[9] = "-c:a";
                        args[10] = "aac";
                        args[11] = VideoStabilizerActivity.getPresetFlag();
                        args[12] = VideoStabilizerActivity.getFastPreset();
                        args[13] = encodedFile.getAbsolutePath();
                        ffmpegArgs = args;
                    }

                    break;



                // Method "2" re-encodes the deshaked tempVideo and sets no audio codec, so the
                // array has 12 entries.
                case "2":

                if (SDK < Build.VERSION_CODES.Q) {

                    String[] args = new String[12];
                    args[0] = FileUtils.overwriteFlag();
                    FileUtils.prepareInput();
                    args[1] = "-i";
                    args[2] = tempVideo.getAbsolutePath();
                    AboutActivity.prepareBitrateFlag();
                    args[3] = "-b";
                    FileUtils.prepareBitrate();
                    args[4] = "20000k";
                    AboutActivity.prepareFilterFlag();
                    args[5] = "-vf";
                    FileUtils.prepareFilter();
                    args[6] = "eq=contrast=1.02:saturation=1.3:gamma=1.3:brightness=-0.1:gamma_r=1:gamma_g=1:gamma_b=1.2, unsharp=5:5:0.8:3:3:0.4";
                    AboutActivity.prepareCodecFlag();
                    args[7] = "-c:v";
                    args[8] = VideoStabilizerActivity.getCodec();
                    args[9] = VideoStabilizerActivity.getPresetFlag();
                    args[10] = VideoStabilizerActivity.getFastPreset();
                    args[11] = encodedFile.getAbsolutePath();
                    ffmpegArgs = args;
                } else {

                    String[] args = new String[12];
                    args[0] = FileUtils.overwriteFlag();
                    FileUtils.prepareInput();
                    args[1] = "-i";
                    args[2] = tempVideo.getAbsolutePath();
                    AboutActivity.prepareBitrateFlag();
                    args[3] = "-b";
                    FileUtils.prepareBitrate();
                    args[4] = "20000k";
                    AboutActivity.prepareFilterFlag();
                    args[5] = "-vf";
                    FileUtils.prepareFilter();
                    args[6] = "eq=contrast=1.02:saturation=1.3:gamma=1.3:brightness=-0.1:gamma_r=1:gamma_g=1:gamma_b=1.2, unsharp=5:5:0.8:3:3:0.4";
                    AboutActivity.prepareCodecFlag();
                    args[7] = "-c:v";
                    args[8] = VideoStabilizerActivity.getCodec();
                    args[9] = VideoStabilizerActivity.getPresetFlag();
                    args[10] = VideoStabilizerActivity.getFastPreset();
                    args[11] = encodedFile.getAbsolutePath();
                    ffmpegArgs = args;
                }
                break;


            }

            // Runs in the background thread and returns when FFmpeg finishes; no statistics
            // callback is assigned for this step.
            Config.ffmpegExecute(0L, ffmpegArgs);

            return null;
        }

        @Override
        public void onPreExecute() {

            // The wake lock is dropped as soon as encoding is queued, so this step runs without
            // it; this check is outside the try, so wakeLock must already be set.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }

            try {


                // Unlike AnalyzeTask, the notification is refreshed right away with the encoding
                // text.
                if (inBackground) {

                    notificationBuilder.setContentText(getResources().getString(R.string.encoding_video));
                    notificationManager.notify(1, notificationBuilder.build());

                }

                encodingDialog = new ProgressDialog(StabilizerActivity.this);
                encodingDialog.setMessage(getResources().getString(R.string.encoding_video));

                encodingDialog.setCancelable(false);

                encodingDialog.setCancelable(false);
                encodingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().
                        getString(R.string.background), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        inBackground = true;
                        showBackgroundNotification();
                        encodingDialog.dismiss();
                    }
                });

                encodingDialog.setCancelable(false);
                // Cancel needs no wake-lock release here, because onPreExecute has already
                // released it.
                encodingDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().
                        getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // to cancel the execution on ffmpeg
                        inBackground = false;
                        encodingDialog.dismiss();
                        cancel(true);
                    }
                });
                // A run already sent to the background keeps the dialog hidden, so the user is not
                // pulled back into it.
                if (!inBackground) {

                    encodingDialog.show();
                }


            } catch (Exception e) {

                e.printStackTrace();
            }

            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String message) {
            encodingDialog.dismiss();

            // EncodeFinishRunnable runs at once, because onPostExecute is on the UI thread.
            runOnUiThread(new EncodeFinishRunnable(this));

            encodingDialog.dismiss();
            super.onPostExecute(message);
        }
    }

    /**
     * Applies the motion data: vidstabtransform reads temp.mp4 and transform.trf and writes
     * outputFile with the chosen smoothing, zoom and crop plus an unsharp pass, encoding video
     * with libx264 and audio with AAC.
     */
    public class StabilizeTask extends AsyncTask < Integer, Void, String > {

        public StabilizerActivity activity = StabilizerActivity.this;

        public StabilizeTask(Context c, String path) {


        }

        @Override
        public String doInBackground(Integer...params) {
            int SDK = Build.VERSION.SDK_INT;
            // A task cancelled before it starts returns through the normal path; cancel(true) on
            // an already cancelled task changes nothing.
            if (isCancelled()) {

                cancel(true);
            }

            // A custom name wins; otherwise the name depends on the API level as described below.
            // In both cases the file is created before FFmpeg overwrites it through -y.
            if (customName) {

                outputFile = new File(workDir, fileName + ".mp4");
                try {
                    outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {

                // The same Q (29) cut-off as the player screen, which reads this file: from API 29
                // a run without a custom name writes Stabilized-video.mp4, below it temp3.mp4.
                outputFile = new File(workDir, SDK >= Build.VERSION_CODES.Q ?"Stabilized-video.mp4": "temp3.mp4" );
                try {
                    outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Below Android 10 both inputs come from workDir, matching where AnalyzeTask wrote the
            // transform on those versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {


                stabilizeArgs[0] =
                        workDir + "/temp.mp4";

                stabilizeArgs[1] =
                        workDir + "/transform.trf";

                stabilizeArgs[2] =
                        smoothing;

                stabilizeArgs[3] =
                        zoom;

                stabilizeArgs[4] =
                        cropMode;

                // Quoted so that an output path with spaces survives splitting of the command
                // string.
                stabilizeArgs[5] =
                        "\"" + outputFile.getAbsolutePath() + "\"";

                // With defaults the filter reads
                // vidstabtransform=input=<workDir>/transform.trf:smoothing=10:zoom=0:crop=keep,
                // followed by unsharp=5:5:0.8:3:3:0.4.
                command = String.format("-y -i %s -vf vidstabtransform=input=%s:smoothing=%s:zoom=%s:crop=%s,unsharp=5:5:0.8:3:3:0.4 -vcodec libx264 -c:a aac -preset ultrafast %s ",
                        stabilizeArgs);

            } else {



                stabilizeArgs[0] =
                        workDir + "/temp.mp4";

                // On Android 10+ the transform comes from cacheDir, where AnalyzeTask's
                // vidstabdetect wrote it.
                stabilizeArgs[1] =
                        cacheDir + "/transform.trf";

                stabilizeArgs[2] =
                        smoothing;

                stabilizeArgs[3] =
                        zoom;

                stabilizeArgs[4] =
                        cropMode;

                stabilizeArgs[5] =
                        "\"" + outputFile.getAbsolutePath() + "\"";

                command = String.format("-y -i %s -vf vidstabtransform=input=%s:smoothing=%s:zoom=%s:crop=%s,unsharp=5:5:0.8:3:3:0.4 -vcodec libx264 -c:a aac -preset ultrafast  %s ",
                        stabilizeArgs);


            }


            Config.statisticsCallback = new StabilizeCallback(this);
            FFmpeg.execute(command);
            return null;
        }

        @Override
        public void onPreExecute() {
            try {

                if (inBackground) {

                }
                // No new dialog is built: the progressDialog left by an earlier task is reused.
                // Its message and style are changed, and setButton replaces the buttons that task
                // installed.
                progressDialog.setMessage(getResources().getString(R.string.stabilizing_video));

                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                // A maximum of 100 matches the percentage stabilizeProgressUpdater writes.
                progressDialog.setMax(100);


                progressDialog.setCancelable(false);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().
                        getString(R.string.background), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        inBackground = true;
                        showBackgroundNotification();
                        progressDialog.dismiss();
                    }
                });

                progressDialog.setCancelable(false);
                progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().
                        getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // to cancel the execution on ffmpeg
                        inBackground = false;
                        progressDialog.dismiss();
                        // After cancel(true) this task's onPostExecute does not run, so the wake
                        // lock is released here, and StabilizeFinishRunnable is not posted.
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        cancel(true);
                    }
                });

                // The dialog is shown only when the run is in the foreground; a background run
                // keeps updating the notification instead.
                if (!inBackground) {

                    progressDialog.show();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String message) {

            // For a background run the same notification id 1 is replaced with the "Done" text and
            // the alert title.
            if (inBackground) {

                notificationBuilder.setContentText("Done");
                notificationBuilder.setContentTitle(getResources().getString(R.string.alert_title));
                notificationManager.notify(1, notificationBuilder.build());//show in progress

            }

            // Stabilizing is the last step that holds the wake lock on this path, so it is
            // released here before the finish runnable.
            if (wakeLock.isHeld()) {

                wakeLock.release();
            }

            progressDialog.dismiss();

            // The finish runnable runs at once, because this callback is on the UI thread.
            runOnUiThread(new StabilizeFinishRunnable(this));

            progressDialog.dismiss();
            super.onPostExecute(message);
        }
    }

    /**
     * Shows description in a non-cancelable dialog; its single button has an empty handler and
     * closes the dialog through AlertDialog's default dismiss.
     */
    public void showInfoDialog(String description) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(StabilizerActivity.this);
        // information title and description
        builder1.setTitle(getResources().getString(R.string.information));
        builder1.setMessage(description);
        builder1.setPositiveButton(
                getResources().getString(R.string.sdd_mo),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {


                    }
                });
        // not cancelable
        builder1.setCancelable(false);
        builder1.show();
    }



    /**
     * Creates the notification channel when needed, builds the progress notification, posts it as
     * id 1 and marks the run as in the background.
     */
    public void showBackgroundNotification() {

        // Channels exist only from Android 8; recreating channel "1" with the same settings on
        // each call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String NOTIFICATION_CHANNEL_ID = "1";
            String channelName = "channel";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);

            // Configure the notification channel.
            notificationChannel.setDescription(channelName);


            // This local framework manager only registers the channel; the compat manager kept in
            // the field below does the posting.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }




        // The channel id "1" must match the channel created above for the notification to show on
        // Android 8+.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(StabilizerActivity.this, "1");
        // small icon, title, auto cancel, progress and priority
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle(getResources().getString(R.string.notification_title));
        builder.setAutoCancel(true);
        // A determinate bar starting at 0 of 100.
        builder.setProgress(100, 0, false);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Kept in the fields so later tasks can change the text and re-post under the same id 1,
        // which replaces this notification instead of adding a new one.
        notificationBuilder = builder;
        notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(1, notificationBuilder.build());
        // Set here as well, so a call from any path leaves the run marked as in the background.
        inBackground = true;
    }



    /**
     * Used only when customName is true, for outputFile and encodedFile as fileName + ".mp4" in
     * workDir.
     */
    public String fileName;

    /**
     * The save-name dialog returned by show(), kept so its positive button can be rewired after it
     * appears.
     */
    public AlertDialog alertDialog;

}
