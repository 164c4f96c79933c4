/*
 * Binds an already inflated native-ad layout whose root is a shimmer container. It holds typed
 * references to the headline, body, call-to-action button, media view and content layout, plus
 * four plain companion views. bind resolves every child by id once, so later code reads the public
 * final fields instead of repeating lookups, and getRoot hands back the shimmer root. There is no
 * inflate method, so the layout is inflated elsewhere and its root is passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.MediaView;
import com.raldanix.voicerecorder.voicememos.R;

public final class NativeAdBinding2 implements androidx.viewbinding.ViewBinding {
  /**
   * Kept private and reached only through getRoot, typed as the shimmer container so callers need
   * no cast.
   */
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final AppCompatButton adCallToAction;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final RelativeLayout adUnitContent;

  @NonNull
  public final View viewAdMedia;

  @NonNull
  public final View viewBody;

  @NonNull
  public final View viewCallToAction;

  @NonNull
  public final View viewHeadLine;

  /**
   * Private so every instance comes from bind, which has already checked that none of these
   * arguments is null.
   */
  private NativeAdBinding2(@NonNull ShimmerFrameLayout rootView, @NonNull TextView adBody,
      @NonNull AppCompatButton adCallToAction, @NonNull TextView adHeadline,
      @NonNull MediaView adMedia, @NonNull RelativeLayout adUnitContent,
      @NonNull View viewAdMedia, @NonNull View viewBody, @NonNull View viewCallToAction,
      @NonNull View viewHeadLine) {
    this.rootView = rootView;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
    this.adMedia = adMedia;
    this.adUnitContent = adUnitContent;
    this.viewAdMedia = viewAdMedia;
    this.viewBody = viewBody;
    this.viewCallToAction = viewCallToAction;
    this.viewHeadLine = viewHeadLine;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView is cast to ShimmerFrameLayout only after all nine children are found, so a root of
   * another type passes every lookup and then fails with ClassCastException rather than the
   * missing-view message.
   */
  @NonNull
  public static NativeAdBinding2 bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first missing one is reported by its resource name.
    int id;
    // Each step stores the id before searching, so a null lookup breaks out with id naming that
    // view. For example, if ad_body is found but ad_call_to_action is not, id stays
    // R.id.ad_call_to_action and the message ends in <package>:id/ad_call_to_action.
    missingId: {
      id = R.id.ad_body;
      TextView adBody = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ad_body);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      AppCompatButton adCallToAction = (AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ad_call_to_action);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ad_headline);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView adMedia = (MediaView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ad_media);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.ad_unit_content;
      RelativeLayout adUnitContent = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ad_unit_content);
      if (adUnitContent == null) {
        break missingId;
      }

      id = R.id.view_ad_media;
      // Plain View lookups need no cast, so a widget of any type carrying this id is accepted.
      View viewAdMedia = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.view_ad_media);
      if (viewAdMedia == null) {
        break missingId;
      }

      id = R.id.view_body;
      View viewBody = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.view_body);
      if (viewBody == null) {
        break missingId;
      }

      id = R.id.view_call_to_action;
      View viewCallToAction = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.view_call_to_action);
      if (viewCallToAction == null) {
        break missingId;
      }

      id = R.id.view_head_line;
      View viewHeadLine = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.view_head_line);
      if (viewHeadLine == null) {
        break missingId;
      }

      return new NativeAdBinding2((ShimmerFrameLayout) rootView, adBody, adCallToAction, adHeadline,
          adMedia, adUnitContent, viewAdMedia, viewBody, viewCallToAction, viewHeadLine);
    }
    // Reached only through a break; getResourceName turns the numeric id back into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
