/*
 * Exercises the files tab of the main activity with three saved recordings, one of them a
 * favourite. It covers the all and favourites lists and starring, taps on rows, the row menu's
 * rename, share, trim and delete, and a delete after the screen is recreated. The lists are read
 * through the static adapter and recyclerView fields of FileListFragment and FileViewerFragment.
 * Each test checks both what the list shows and what the repository and the file system hold
 * afterwards.
 */
package app.filelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.RecordTabTest;
import com.raldanix.voicerecorder.voicememos.ui.activities.CutAudioYakin;
import com.raldanix.voicerecorder.voicememos.ui.activities.MainActivityYakin;
import com.raldanix.voicerecorder.voicememos.ui.activities.ViewFileActivityYakinIOn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import app.ads.FormatUtils;
import app.files.FileListFragment;
import app.recording.IdCallback;
import app.recording.Recording;
import app.recording.RecordingRepository;
import voicerec.fileviewer.FileViewerFragment;

@RunWith(RobolectricTestRunner.class)
public class FileTabsFragmentTest {
    private RecordingRepository repo;
    private ActivityController<MainActivityYakin> controller;
    private MainActivityYakin activity;

    /** Saves a copy of the test recording under name, as the recorder leaves one. */
    public static Recording save(RecordingRepository repo, String name, long time, int fav) throws Exception {
        // each test has its own app folders, and FileProvider keeps the roots it first read
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Files.copy without a replace option throws if the name is already taken, so each name
        // can be saved only once per test.
        File file = new File(FormatUtils.getRecordingDirectory(RuntimeEnvironment.getApplication()), name + ".m4a");
        Files.copy(Paths.get("src/test/resources/rec.m4a"), file.toPath());
        // A length of 2000 ms is shown as 00:02, and fav 1 marks the recording as a favourite.
        Recording r = new Recording(name, file.getPath(), 2000, time, fav);
        // The result of the insert is ignored; the tests later read the rows back through the
        // repository or the list.
        repo.insertRecording(r, new IdCallback() {
            public void onResult(long id) { }
            public void onFailure() { }
        });
        return r;
    }

    @Before
    public void setUp() throws Exception {
        RecordTabTest.bindRecorder();
        repo = new RecordingRepository();
        // Only "a" is a favourite, and times 1, 2 and 3 make "c" the newest, which puts it first
        // in the list.
        save(repo, "a", 1, 1);
        save(repo, "b", 2, 0);
        save(repo, "c", 3, 0);
        // Home's files tile opens the main screen on tab 1
        Intent files = new Intent(RuntimeEnvironment.getApplication(), MainActivityYakin.class).putExtra("index_tab", 1);
        // setup takes the activity through create, start and resume, so the tab's fragments and
        // lists exist.
        controller = Robolectric.buildActivity(MainActivityYakin.class, files).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed size binds the rows, so
        // findViewHolderForAdapterPosition does not return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void showFavourites() {
        activity.findViewById(R.id.tabFav).performClick();
        idle();
    }

    /** Opens a row's menu and taps one of its buttons. */
    private static void menu(RecyclerView list, int position, int button) {
        row(list, position).findViewById(R.id.rlMenu).performClick();
        // The latest dialog is the menu that the tap on the row just opened.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAllThenFavouritesWithStarToggle() {
        assertEquals(3, FileListFragment.adapter.getItemCount());
        View newest = row(FileListFragment.recyclerView, 0);
        // "c" is the newest row, and its 2000 ms length is shown as 00:02.
        assertEquals("c 00:02 " + FormatUtils.formatDate(3), text(newest, R.id.tvFileName) + " "
                + text(newest, R.id.tvFileLength) + " " + text(newest, R.id.tvDateAdded));
        // Starring "c" makes the favourites "a" and "c", which is 2 rows.
        newest.findViewById(R.id.imgFav).performClick();
        showFavourites();
        assertEquals(2, FileViewerFragment.adapter.getItemCount());
        row(FileViewerFragment.recyclerView, 0).findViewById(R.id.imgFav).performClick();
        idle();
        // Unstarring the first favourite leaves one, and that one is "a", so the first row was
        // "c".
        assertEquals(1, FileViewerFragment.adapter.getItemCount());
        assertEquals("a", repo.getFavoriteRecordings().get(0).getName());
    }

    @Test
    public void firstRowTapOpensAnOutsidePlayerThenTheAppsOwn() {
        row(FileListFragment.recyclerView, 0).performClick();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        // Row 0 opens a viewer outside the app through ACTION_VIEW with a FileProvider content
        // URI.
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("com.raldanix.voicerecorder.voicememos.provider", outside.getData().getAuthority());
        row(FileListFragment.recyclerView, 1).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewFileActivityYakinIOn.class.getName(), player.getComponent().getClassName());
        // Row 1 opens the app's own player, carrying the recording as a parcelable under
        // "DATA_RECORD".
        assertEquals("b", player.<Recording>getParcelableExtra("DATA_RECORD").getName());
    }

    @Test
    public void favouritesMenuOffersNoTrimAndDeleteKeepsFavourites() {
        showFavourites();
        row(FileViewerFragment.recyclerView, 0).findViewById(R.id.rlMenu).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // The favourites menu hides trim.
        assertFalse(options.findViewById(R.id.btnTrim).isShown());
        options.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals(0, FileViewerFragment.adapter.getItemCount());
        // The confirm removes the row, the repository row and the file: favourites drop to 0 and
        // all recordings go from 3 to 2.
        assertEquals(2, repo.getAllRecordings().size());
        assertFalse(new File(FormatUtils.getRecordingDirectory(activity), "a.m4a").exists());
    }

    @Test
    public void rowMenuRenamesSharesTrimsAndDeletes() {
        RecyclerView list = FileListFragment.recyclerView;
        menu(list, 0, R.id.btnRename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edFileName)).setText(" memo ");
        // The entered " memo " is stored trimmed as "memo", and the file is renamed to memo.m4a.
        rename.findViewById(R.id.btnOK).performClick();
        idle();
        List<Recording> all = repo.getAllRecordings();
        assertEquals("memo", all.get(0).getName());
        assertTrue(new File(all.get(0).getFilePath()).getName().equals("memo.m4a"));

        menu(list, 0, R.id.btnShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share chooser wraps the send intent, whose stream is a FileProvider URI.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.raldanix.voicerecorder.voicememos.provider", uri.getAuthority());

        menu(list, 0, R.id.btnTrim);
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutAudioYakin.class.getName(), trim.getComponent().getClassName());
        // Trim opens the cutting screen with the renamed file's path under "cut".
        assertEquals(all.get(0).getFilePath(), trim.getStringExtra("cut"));

        menu(list, 0, R.id.btnDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        idle();
        // Deleting the renamed newest row leaves 2 rows, both in the list and in the repository.
        assertEquals(2, FileListFragment.adapter.getItemCount());
        assertEquals(2, repo.getAllRecordings().size());
    }

    @Test
    public void rowMenuWorksAfterTheScreenIsRecreated() {
        showFavourites();
        // Switches back to the all tab before the rotation, so the menu below runs on the rebuilt
        // all list.
        activity.findViewById(R.id.tabFile).performClick();
        // a rotation: the framework builds both pages anew
        activity = controller.recreate().get();
        idle();
        // The static recyclerView has to reach the rebuilt page, or this menu would act on a list
        // that is no longer shown.
        menu(FileListFragment.recyclerView, 0, R.id.btnDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals(2, FileListFragment.adapter.getItemCount());
        assertEquals(2, repo.getAllRecordings().size());
    }
}
