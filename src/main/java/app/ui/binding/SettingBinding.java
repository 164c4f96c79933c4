/*
 * Holds typed references to the settings screen's controls, rooted in a RelativeLayout: seven
 * RelativeLayout rows, an about row, a LinearLayout group, a recording switch and two text labels.
 * Instances come from inflate, which creates the layout and then delegates to bind, or from bind
 * directly on an existing view. Both paths end in the same all-or-nothing lookup. The fields never
 * change after construction, so they always point into the tree that was bound.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.raldanix.voicerecorder.voicememos.R;

public final class SettingBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Private and exposed only through getRoot, typed as RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout btnEncoding;

  @NonNull
  public final RelativeLayout btnFeeback;

  @NonNull
  public final RelativeLayout btnLanguage;

  @NonNull
  public final RelativeLayout btnMoreApp;

  @NonNull
  public final RelativeLayout btnPolicy;

  @NonNull
  public final RelativeLayout btnQuality;

  @NonNull
  public final RelativeLayout btnShareApp;

  @NonNull
  public final LinearLayout layoutSettingsOther;

  @NonNull
  public final RelativeLayout settingsItemAbout;

  @NonNull
  public final SwitchCompat swRecording;

  @NonNull
  public final TextView tvMoreApp;

  @NonNull
  public final TextView tvVersionApp;

  /**
   * Private so that instances exist only after bind has found every child.
   */
  private SettingBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout btnEncoding,
      @NonNull RelativeLayout btnFeeback, @NonNull RelativeLayout btnLanguage,
      @NonNull RelativeLayout btnMoreApp, @NonNull RelativeLayout btnPolicy,
      @NonNull RelativeLayout btnQuality, @NonNull RelativeLayout btnShareApp,
      @NonNull LinearLayout layoutSettingsOther, @NonNull RelativeLayout settingsItemAbout,
      @NonNull SwitchCompat swRecording, @NonNull TextView tvMoreApp,
      @NonNull TextView tvVersionApp) {
    this.rootView = rootView;
    this.btnEncoding = btnEncoding;
    this.btnFeeback = btnFeeback;
    this.btnLanguage = btnLanguage;
    this.btnMoreApp = btnMoreApp;
    this.btnPolicy = btnPolicy;
    this.btnQuality = btnQuality;
    this.btnShareApp = btnShareApp;
    this.layoutSettingsOther = layoutSettingsOther;
    this.settingsItemAbout = settingsItemAbout;
    this.swRecording = swRecording;
    this.tvMoreApp = tvMoreApp;
    this.tvVersionApp = tvVersionApp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No-parent form: the inflated root gets no layout params from a parent and is left detached, so
   * the caller must attach it.
   */
  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false is always passed, so the inflater uses parent only to build layout params. Attaching
    // is done by hand below, which keeps the inflated root, not the parent, as the view handed to
    // bind.
    View root = inflater.inflate(R.layout.fragment_setting_new_yakin, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Performs twelve lookups in field order and casts rootView to RelativeLayout only at the end,
   * so a root of another type passes every lookup and then fails with ClassCastException.
   */
  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first missing one is reported by its resource name.
    int id;
    // If several ids are absent, only the earliest in this sequence is reported. For example, with
    // both btnQuality and tvVersionApp missing, the break happens at btnQuality and tvVersionApp
    // is never searched.
    missingId: {
      id = R.id.btnEncoding;
      // A view that has this id but a different class throws ClassCastException on the cast
      // instead of reaching the missing-view message; the same holds for every cast lookup below.
      RelativeLayout btnEncoding = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btnEncoding);
      if (btnEncoding == null) {
        break missingId;
      }

      id = R.id.btnFeeback;
      RelativeLayout btnFeeback = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btnFeeback);
      if (btnFeeback == null) {
        break missingId;
      }

      id = R.id.btnLanguage;
      RelativeLayout btnLanguage = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btnLanguage);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.btnMoreApp;
      RelativeLayout btnMoreApp = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btnMoreApp);
      if (btnMoreApp == null) {
        break missingId;
      }

      id = R.id.btnPolicy;
      RelativeLayout btnPolicy = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btnPolicy);
      if (btnPolicy == null) {
        break missingId;
      }

      id = R.id.btnQuality;
      RelativeLayout btnQuality = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btnQuality);
      if (btnQuality == null) {
        break missingId;
      }

      id = R.id.btnShareApp;
      RelativeLayout btnShareApp = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btnShareApp);
      if (btnShareApp == null) {
        break missingId;
      }

      id = R.id.layout_settings_other;
      LinearLayout layoutSettingsOther = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.layout_settings_other);
      if (layoutSettingsOther == null) {
        break missingId;
      }

      id = R.id.settings_item_about;
      RelativeLayout settingsItemAbout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.settings_item_about);
      if (settingsItemAbout == null) {
        break missingId;
      }

      id = R.id.swRecording;
      SwitchCompat swRecording = (SwitchCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.swRecording);
      if (swRecording == null) {
        break missingId;
      }

      id = R.id.tvMoreApp;
      TextView tvMoreApp = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvMoreApp);
      if (tvMoreApp == null) {
        break missingId;
      }

      id = R.id.tvVersionApp;
      TextView tvVersionApp = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvVersionApp);
      if (tvVersionApp == null) {
        break missingId;
      }

      return new SettingBinding((RelativeLayout) rootView, btnEncoding, btnFeeback, btnLanguage,
          btnMoreApp, btnPolicy, btnQuality, btnShareApp, layoutSettingsOther, settingsItemAbout,
          swRecording, tvMoreApp, tvVersionApp);
    }
    // Reached only through a break, with id still holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
