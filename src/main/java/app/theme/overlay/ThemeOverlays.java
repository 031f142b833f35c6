package app.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import me.pelmevex.hiplayer.R;

public class ThemeOverlays {
    /**
     * Entries are read back by position: index 0 is android:theme, index 1 is the app theme
     * attribute.
     */
    public static final int[] themeAttrs = {
            android.R.attr.theme,
            R.attr.theme
    };

    public static final int[] overlayAttrs = {
            R.attr.materialThemeOverlay
    };

    // Wraps the context with the materialThemeOverlay style unless it is already applied,
    // then re-applies the view's own theme on top of it.
    public static Context wrapWithOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context resolvedContext = context;

        // The overlay is resolved from the view attributes and the default style, so a style can
        // supply it as well.
        TypedArray overlayAttrsTypedArray = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int materialThemeOverlayId = overlayAttrsTypedArray.getResourceId(0, 0);
        overlayAttrsTypedArray.recycle();

        boolean wrapped = false;
        // A ContextThemeWrapper whose theme already equals the overlay id is returned as is and not
        // wrapped a second time.
        if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper contextThemeWrapper  = (ContextThemeWrapper) context;
            wrapped = contextThemeWrapper.getThemeResId() == materialThemeOverlayId;
        }

        if (materialThemeOverlayId != 0 && !wrapped) {
            resolvedContext = new ContextThemeWrapper(context, materialThemeOverlayId);
            TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
            int androidThemeResId = a.getResourceId(0, 0);

            int appThemeResId = a.getResourceId(1, 0);

            a.recycle();
            // android:theme wins when both attributes are set.
            int themeResId = androidThemeResId != 0 ? androidThemeResId : appThemeResId;

            if (themeResId != 0) {
                // Forced, so the view's own theme overrides any values the overlay set.
                resolvedContext.getTheme().applyStyle(themeResId, true);
            }
        }

        return resolvedContext;
    }
}
