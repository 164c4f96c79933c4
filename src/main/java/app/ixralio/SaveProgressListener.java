package app.ixralio;

/*
 * Progress of a file being written, as progress of max.
 */
public interface SaveProgressListener {

    void onProgress(int progress, int max);

}
