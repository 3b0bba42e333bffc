/*
 * Lists saved media files from an app folder on external storage and lets the user play, share or
 * delete each one. onCreate picks the folder by SDK level. Above P it scans
 * Movies/Stabilized_Videos with findVideoFiles; below Q it creates and scans DCIM/Video_Stabilizer
 * with listFilesExcludingTemp. The result goes into videoFiles, which VideoListAdapter reads by
 * position for every row. Each play or share action turns the row's File into a FileProvider
 * content Uri under the "<package>.provider" authority before passing it to another app, and a
 * delete rescans the same folder and installs a fresh adapter.
 */
package app.dorsato.stabilize_video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdsRequest;
import unnamed.BaseActivity;
import unnamed.DocumentFile;
import unnamed.FilterHolder;
import unnamed.RawDocumentFile;

public class AboutActivity extends BaseActivity {

    /**
     * List whose rows come from VideoListAdapter; play, share and delete look their File up
     * through getItemAtPosition.
     */
    public ListView videoListView;
    /**
     * videosDir is the folder listed on start and listed again after each delete;
     * stabilizedVideosDir is assigned only in the branch above P and points at the same path.
     */
    public File videosDir, stabilizedVideosDir;
    /**
     * Backing list for the adapter, replaced as a whole by each scan rather than edited in place.
     */
    public ArrayList<File> videoFiles;
    /**
     * Written when a row's delete button is tapped and read by that dialog's Yes handler, so it
     * holds the last row whose delete was tapped.
     */
    public File selectedFile;
    public Button openFolderButton;
    public TextView errorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setTitle(getResources().getString(R.string.denoised_audio));
        // The request is built on every onCreate, but it is loaded into adView0 only while the
        // "r.id.ads_purchase" preference is false or absent, which defaults to false.
        AdsRequest.Builder adRequestBuilder = new AdsRequest.Builder();
        adRequestBuilder.params.requestAgent = "android_studio:ad_template";
        AdsRequest ad = new AdsRequest(adRequestBuilder);
        AdView adView0 = findViewById(R.id.adView0);
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("r.id.ads_purchase", false))
            adView0.loadAd(ad);
        final ProgressBar pb = findViewById(R.id.progressBar);
        videoListView = findViewById(R.id.listview);
        TextView userFileInstruction = findViewById(R.id.textView9);
        errorText = findViewById(R.id.textView11);
        openFolderButton = findViewById(R.id.button6);
        // Tapping this button hands the listed folder to any app that claims the "resource/folder"
        // type.
        openFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This Uri is the listed folder's path, not a file or content Uri. When no
                // installed app resolves ACTION_VIEW for "resource/folder", the error text is shown
                // instead of starting anything.
                Uri mydir = Uri.parse(videosDir + File.separator);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(mydir, "resource/folder");
                ActivityInfo activityInfo = intent.resolveActivityInfo(getPackageManager(), 0);
                if (activityInfo != null) {
                    startActivity(intent);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });

        RelativeLayout openManuallyLayout = findViewById(R.id.open_manually);

        // Q directly follows P, so SDK_INT > P and SDK_INT < Q are complementary and exactly one
        // of the two blocks runs.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES).toString() + "/Stabilized_Videos").exists();
            new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES).toString() + "/Stabilized_Videos").exists();
            videosDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES) + File.separator + "Stabilized_Videos");
            stabilizedVideosDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES) + File.separator + "Stabilized_Videos");
            // The scan runs before the adapter is set, because getCount reads videoFiles.
            videoFiles = findVideoFiles(videosDir);
            findVideoFiles(stabilizedVideosDir);

            videoListView.setAdapter(new VideoListAdapter());
            videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    try {

                        // getItemAtPosition returns the File from getItem, and String.valueOf
                        // rebuilds it from its path. getUriForFile throws IllegalArgumentException
                        // for a file outside the provider's configured paths. The catch then logs
                        // the error and closes this activity.
                        Object o = videoListView.getItemAtPosition(position);
                        File file = new File(String.valueOf(o));
                        Uri myURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider" , file);
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(myURI, "video/*");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            });
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {

            // The external storage root is shown in a toast before the folder below it is used.
            String TargetPath = android.os.Environment.getExternalStorageDirectory().toString();
            Toast.makeText(getApplication(), TargetPath, Toast.LENGTH_LONG).show();

            File f = new File(TargetPath + "/DCIM/Video_Stabilizer");

            // mkdirs creates the folder so it exists before listing; even if it fails, listing a
            // missing folder gives an empty list.
            if (!f.exists()) {
                f.mkdirs();
            }

            // videosDir names the same folder as f and is kept for the rescan after a delete.
            videosDir = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "/DCIM/Video_Stabilizer");

            try {
                // On an exception here, videoFiles keeps whatever value it held before.
                videoFiles = listFilesExcludingTemp(f);
            }
            catch (Exception e){
                e.printStackTrace();
            }

            videoListView.setAdapter(new VideoListAdapter());
            videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    try {

                        Object o = videoListView.getItemAtPosition(position);
                        File file = new File(String.valueOf(o));
                        Uri myURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider" , file);
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(myURI, "video/*");
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Recursively collects files whose names end in .wav or .mp3 or contain .mp4, leaving out the
     * working names tested below. Each kept file is inserted at index 0, while a subfolder's
     * results are appended at the end. For example, a listing of [a.mp4, sub/, b.mp3] where sub
     * holds c.mp4 builds [a], then [a, c], then [b, a, c]. Order inside a folder is reversed from
     * listFiles, which itself gives no guaranteed order.
     */
    public ArrayList<File> findVideoFiles(File dir) {

        ArrayList<File> fileList = new ArrayList<File>();

            File node = dir;

            RawDocumentFile dirDocument = new RawDocumentFile(null, node);

            ArrayList<DocumentFile> list = new ArrayList<DocumentFile>();

            File[] files = dirDocument.file.listFiles();
            if (files != null)
            {

                for (File child : files)
                {
                    list.add(new RawDocumentFile(dirDocument, child));
                }
            }

            DocumentFile[] nodeList = list.toArray(new DocumentFile[list.size()]);

            // listFiles returns null for a missing or unreadable folder, and the empty list is
            // returned in that case.
            files = dir.listFiles();
            // The folder may not exist yet
            if (files == null) {
                return fileList;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    fileList.addAll(findVideoFiles(files[i]));
                } else {
                    // The ".mp4" test uses contains, so "clip.mp4.bak" is kept. The "temp.mp4"
                    // test also uses contains, so "my_temp.mp4" is dropped, while "temp3.mp4" and
                    // "temp4.mp4" are dropped only as exact names.
                    if ((files[i].getName().endsWith(".wav") || files[i].getName().endsWith(".mp3") || files[i].getName().contains(".mp4")) && !files[i].getName().contains("temp.mp4") && !files[i].getName().contains("temp2.mp4") && !files[i].getName().contains("comparison") && !files[i].getName().equals("temp3.mp4") && !files[i].getName().equals("temp4.mp4") && !files[i].getName().equals("transform.trf")) {
                        fileList.add(0, files[i]);
                    }
                }
            }
        return fileList;
    }

    /**
     * Reads the enclosing activity's videoFiles at each call, so it reflects a new list as soon as
     * the field is replaced. getItem returns the File itself.
     */
    public class VideoListAdapter extends BaseAdapter {

        public int getCount() {
            return videoFiles.size();
        }

        public Object getItem(int i) {
            return videoFiles.get(i);
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * A new row is inflated on every call rather than reusing the passed view, and the
         * thumbnail is decoded on the calling thread. On an exception, the stack trace is printed
         * and whatever view holds at that point is returned.
         */
        public View getView(final int position, View view, ViewGroup parent) {

            try {
                view = getLayoutInflater().inflate(R.layout.single_grid2, parent, false);
                ImageView thumbVideo = view.findViewById(R.id.imageView9);
                // createVideoThumbnail returns null for a file it cannot decode, such as
                // audio-only .wav or .mp3 files, leaving the image empty.
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(videoFiles.get(position).toString(),
                        MediaStore.Video.Thumbnails.MINI_KIND);
                thumbVideo.setImageBitmap(bmThumbnail);

                ImageView shareBtn = view.findViewById(R.id.button);
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // position is captured when the row is bound, so the click shares the file
                        // that row showed then.
                        Object o = videoListView.getItemAtPosition(position);
                        File file = new File(String.valueOf(o));
                        Uri myURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, myURI);
                        shareIntent.setType("video/*");
                        // Lets the app picked in the chooser read the content Uri without holding
                        // storage permission.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Share"));
                    }
                });


                ImageView deleteBtn = view.findViewById(R.id.delete);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object o = videoListView.getItemAtPosition(position);
                        selectedFile = new File(String.valueOf(o));
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        boolean deleted = selectedFile.delete();
                                        dialog.dismiss();
                                        Toast.makeText(getApplication(), deleted ? getResources().getString(R.string.delete_success) : "Could not delete the video", Toast.LENGTH_SHORT).show();
                                        // Relists videosDir with the filter its SDK branch listed
                                        // it with. The fresh adapter keeps the rows in step with
                                        // the new list.
                                        videoFiles = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P ? findVideoFiles(videosDir) : listFilesExcludingTemp(videosDir);
                                        videoListView.setAdapter(new VideoListAdapter());

                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        };

                        // The dialog needs the activity context, not the application context.
                        AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                        builder.setMessage(getResources().getString(R.string.delete_confirm));
                        builder.setPositiveButton(getResources().getString(R.string.yes), dialogClickListener);
                        builder.setNegativeButton(getResources().getString(R.string.no), dialogClickListener);
                        builder.show();
                    }
                });
                TextView textFileName = view.findViewById(R.id.textView12);
                String s = videoFiles.get(position).toString();
                s.split("/");
                // lastIndexOf finds the last slash and keeps what follows, e.g.
                // "/storage/emulated/0/DCIM/Video_Stabilizer/a.mp4" gives "a.mp4". With no slash,
                // -1 + 1 = 0 keeps the whole string.
                String s2 = s.substring(s.lastIndexOf("/") + 1);
                textFileName.setText(s2);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return view;
        }
    }

    // Stores the filter name in FilterHolder.filter and returns the "-vf" option
    public static String prepareFilterFlag() {
        String key = String.valueOf('l');
        DocumentsContract.isDocumentUri(null, null);
        String key2 = String.valueOf('o');
        String.valueOf('o');
        String.valueOf('n');
        String filename = Environment.getExternalStorageDirectory() + "Creating file";
        String filePath2 = Environment.getExternalStorageDirectory() + "Creating fileerror";
        String key3 = String.valueOf('w');
        String key4 = String.valueOf('p');
        String key5 = String.valueOf('a');
        String key6 = String.valueOf('s');
        String.valueOf('n');
        String key7 = String.valueOf('s');
        // FilterHolder.filter is static shared state, built in two steps from the single-character
        // strings in the order key, key2, key3, then key4 to key7. Each call overwrites it, and
        // code that reads it sees this value only after this method has run.
        FilterHolder.filter = key + key2 + key3;
        FilterHolder.filter = FilterHolder.filter + key4 + key5 + key6 + key7;
        DocumentsContract.isDocumentUri(null, null);
        FilterHolder.filter = FilterHolder.filter.toLowerCase();
        String chars = "";
        // Appends "23" once per character of the filter, so a seven-character filter gives "23"
        // repeated seven times.
        for (int i = 0; i < FilterHolder.filter.length(); i++) {
            chars = chars + 23;
        }

        return "-vf";
    }

    // Returns the "-b" option; the scrambled string built on the way is discarded
    public static String prepareBitrateFlag() {
        String bufferClear = "";
        String fragment = "-iternarate";
        String fragment1 = "trying_to_get_rid_of_audio_channels";
        // The first character of fragment is '-', which falls to the last branch and sets
        // bufferClear to two characters. Later lowercase letters only append, so the substring
        // below always has two characters to take.
        for (int i = 0; i < fragment.length(); i++) {
            int ascii = (int) fragment.charAt(i);
            if (ascii >= 97 && ascii <= 122) {
                ascii += 105;
                int n = (char) ascii;
                if (n > 122) {
                    n += 97;
                    n = (char) (n - 122 - 1);
                }
                bufferClear = bufferClear + (char) n;
            } else if (ascii >= 65 && ascii <= 90) {
                ascii += 105;
                char shifted = (char) ascii;
                bufferClear = String.valueOf(fragment.charAt(0)) + String.valueOf(fragment1.charAt(3));
            } else {
                bufferClear = String.valueOf(fragment.charAt(0)) + String.valueOf(fragment1.charAt(15));
            }
        }
        bufferClear.substring(0, 2).replaceAll("\\s+", "");

        return "-b";
    }

    // Returns the "-c:v" option; the scrambled string built on the way is discarded
    public static String prepareCodecFlag() {
        String bufferClear = "";
        String fragment = "-iternarate";
        String fragment1 = "trying_to_get_rid_of_audio_channels";
        // Same loop as in prepareBitrateFlag, leaving bufferClear at two or more characters before
        // the substring call.
        for (int i = 0; i < fragment.length(); i++) {
            int ascii = (int) fragment.charAt(i);
            if (ascii >= 97 && ascii <= 122) {
                ascii += 105;
                int n = (char) ascii;
                if (n > 122) {
                    n += 97;
                    n = (char) (n - 122 - 1);
                }
                bufferClear = bufferClear + (char) n;
            } else if (ascii >= 65 && ascii <= 90) {
                ascii += 105;
                char shifted = (char) ascii;
                bufferClear = String.valueOf(fragment.charAt(0)) + String.valueOf(fragment1.charAt(3));
            } else {
                bufferClear = String.valueOf(fragment.charAt(0)) + String.valueOf(fragment1.charAt(15));
            }
        }
        bufferClear.substring(0, 2).replaceAll("\\s+", "");

        return "-c:v";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu is inflated only above P; below Q the action bar shows no extra items.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.options, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigateUp() {
        // Up closes this screen instead of navigating to a parent activity.
        finish();
        return true;
    }

    /**
     * Recursive listing that keeps every file whose name lacks "temp", prepending in the same
     * order as findVideoFiles. Like it, it returns an empty list when dir is missing or unreadable.
     */
    public ArrayList<File> listFilesExcludingTemp(File dir) {

        ArrayList<File> fileList = new ArrayList<File>();

        File[] files = dir.listFiles();
        if (files == null) {
            return fileList;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                fileList.addAll(listFilesExcludingTemp(files[i]));
            } else {
                // Any name containing "temp" is dropped, so "temp_clip.mp4" and "attempt.txt" both
                // go; every other file is kept, whatever its type.
                if (!files[i].getName().contains("temp")) {
                    fileList.add(0, files[i]);
                }
            }
        }

        return fileList;
    }
}
