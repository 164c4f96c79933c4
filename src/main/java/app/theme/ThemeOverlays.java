/*
 * Wraps a view's context in the theme named by materialThemeOverlay, then layers the view's
 * android:theme or app:theme on top. Returns the same context when no overlay is set, or when the
 * context is already wrapped with that theme.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlays {

    /**
     * Returns android:theme when set, otherwise app:theme; 0 means neither is set.
     */
    private static int readThemeOverlay(@NonNull Context context, AttributeSet attrs) {
        // Indexes 0 and 1 below follow the order of themeAttrs: android:theme, then app:theme.
        final TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        final int themeRes = a.getResourceId(0, 0);
        final int appThemeOverlayRes = a.getResourceId(1, 0);
        // TypedArray instances are pooled, so each one must be recycled once its values are read.
        a.recycle();
        return themeRes == 0 ? appThemeOverlayRes : themeRes;
    }

    private static int readStyleResource(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a =
                context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        // The value is resolved from attrs, then defStyleAttr, then defStyleRes, and is 0 when
        // none of them sets materialThemeOverlay.
        final int themeRes = a.getResourceId(0, 0);
        a.recycle();
        return themeRes;
    }

    @NonNull
    public static Context wrapContext(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final int themeResId = readStyleResource(context, attrs, defStyleAttr, defStyleRes);
        // Avoids adding a second wrapper when the context already carries this exact theme.
        final boolean themeAlreadySet = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeResId;
        if (themeResId == 0 || themeAlreadySet) {
            return context;
        }
        Context themedContext = new ContextThemeWrapper(context, themeResId);
        // Read from the caller's context, not themedContext, and applied with force so it overrides the
        // wrapped theme.
        int overlay = readThemeOverlay(context, attrs);
        if(overlay != 0) {
            themedContext.getTheme().applyStyle(overlay, true);
        }
        return themedContext;
    }

    private static final int[] themeAttrs = {
            android.R.attr.theme, R.attr.theme};
    private static final int[] styleAttrs = {
            R.attr.materialThemeOverlay};
}
