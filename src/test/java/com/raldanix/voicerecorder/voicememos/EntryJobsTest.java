/*
 * Drives the app's entry screens under Robolectric: the splash without Wi-Fi, a failing update
 * check, a shared content URI reaching the viewer, the permission screen, Home's tiles and
 * permission dialog, and the back-press flow. Tests that tap Home first get it from home(), which
 * moves the main looper's clock on. Wi-Fi and permission grants come from StartAppTest's helpers.
 * Each tab is checked through the Intent Home starts, not by running the tab's screen.
 */
package com.raldanix.voicerecorder.voicememos;

import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import app.ads.AdLoadListener;
import app.ads.InAppUpdateManager;
import app.recording.Recording;
import com.raldanix.voicerecorder.voicememos.ui.activities.HomeActivity;
import com.raldanix.voicerecorder.voicememos.ui.activities.PermissionActivity;
import com.raldanix.voicerecorder.voicememos.ui.activities.SplashActivityYakin;
import com.raldanix.voicerecorder.voicememos.ui.activities.ViewFileActivityYakinIOnTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    /**
     * Every test that taps Home builds it here; without the idle, the first performClick would
     * fall inside the listener's one-second guard.
     */
    private static HomeActivity home() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // a phone has been up for more than SafeClickListener's one second; Robolectric's clock starts at 0.1 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    /**
     * Reads the next Intent Home started and checks that it names MainActivityYakin with the tab
     * under "index_tab". The default of -1 makes a missing extra fail instead of passing as tab 0.
     */
    private static void assertOpensTab(HomeActivity home, int tab) {
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.raldanix.voicerecorder.voicememos.ui.activities.MainActivityYakin", started.getComponent().getClassName());
        assertEquals(tab, started.getIntExtra("index_tab", -1));
    }

    @Test
    public void offlineSplashCloses() {
        SplashActivityYakin splash = Robolectric.setupActivity(SplashActivityYakin.class);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedUpdateCheckLetsTheSplashGoOn() {
        // A one-element array lets the anonymous listener record the callback, since a captured
        // local must be effectively final.
        boolean[] completed = {false};
        new InAppUpdateManager(Robolectric.setupActivity(HomeActivity.class), true, new AdLoadListener() {
            @Override public void onComplete() { completed[0] = true; }
            @Override public void onCancelled() {}
        });
        // Five seconds of main-looper time let the check fail and report back. Only onComplete
        // sets the flag, so a cancel would fail the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(completed[0]);
    }

    @Test
    public void sharedFileWithoutDurationOpensInTheViewer() {
        // The offline splash closes, so Wi-Fi is set up first.
        StartAppTest.wifi();
        // Registers ViewFileActivityYakinIOnTest.OtherApp under the authority "other.app", so the
        // content URI below resolves to a provider outside the app.
        Robolectric.setupContentProvider(ViewFileActivityYakinIOnTest.OtherApp.class, "other.app");
        Uri uri = Uri.parse("content://other.app/audio/8");
        // The shadow retriever gets a title for this URI but no duration, which is the case this
        // test covers. The Recording passed on must take its name from that title.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                MediaMetadataRetriever.METADATA_KEY_TITLE, "Clip");
        Robolectric.buildActivity(SplashActivityYakin.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Reads the last activity started anywhere in the app and takes the Recording it carries
        // under "DATA_RECORD".
        Recording clip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra("DATA_RECORD");
        assertEquals("Clip", clip.getName());
    }

    @Test
    public void permissionScreenContinuesOnlyWhenBothAreGranted() {
        // No permissions are granted, so Continue must start nothing and leave the screen open.
        PermissionActivity permission = Robolectric.setupActivity(PermissionActivity.class);
        permission.findViewById(R.id.tvContinue).performClick();
        assertNull(shadowOf(permission).getNextStartedActivity());
        assertFalse(permission.isFinishing());
    }

    @Test
    public void homeTilesOpenTheirTabs() {
        // Both permissions are granted up front, so each tile opens its tab with no dialog in
        // between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_MEDIA_AUDIO, RECORD_AUDIO);
        HomeActivity home = home();
        // Array order is tab order: Record 0, File 1, Schedule 2, Setting 3.
        int[] tiles = {R.id.clRecord, R.id.clFile, R.id.clSchedule, R.id.clSetting};
        for (int tab = 0; tab < tiles.length; tab++) {
            home.findViewById(tiles[tab]).performClick();
            assertOpensTab(home, tab);
        }
    }

    @Test
    public void missingPermissionsAskedInDialogThenTabOpens() {
        // Nothing is granted here, so the Record tile shows the permission dialog before opening
        // its tab.
        HomeActivity home = home();
        home.findViewById(R.id.clRecord).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // allow taps the dialog's storage button, grants what the system request named and feeds
        // the result back to Home.
        StartAppTest.allow(home, dialog.findViewById(R.id.btnPermissionStorage));
        assertTrue(dialog.isShowing()); // the microphone step
        assertEquals(home.getString(R.string.permission_record_rationale), message(dialog));
        StartAppTest.allow(home, dialog.findViewById(R.id.btnPermissionAudio));
        assertOpensTab(home, 0);
        // later, with storage revoked, the files tile's dialog starts from its own message
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_MEDIA_AUDIO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.clFile).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(home.getString(R.string.permission_message), message(ShadowDialog.getLatestDialog()));
    }

    /**
     * Reads the dialog's message, which differs between the storage step and the microphone step.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvPermissionMessage)).getText().toString();
    }

    @Test
    public void backShowsRateThenExitAndYesCloses() {
        HomeActivity home = home();
        // The fragment transaction for the first back press runs only once the looper idles; the
        // second back press opens the exit dialog.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("SaveVoiceActivity"));
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
