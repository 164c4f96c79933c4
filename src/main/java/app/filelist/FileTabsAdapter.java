/*
 * Supplies the two pages of a ViewPager2. Page 0 lists all recordings and page 1 lists the
 * favorites, and each page is built from a new RecordingRepository whose list is read when the
 * page is created.
 */
package app.filelist;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import voicerec.fileviewer.FileViewerFragment;

import app.files.FileListFragment;

import app.recording.RecordingRepository;

public class FileTabsAdapter extends FragmentStateAdapter {
    RecordingRepository repository;
    public FileTabsAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A new repository replaces the field on every call, so each page gets its own instance.
        repository = new RecordingRepository();
        switch (position) {
            case 0:
               return new FileListFragment(repository.getAllRecordings(),repository);
            case 1:
                return new FileViewerFragment(repository.getFavoriteRecordings(),repository);

        }
        return null;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

}
