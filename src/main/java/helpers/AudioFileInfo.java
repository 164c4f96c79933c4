/*
 * Splits the file name at its last dot. "memo.v2.m4a" gives the title "memo.v2" and the extension
 * "m4a". The test dot > 0 means a name with no dot, or whose only dot is first, is all title with
 * an empty extension.
 */
package helpers;

import android.content.Context;

import java.io.File;

/** Title (file name without its extension) and extension of an audio file. */
public class AudioFileInfo {
    public String title;
    public String extension;

    public AudioFileInfo(Context context, String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        title = dot > 0 ? name.substring(0, dot) : name;
        extension = dot > 0 ? name.substring(dot + 1) : "";
    }
}
