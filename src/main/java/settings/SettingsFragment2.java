package settings;

import android.app.Fragment;

/**
 * The framework fragment SettingsActivityYakin places in its container. Nothing in the app gives
 * it content or calls it, so it adds no view of its own.
 */
public class SettingsFragment2 extends Fragment {
}
