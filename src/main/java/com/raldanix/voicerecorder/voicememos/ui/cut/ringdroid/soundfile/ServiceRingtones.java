/*
 * Runs a started, unbound service that puts itself in the foreground as soon as it is created and
 * stays registered with the default EventBus until it is destroyed. onCreate picks one of two
 * start paths by API level. Each path builds an ongoing high-priority notification titled with the
 * app name and sets the shared static foregroundStarted flag before calling startForeground. On
 * API 26 and later a notification channel is created first; below that, NotificationCompat ignores
 * the channel id given to the builder.
 */
package com.raldanix.voicerecorder.voicememos.ui.cut.ringdroid.soundfile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.raldanix.voicerecorder.voicememos.R;

import org.greenrobot.eventbus.EventBus;

public class ServiceRingtones extends Service {

    /**
     * Id used only by the pre-Oreo path; the Oreo path passes 2 to startForeground, so the two
     * paths post under different ids.
     */
    public static int notificationId = 111;
    /**
     * Set by both start paths; onDestroy does not clear it.
     */
    public static boolean foregroundStarted;
    NotificationManager notificationManager;
    NotificationCompat.Builder builder;

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundOreo() {
        foregroundStarted = true;
        String channelId = getString(R.string.app_name);
        String channelName = "My Background Service";
        // The channel id is the app name string, the same id the legacy path hands its builder.
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not make a second one, so a repeated
        // onCreate reuses it.
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_lang_ger)
                .setAutoCancel(false)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.mesage_notifi))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }

    private void startForegroundLegacy() {
        foregroundStarted = true;
        builder = new NotificationCompat.Builder(this, getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_lang_ger)
                .setAutoCancel(false)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.mesage_notifi));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        Notification notification = builder.build();
        // Looked up once and cached in the field; later calls keep the existing manager.
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        startForeground(notificationId, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, which is why the start path is chosen
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundOreo();
        else
            startForegroundLegacy();
        // Paired with unregister in onDestroy, on the same instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the Service default start mode unchanged; the intent is not read.
        return super.onStartCommand(intent, flags, startId);
    }
}
