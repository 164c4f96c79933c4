package com.raldanix.voicerecorder.voicememos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.EnumMap;

/**
 * The start command (README): starts the app from the manifest's launcher activity on a phone
 * with Wi-Fi and walks a new user's path to Home, printing each screen and saving it as
 * target/screen-N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartAppTest {
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private int screens;

    /** A connected Wi-Fi network named "WIFI", as a phone on Wi-Fi reports it. */
    static void wifi() {
        // Robolectric skips NetworkInfo's static setup, whose state map the constructor reads
        EnumMap<NetworkInfo.DetailedState, NetworkInfo.State> states = new EnumMap<>(NetworkInfo.DetailedState.class);
        states.put(NetworkInfo.DetailedState.IDLE, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setStaticField(NetworkInfo.class, "stateMap", states);
        NetworkInfo info = ReflectionHelpers.callConstructor(NetworkInfo.class,
                from(int.class, ConnectivityManager.TYPE_WIFI), from(int.class, 0),
                from(String.class, "WIFI"), from(String.class, ""));
        shadowOf(info).setConnectionStatus(NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view, and "Allow" on the system's permission screen that it opened. */
    static void allow(Activity activity, View view) {
        view.performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        String[] names = asked.getStringArrayExtra(PERMISSION_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, new int[names.length]));
        idle();
    }

    /** Starts the activity the intent names, as the system would, and shows it. */
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        snap(activity);
        return activity;
    }

    private Activity next() throws Exception {
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private void snap(Activity activity) throws Exception {
        String name = "screen-" + ++screens + "-" + activity.getClass().getSimpleName();
        System.out.println("Screen " + screens + ": " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        decor.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void newUserReachesHome() throws Exception {
        wifi();
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity language = next();
        RecyclerView list = language.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        snap(language);
        language.findViewById(R.id.btn_done).performClick();
        Activity intro = next();
        for (int page = 1; page <= 3; page++) {
            intro.findViewById(R.id.btnStart).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (page < 3) snap(intro);
        }
        Activity permission = next();
        allow(permission, permission.findViewById(R.id.btn_allow_storage));
        allow(permission, permission.findViewById(R.id.btn_allow_voice));
        snap(permission);
        permission.findViewById(R.id.tvContinue).performClick();
        assertEquals("HomeActivity", next().getClass().getSimpleName());
    }
}
