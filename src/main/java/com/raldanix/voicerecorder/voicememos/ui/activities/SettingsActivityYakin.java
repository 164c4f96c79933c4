/*
 * Shows a settings screen by placing SettingsFragment2 into R.id.container with the platform
 * fragment manager, and applies the same immersive flags as the main screen, reapplying them
 * whenever focus returns. The toolbar home item goes back the same way the system back button
 * does.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.raldanix.voicerecorder.voicememos.R;

import app.ads.AppInitializer;

import settings.SettingsFragment2;

public class SettingsActivityYakin extends  AppCompatActivity  {

    public void setImmersiveMode(Window window) {
        if (window != null) {
            View decorView = window.getDecorView();
            fullScreenImmersive(decorView);
        }
    }

    public void fullScreenImmersive(View view) {
        //Immersive mode
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences_yakin);

        // Unlike the main activity, initialization runs after the content view is set.
        AppInitializer.initialize(getBaseContext());
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        ConstraintLayout toolbar = findViewById(R.id.toolbar);

        // Uses the platform getFragmentManager, not the support one. Using replace means a
        // fragment restored into the container after recreation is swapped out rather than
        // stacked.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, new SettingsFragment2())
                .commit();




    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is consumed here by returning true after going back; every other item goes
        // to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setImmersiveMode(getWindow());
        }
    }

}
