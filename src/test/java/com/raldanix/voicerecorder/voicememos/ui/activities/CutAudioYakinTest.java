/*
 * Drives the CutAudioYakin editor on a bundled M4A: opening, waveform and labels, saving a range
 * as a new file, error dialogs, marker moves, playback between markers, cleanup on close, zoom and
 * scroll gestures, and the back dialog. open polls until the waveform is ready or an error dialog
 * is up, sleeping between looper idles while the load goes on elsewhere. Playback is seen through
 * ShadowAudioTrack's data listener; pace and playUntil hold the play thread at a byte count so
 * that positions can be checked mid-play. Touches and frames are fed by hand. Saved output is
 * compared unit by unit with the source through the MP4 reader.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.raldanix.voicerecorder.voicememos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Dialog;
import android.widget.EditText;

import app.ads.FormatUtils;
import app.recording.Recording;
import net.sourceforge.jaad.mp4.MP4Container;
import net.sourceforge.jaad.mp4.MP4InputStream;
import net.sourceforge.jaad.mp4.api.Track;
import net.sourceforge.jaad.mp4.api.Type;

import org.robolectric.shadows.ShadowDialog;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.rallelio.waveformandroid.waveform.view.WaveformView;

import org.junit.After;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.locks.LockSupport;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CutAudioYakinTest {

    /**
     * Opens the editor on a fresh copy of the bundled recording in the app's files directory.
     * Files.copy throws if the copy already exists, so this runs once per test.
     */
    static CutAudioYakin open() throws Exception {
        File rec = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec.mp3");
        Files.copy(Paths.get("src/test/resources/rec.m4a"), rec.toPath());
        return open(rec);
    }

    /**
     * Controller for the screen opened last, kept so a test can take it through pause, stop and
     * destroy.
     */
    static org.robolectric.android.controller.ActivityController<CutAudioYakin> screen;

    static CutAudioYakin open(File rec) throws Exception {
        // The file path goes in the "cut" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutAudioYakin.class).putExtra("cut", rec.getPath());
        CutAudioYakin activity = (screen = Robolectric.buildActivity(CutAudioYakin.class, intent).setup()).get();
        // Up to 100 polls of 20 ms each, ending once the static waveform view is initialized or
        // the latest dialog has an OK button, as the error dialog does. The last 200 ms idle lets
        // posted UI work land.
        for (int i = 0; i < 100 && !CutAudioYakin.waveformView.isInitialized()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    /** Bytes the AudioTrack took; the play thread is held once it has taken `allowed`, as a device's paced track would. */
    static final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * volatile because the play thread reads the limit while the test thread changes it.
     */
    static volatile int allowed = Integer.MAX_VALUE;

    static void pace(int bytes) {
        played.reset();
        allowed = bytes;
        // Each write the track receives is appended. While the total has reached allowed, the
        // listener parks in 1 ms steps, so the play thread stalls there until the limit rises.
        ShadowAudioTrack.addAudioDataListener((t, data, f) -> {
            played.write(data, 0, data.length);
            while (played.size() >= allowed) LockSupport.parkNanos(1_000_000);
        });
    }

    static void playUntil(int bytes) throws Exception {
        // Raising allowed frees the parked thread. The loop then waits up to 2 s of real time for
        // played to reach the count.
        allowed = bytes;
        for (int i = 0; i < 200 && played.size() < bytes; i++) Thread.sleep(10);
    }

    @After
    public void releasePlayer() {
        // Lifts the limit so no play thread stays parked after a test.
        allowed = Integer.MAX_VALUE;
    }

    /** A frame drawn: the waveform's onDraw drives the editor's refresh. */
    static void frame() {
        // waveformView is static and always holds the view of the screen opened last.
        CutAudioYakin.waveformView.draw(new Canvas());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View v, long t, int action, float... xs) {
        // One pointer per x value, with ids 0, 1 and so on, and y 0. Event time t is what the
        // gesture code measures durations by, and the down time is always 0.
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xs[i];
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, t, action, xs.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The AAC units of an M4A file, in order. */
    static List<byte[]> units(String path) throws Exception {
        // Takes the first audio track. Each readNextFrame gives one AAC unit's bytes, so two files
        // compare unit by unit without decoding.
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            Track track = new MP4Container(MP4InputStream.open(raf)).getMovie().getTracks(Type.AUDIO).get(0);
            List<byte[]> units = new ArrayList<>();
            while (track.hasMoreFrames()) units.add(track.readNextFrame().getData());
            return units;
        }
    }

    static String text(CutAudioYakin activity, int id) {
        // 100 ms of looper time first lets posted label updates land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensTheRecordingAndShowsItsWaveform() throws Exception {
        CutAudioYakin activity = open();
        // maxPos is the waveform's width in pixels: 264 here, at 8 px a frame.
        assertTrue(CutAudioYakin.waveformView.maxPos() > 0);
        int[] gains = activity.soundFile.getFrameGains(); // the file's own: its tone swells over each second, then drops
        // A frame is 1024 samples at 8 kHz, 128 ms, so indexes 8 and 16 start at 1.024 s and 2.048
        // s.
        assertTrue(gains[8] > 2 * gains[9] && gains[16] > 2 * gains[17]);
        // 264 px at 8 px a frame is 33 frames of 128 ms, 4.224 s, shown as 00:04:2 (minutes,
        // seconds, tenths).
        assertEquals("M4A, 8000 Hz, 12 kbps, 00:04:2 s", ((TextView) activity.findViewById(R.id.info)).getText().toString());
        assertEquals("00:00:0", ((TextView) activity.findViewById(R.id.starttext)).getText().toString());
        assertEquals("00:04:2", ((TextView) activity.findViewById(R.id.endtext)).getText().toString());
    }

    @Test
    public void savesTheChosenFramesAsANewRecording() throws Exception {
        CutAudioYakin activity = open();
        // These are the same taps as in the playback test, so the markers sit at 62 and 202 px.
        // The save keeps source units 8 to 24.
        for (int id : new int[]{R.id.btn_up_start, R.id.btn_up_start, R.id.btn_down_end, R.id.btn_down_end}) {
            activity.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnCutt).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        rename.findViewById(R.id.btnOK).performClick(); // an empty name is refused
        assertEquals(activity.getString(R.string.Empty_name), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.edFileName)).setText("part");
        rename.findViewById(R.id.btnOK).performClick();
        Intent next = null;
        // Saving finishes off the main thread, so the loop polls up to 300 rounds of 20 ms sleep
        // plus 100 ms of looper time for the next screen.
        for (int i = 0; i < 300 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // The output directory must hold only the new cut, whose units must equal source units [8,
        // 25) byte for byte.
        File[] cuts = new File(FormatUtils.getOutputDirectory(activity)).listFiles();
        assertEquals(1, cuts.length);
        List<byte[]> want = units("src/test/resources/rec.m4a").subList(8, 25);
        List<byte[]> got = units(cuts[0].getPath());
        assertEquals(want.size(), got.size());
        for (int i = 0; i < got.size(); i++) org.junit.Assert.assertArrayEquals(want.get(i), got.get(i));
        assertEquals(CutViewActivityYakin.class.getName(), next.getComponent().getClassName());
        Recording saved = next.getParcelableExtra("DATA_RECORD");
        assertEquals("part", saved.getName());
        assertEquals(17 * 128, saved.getLength()); // frames [8, 25) of 1024 samples at 8 kHz
        assertTrue(activity.isFinishing());

        // The success screen is built twice from the same Intent, so each of its two exits is
        // tried on a fresh instance.
        CutViewActivityYakin done = Robolectric.buildActivity(CutViewActivityYakin.class, next).setup().get();
        done.findViewById(R.id.tvSuccess).performClick();
        Intent view = shadowOf(done).getNextStartedActivity();
        assertEquals(ViewFileActivityYakinIOn.class.getName(), view.getComponent().getClassName());
        // The viewer gets a Recording whose path is the saved cut.
        assertEquals(cuts[0].getPath(), ((Recording) view.getParcelableExtra("DATA_RECORD")).getFilePath());
        done = Robolectric.buildActivity(CutViewActivityYakin.class, next).setup().get();
        done.findViewById(R.id.ivHome).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownOrUnreadableContentShowsItsErrorAndOkCloses() throws Exception {
        // The real file cut to its first 40 bytes keeps the .m4a name, so it passes the extension
        // check and fails on reading instead.
        byte[] m4aHead = java.util.Arrays.copyOf(Files.readAllBytes(Paths.get("src/test/resources/rec.m4a")), 40);
        for (String name : new String[]{"notes.txt", "broken.m4a"}) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            Files.write(file.toPath(), name.endsWith("txt") ? "not a recording".getBytes() : m4aHead);
            CutAudioYakin activity = open(file);
            Dialog error = ShadowDialog.getLatestDialog();
            // The .txt file gets the bad-extension text followed by " txt", and the cut .m4a gets
            // the read error.
            assertEquals(name.endsWith("txt") ? activity.getString(R.string.bad_extension_error) + " txt" : activity.getString(R.string.read_error),
                    ((TextView) error.findViewById(R.id.title)).getText().toString());
            error.findViewById(R.id.btnOk).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void markersMoveByDragKeysAndToThePlayhead() throws Exception {
        CutAudioYakin activity = open();
        frame();
        WaveformView wave = CutAudioYakin.waveformView;
        View start = activity.findViewById(R.id.startmarker), end = activity.findViewById(R.id.endmarker);
        // The drag moves the start marker from x 100 to 164. At 8 frames of 128 ms that is 1.024
        // s, shown as 00:01:0.
        touch(start, 0, MotionEvent.ACTION_DOWN, 100);
        touch(start, 10, MotionEvent.ACTION_MOVE, 164); // 64 px = 8 frames at 8 px a frame
        touch(start, 20, MotionEvent.ACTION_UP, 164);
        assertEquals("00:01:0", text(activity, R.id.starttext));
        end.requestFocus();
        // With the end marker focused, eight held DPAD_LEFT presses and a release move it 11 px,
        // from 264 to 253. 253 px is 31.6 frames, about 4.05 s, shown as 00:04:0.
        for (int i = 0; i < 8; i++) activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("00:04:0", text(activity, R.id.endtext));
        assertEquals(264 - 11, wave.getEnd()); // held keys speed up: 5 steps of 1, 3 of 2

        pace(6400); // a tap plays from the tapped time; the start label then takes the playhead
        // The touch x is relative to the view, so the offset is added before converting to
        // milliseconds.
        int ms = wave.pixelsToMillisecs(128 + wave.getOffset());
        touch(wave, 0, MotionEvent.ACTION_DOWN, 128);
        touch(wave, 50, MotionEvent.ACTION_UP, 128);
        playUntil(6400);
        java.nio.ShortBuffer first = java.nio.ByteBuffer.wrap(played.toByteArray()).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // Samples are 16-bit stereo at 8 kHz, 16 shorts a millisecond, so the first eight shorts
        // played must be the eight at ms × 16.
        for (int i = 0; i < 8; i++) assertEquals(activity.soundFile.getSamples().get(ms * 16 + i), first.get(i)); // 8 kHz stereo
        activity.findViewById(R.id.mark_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // mark_start moves the start to the playhead, 200 ms past the tapped time once 6400 bytes
        // (0.2 s) have played.
        assertEquals(wave.millisecsToPixels(ms + 200), wave.getStart());
        activity.findViewById(R.id.play).performClick(); // stops; no countdown runs for a tap
        assertEquals(activity.getString(R.string.play), activity.findViewById(R.id.play).getContentDescription());
    }

    @Test
    public void playsFromTheStartMarkerAndStopsAtTheEndMarker() throws Exception {
        CutAudioYakin activity = open();
        frame();
        for (int id : new int[]{R.id.btn_up_start, R.id.btn_up_start, R.id.btn_down_end, R.id.btn_down_end}) {
            activity.findViewById(id).performClick(); // 62 .. 202 px: 0.992 s .. 3.232 s
        }
        View play = activity.findViewById(R.id.play);
        pace(6400); // 0.2 s of 8 kHz stereo
        play.performClick();
        playUntil(6400);
        frame();
        WaveformView wave = CutAudioYakin.waveformView;
        // After 0.2 s played from 0.992 s, the playback field stands at 1.192 s in pixels.
        assertEquals(wave.millisecsToPixels(992 + 200), (int) ReflectionHelpers.getField(wave, "playback"));
        java.nio.ShortBuffer first = java.nio.ByteBuffer.wrap(played.toByteArray()).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        for (int i = 0; i < 8; i++) assertEquals(activity.soundFile.getSamples().get(992 * 8 * 2 + i), first.get(i));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:01:9", text(activity, R.id.tvSeekbarTimeStart)); // the countdown's second, the start's tenths
        assertEquals(2, ((android.widget.SeekBar) activity.findViewById(R.id.seekBarDistance)).getProgress());
        for (int k = 2; k <= 12; k++) { // 0.992 s + 11 × 0.2 s is still short of 3.232 s
            // Each round lets another 0.2 s through. At k = 12 the allowance reaches 0.992 + 2.4 =
            // 3.392 s, past the end marker, so play stops, the button reads "play" again and
            // playback becomes -1.
            playUntil(k * 6400);
            frame();
            assertEquals(activity.getString(k < 12 ? R.string.stop : R.string.play), play.getContentDescription());
        }
        assertEquals(-1, (int) ReflectionHelpers.getField(wave, "playback"));
    }

    @Test
    public void closingTheScreenWhilePlayingLeavesNothingRunning() throws Exception {
        CutAudioYakin activity = open();
        activity.findViewById(R.id.play).performClick(); // plays, with the countdown running
        activity.findViewById(R.id.btnCancel).performClick();
        // After cancel, the screen goes through pause, stop and destroy. A next task time of zero
        // means the main looper has nothing pending, so the countdown did not outlive the screen.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void pinchZoomsDragScrollsAndAFlingGlides() throws Exception {
        CutAudioYakin activity = open();
        frame();
        WaveformView wave = CutAudioYakin.waveformView;
        View view = activity.findViewById(R.id.waveform);
        touch(view, 0, MotionEvent.ACTION_DOWN, 60);
        // A second finger goes down at x 240, with pointer index 1 shifted into the action.
        touch(view, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 240);
        // Each move spreads the fingers 12 px more. After ten moves they are at 0 and 300, 300 px
        // apart instead of 180, and the zoom doubles maxPos and the end to 528.
        for (int i = 1; i <= 10; i++) touch(view, 10 + 20 * i, MotionEvent.ACTION_MOVE, 60 - 6 * i, 240 + 6 * i);
        Thread.sleep(300); // longer than a tap
        touch(view, 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 300);
        touch(view, 310, MotionEvent.ACTION_UP, 0);
        assertEquals(2 * 264, wave.maxPos());
        assertEquals(2 * 264, wave.getEnd());
        // Sixty frames let the view settle before the offset is read.
        for (int i = 0; i < 60; i++) frame();
        int before = wave.getOffset();

        touch(view, 1000, MotionEvent.ACTION_DOWN, 200);
        // A drag from 200 to 100 moves the offset by exactly 100 while the finger is still down.
        touch(view, 1300, MotionEvent.ACTION_MOVE, 100);
        assertEquals(before + 100, wave.getOffset());
        Thread.sleep(300);
        touch(view, 1600, MotionEvent.ACTION_UP, 100);
        for (int i = 0; i < 60; i++) frame();
        int dragged = wave.getOffset();

        // A quick swipe of 100 px in 20 ms. The offset keeps growing over the following frames, so
        // the view glides on after the finger lifts.
        touch(view, 2000, MotionEvent.ACTION_DOWN, 250);
        touch(view, 2010, MotionEvent.ACTION_MOVE, 200);
        touch(view, 2020, MotionEvent.ACTION_UP, 150);
        frame();
        int glide = wave.getOffset();
        for (int i = 0; i < 60; i++) frame();
        assertTrue(dragged < glide && glide < wave.getOffset());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        CutAudioYakin activity = open();
        // Back opens the exit dialog and its cancel keeps the screen. The screen's own btCancel
        // then shows the same dialog, and its OK finishes the screen.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnDeleteCancel).performClick();
        assertTrue(!exit.isShowing() && !activity.isFinishing());
        activity.findViewById(R.id.btCancel).performClick();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btnOK).performClick();
        assertTrue(activity.isFinishing());
    }
}
