/*
 * Drives the recording player screen under Robolectric: play and pause, seek by drag and by
 * five-second steps, playback of a missing file, share, rename and delete. A final test opens an
 * audio file handed over by another app. Most tests save one recording through the repository and
 * register a 10-second duration for its path with ShadowMediaPlayer. They then read the
 * elapsed-time label after moving the main looper clock by a fixed amount. Because the label
 * follows the player's position, each expected "mm:ss" is the seek point plus the idled time.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.StartAppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import app.filelist.FileTabsFragmentTest;
import app.recording.Recording;
import app.recording.RecordingRepository;

@RunWith(RobolectricTestRunner.class)
public class ViewFileActivityYakinIOnTest {
    /**
     * Saves a recording and takes the first one the repository lists. It registers
     * MediaInfo(10000, 0) for that path, a 10000 ms duration with no preparation delay, so the
     * shadow player can prepare and play it. It then builds the screen from the intent
     * createIntent makes and runs it through create, start and resume.
     */
    private ActivityController<ViewFileActivityYakinIOn> open(RecordingRepository repo) throws Exception {
        FileTabsFragmentTest.save(repo, "a", 1, 0);
        Recording a = repo.getAllRecordings().get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getFilePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return Robolectric.buildActivity(ViewFileActivityYakinIOn.class,
                ViewFileActivityYakinIOn.createIntent(RuntimeEnvironment.getApplication(), a)).setup();
    }

    /**
     * Moves the main looper clock by 2000 ms, so any scheduled progress updates run, and returns
     * the elapsed-time label.
     */
    private static String advance(ViewFileActivityYakinIOn activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return ((TextView) activity.findViewById(R.id.current_progress_text_view)).getText().toString();
    }

    @Test
    public void playsPausesAndPlaysAgainAfterLeaving() throws Exception {
        ActivityController<ViewFileActivityYakinIOn> controller = open(new RecordingRepository());
        ViewFileActivityYakinIOn activity = controller.get();
        activity.findViewById(R.id.fab_play).performClick();
        // After two seconds of playing, the label must have moved off zero.
        String playing = advance(activity);
        assertNotEquals("00:00", playing);
        activity.findViewById(R.id.fab_play).performClick();
        // A second tap pauses, so two more seconds leave the label unchanged.
        assertEquals(playing, advance(activity));
        // Pausing and resuming the activity must leave the play button working: the tap after it
        // starts playback again, and two seconds later the label reads 00:01.
        controller.pause().resume();
        activity.findViewById(R.id.fab_play).performClick();
        assertEquals("00:01", advance(activity));
    }

    @Test
    public void seekBarAndTimeFollowThePlayerAndStepFiveSeconds() throws Exception {
        ViewFileActivityYakinIOn activity = open(new RecordingRepository()).get();
        activity.findViewById(R.id.fab_play).performClick();
        SeekBar bar = activity.findViewById(R.id.seekbar);
        // the user drags the bar to 6 s
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                from(int.class, 6000), from(boolean.class, true), from(boolean.class, false));
        // The drag seeks to 6000 ms and a second of playback follows, so the label reads 00:07 and
        // the bar shows 7000.
        assertEquals("00:07", tick(activity));
        assertEquals(7000, bar.getProgress());
        activity.findViewById(R.id.btnTuaCham).performClick();
        // The step-back button moves 5 s back: 7 s minus 5 s is 2 s, and one more second of play
        // gives 00:03.
        assertEquals("00:03", tick(activity));
        activity.findViewById(R.id.btnTuaNhanh).performClick();
        // The step-forward button moves 5 s ahead: 3 s plus 5 s is 8 s, and one more second gives
        // 00:09.
        assertEquals("00:09", tick(activity));
    }

    @Test
    public void seekBarDraggedBeforePlayingSeeksThere() throws Exception {
        ViewFileActivityYakinIOn activity = open(new RecordingRepository()).get();
        SeekBar bar = activity.findViewById(R.id.seekbar);
        // the user drags the bar to its middle before any play
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                from(int.class, bar.getMax() / 2), from(boolean.class, true), from(boolean.class, false));
        // Nothing is playing, so the idled second does not move the position, and the label and
        // bar stay at the dragged 5 s.
        assertEquals("00:05", tick(activity));
        assertEquals(5000, bar.getProgress());
    }

    @Test
    public void aMissingFileDoesNotPlay() throws Exception {
        ViewFileActivityYakinIOn activity = open(new RecordingRepository()).get();
        File file = new File(ViewFileActivityYakinIOn.currentRecording.getFilePath());
        // The file is deleted and the shadow player is told to throw FileNotFoundException for its
        // path, which makes preparing it fail much as it would on a device.
        file.delete();
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()), new FileNotFoundException(file.getPath()));
        // calls out of state act as on a device: an error, then completion
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        activity.findViewById(R.id.fab_play).performClick();
        // The play button still shows the play drawable, so the failed start is not shown as
        // playing.
        assertEquals(R.drawable.ic_play_file, shadowOf(activity.findViewById(R.id.fab_play).getBackground()).getCreatedFromResId());
        // a later tap finds no broken player
        activity.findViewById(R.id.fab_play).performClick();
        // Two seconds after the second tap the label is still 00:00, so nothing played and the
        // second tap raised nothing.
        assertEquals("00:00", advance(activity));
    }

    /**
     * Like advance but moves the clock by 1000 ms, so each call adds exactly one second to a
     * playing position.
     */
    private static String tick(ViewFileActivityYakinIOn activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return ((TextView) activity.findViewById(R.id.current_progress_text_view)).getText().toString();
    }

    @Test
    public void sharesThenOptionsRenameThenDelete() throws Exception {
        RecordingRepository repo = new RecordingRepository();
        ViewFileActivityYakinIOn activity = open(repo).get();
        activity.findViewById(R.id.btnShareViewFile).performClick();
        // The share tap starts a chooser, and the wrapped ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, chooser.getAction());
        // The stream is a content Uri from the app's own provider authority, not a file path.
        assertEquals("com.raldanix.voicerecorder.voicememos.provider", chooser.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getAuthority());
        activity.findViewById(R.id.btnOptionViewFile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRename).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        rename.findViewById(R.id.btnOK).performClick();
        // OK with an empty name shows the Empty_name toast and keeps the rename dialog open.
        assertEquals(activity.getString(R.string.Empty_name), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.edFileName)).setText("memo");
        rename.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("memo", ((TextView) activity.findViewById(R.id.tvFileName)).getText().toString());
        // The rename reaches both the title on screen and the stored recording.
        assertEquals("memo", repo.getAllRecordings().get(0).getName());

        activity.findViewById(R.id.btnOptionViewFile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete choice opens a confirm dialog, and its OK finishes the screen and removes the
        // only stored recording.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, repo.getAllRecordings().size());
    }

    /** Another app's audio, as a media store hands it out: its path there and its bytes. */
    public static class OtherApp extends ContentProvider {
        /**
         * query always returns one row whose DATA column holds a path ending in clip.m4a, whatever
         * the Uri. openFile always serves the bytes of the test resource rec.m4a, read-only.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{"/storage/emulated/0/Music/clip.m4a"});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File("src/test/resources/rec.m4a"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "audio/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void opensAnAudioFileFromAnotherApp() throws Exception {
        StartAppTest.wifi();
        // Registers OtherApp under the authority "other.app", so the content Uri below resolves to
        // it.
        Robolectric.setupContentProvider(OtherApp.class, "other.app");
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://other.app/audio/7");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_TITLE, "Clip");
        // The duration metadata is 65000 ms, which is 65 s, shown as 01:05. The title metadata
        // gives "Clip".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mp4");
        // The package manager routes a VIEW of an audio/mp4 Uri to the splash screen.
        assertEquals(SplashActivityYakin.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(SplashActivityYakin.class, view).setup();
        // Five seconds of looper time let the splash screen copy the file and start the player
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent opened = shadowOf(app).getNextStartedActivity();
        Recording clip = opened.getParcelableExtra("DATA_RECORD");
        // An id of -1 marks a recording that is not in the repository.
        assertEquals(-1, clip.getId());
        // The copy goes to the cache directory under the last name in the provider's DATA path,
        // clip.m4a, and holds the same bytes openFile served.
        assertEquals(new File(app.getCacheDir(), "clip.m4a").getPath(), clip.getFilePath());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/rec.m4a")), Files.readAllBytes(Paths.get(clip.getFilePath())));
        ViewFileActivityYakinIOn player = Robolectric.buildActivity(ViewFileActivityYakinIOn.class, opened).setup().get();
        assertEquals("Clip 01:05", ((TextView) player.findViewById(R.id.tvFileName)).getText() + " "
                + ((TextView) player.findViewById(R.id.file_length_text_view)).getText());
        player.onBackPressed();
        // Back from a file opened this way starts HomeActivity and finishes the player.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }
}
