/*
 * Helpers for handing finished media files to the system. They provide relative folder paths under
 * a common root and an asynchronous media-scanner request that only logs its outcome. A share
 * action turns file paths into FileProvider content URIs and opens a chooser.
 */
package app.ixralio;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.raldanix.voicerecorder.voicememos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件扫描与分享的工具类
 */

public class MediaFileUtils {

    /**
     * Relative paths ending in a separator, so a file name can be appended directly.
     */
    public static final String ALARM_DIR = "IxraLio" + File.separator + "Alarm" + File.separator;
    public static final String MUSIC_DIR = "IxraLio" + File.separator + "Music" + File.separator;
    public static final String NOTIFICATION_DIR = "IxraLio" + File.separator + "Notification" + File.separator;
    public static final String RINGTONE_DIR = "IxraLio" + File.separator + "Ringtone" + File.separator;
    public static final String VIDEO_DIR = "IxraLio" + File.separator + "VideoEditer" + File.separator;

    private static Uri toContentUri(File file, Context context) {
        // The authority is the package name plus ".provider" and must match the provider the app
        // declares. getUriForFile throws IllegalArgumentException for a file outside that
        // provider's configured paths.
        String authority = context.getPackageName() + ".provider";
        return FileProvider.getUriForFile(context, authority, file);
    }

    public static void scanMediaFile(Context context, String newFilePath) {
        // Returns at once; the listener runs later, with a null uri if the scan failed.
        MediaScannerConnection.scanFile(context, new String[]{newFilePath},  //新增文件路径
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }

                });
    }
    public static void shareMedia(Context context, int mediaType, List<String> paths) {
        String chooserTitle = context.getString(R.string.chon_ung_dung_chia_se);
        Intent intentShareFile = new Intent();
        intentShareFile.setAction(Intent.ACTION_SEND_MULTIPLE);

        ArrayList<Uri> fileUris = new ArrayList<Uri>();
        for (int i = 0; i < paths.size(); i++) {
            fileUris.add(toContentUri(new File(paths.get(i)), context));
        }

        intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        // A mediaType of 170 selects audio; every other value is shared as video.
        if (mediaType == 170) {
            intentShareFile.setType("audio/*");
        } else {
            intentShareFile.setType("video/*");
        }
        // Without this read grant, the receiving app could not open the content URIs.
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intentShareFile, chooserTitle));
    }
}
