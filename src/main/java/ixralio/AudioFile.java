/*
 * Holds a file path, exposed only for reading through getPath.
 */
package ixralio;

/** An audio file shown in the cut player. */
public class AudioFile {
    private String path;

    public String getPath() {
        return path;
    }
}
