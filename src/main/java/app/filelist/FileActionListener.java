/*
 * Callback contract through which a recording list reports row taps, menu taps and favorite
 * toggles to its host.
 */
package app.filelist;

import app.recording.Recording;

public interface FileActionListener {
    void onItemClicked(Recording recording);
    void onMenuClicked(Recording recording, int position);
    void onFavoriteClicked(int itemPosition, int id, int isFav);
}
