/*
 * Binds a native ad layout whose root is a ShimmerFrameLayout, exposing its advertiser, icon,
 * body, call-to-action, headline, media, container and label views as typed fields. bind looks up
 * nine children by id in a fixed order. It either returns a binding holding all of them or throws
 * a NullPointerException naming the first one it could not find. The caller passes an already
 * inflated root, and getRoot hands that same root back.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.MediaView;
import com.raldanix.voicerecorder.voicememos.R;

public final class NativeAdBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Same object as shimmerRoot; getRoot returns it as the binding's root.
     */
    @NonNull
    private final ShimmerFrameLayout rootView;
    @NonNull
    public final TextView adAdvertiser;
    @NonNull
    public final AppCompatImageView adAppIcon;
    @NonNull
    public final TextView adBody;
    @NonNull
    public final TextView adCallToAction;
    @NonNull
    public final TextView adHeadline;
    @NonNull
    public final MediaView adMedia;
    @NonNull
    public final RelativeLayout adUnitContent;
    @NonNull
    public final LinearLayout llContainer;
    /**
     * Not looked up by id: it is the root view itself, cast in bind.
     */
    @NonNull
    public final ShimmerFrameLayout shimmerRoot;
    @NonNull
    public final TextView tvLabel;

    private NativeAdBinding(@NonNull ShimmerFrameLayout rootView, @NonNull TextView adAdvertiser, @NonNull AppCompatImageView adAppIcon, @NonNull TextView adBody, @NonNull TextView adCallToAction, @NonNull TextView adHeadline, @NonNull MediaView adMedia, @NonNull RelativeLayout adUnitContent, @NonNull LinearLayout llContainer, @NonNull ShimmerFrameLayout shimmerRoot, @NonNull TextView tvLabel) {
        this.rootView = rootView;
        this.adAdvertiser = adAdvertiser;
        this.adAppIcon = adAppIcon;
        this.adBody = adBody;
        this.adCallToAction = adCallToAction;
        this.adHeadline = adHeadline;
        this.adMedia = adMedia;
        this.adUnitContent = adUnitContent;
        this.llContainer = llContainer;
        this.shimmerRoot = shimmerRoot;
        this.tvLabel = tvLabel;
    }

    @Override
    @NonNull
    public ShimmerFrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static NativeAdBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so when one fails the code falls through with id still
        // naming that view, and the exception below reports its resource name. Example: if
        // ad_media is absent, the five earlier lookups succeed and the message names ad_media.
        int id = R.id.ad_advertiser;
        TextView adAdvertiser = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (adAdvertiser != null) {
            id = R.id.ad_app_icon;
            AppCompatImageView adAppIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adAppIcon != null) {
                id = R.id.ad_body;
                TextView adBody = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (adBody != null) {
                    id = R.id.ad_call_to_action;
                    TextView adCallToAction = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (adCallToAction != null) {
                        id = R.id.ad_headline;
                        TextView adHeadline = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (adHeadline != null) {
                            id = R.id.ad_media;
                            MediaView adMedia = (MediaView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (adMedia != null) {
                                id = R.id.ad_unit_content;
                                RelativeLayout adUnitContent = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (adUnitContent != null) {
                                    id = R.id.ll;
                                    LinearLayout llContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (llContainer != null) {
                                        // Casts the root only after the first eight children were
                                        // found, so a root that is not a ShimmerFrameLayout throws
                                        // ClassCastException even when every child exists.
                                        ShimmerFrameLayout shimmerRoot = (ShimmerFrameLayout) rootView;
                                        id = R.id.tv;
                                        TextView tvLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (tvLabel != null) {
                                            // shimmerRoot is passed twice, once as the binding
                                            // root and once as the shimmerRoot field.
                                            return new NativeAdBinding(shimmerRoot, adAdvertiser, adAppIcon, adBody, adCallToAction, adHeadline, adMedia, adUnitContent, llContainer, shimmerRoot, tvLabel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName throws Resources.NotFoundException if the id has no resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
