package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/** File paths of picked videos, and the fixed slots of the ffmpeg argument lists. */
public class FileUtils {

    /**
     * The file behind a picked URI: a file URI's path; for content URIs of the external-storage
     * or media documents providers, or of MediaStore, the file they name. Null when unknown.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // "primary:Movies/clip.mp4"
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            return Environment.getExternalStorageDirectory() + "/" + split[1];
        }
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            // "video:42"
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            return getDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        }
        return null;
    }

    /**
     * Slot 0 of each list run with Config.ffmpegExecute, which puts the program in front itself:
     * every such list writes over a file that exists already.
     */
    public static String overwriteFlag() {
        return "-y";
    }

    public static String prepareInput() {
        return "-i";
    }

    public static String prepareBitrate() {
        return "20000k";
    }

    public static String prepareFilter() {
        return "eq=contrast=1.02:saturation=1.3:gamma=1.3:brightness=-0.1:gamma_r=1:gamma_g=1:gamma_b=1.2, unsharp=5:5:0.8:3:3:0.4";
    }
}
