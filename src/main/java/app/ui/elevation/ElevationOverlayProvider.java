/*
 * Reads theme attributes from a Context once, at construction: whether elevation overlays are
 * enabled, and the overlay, accent and surface colors. Absent attributes fall back to the defaults
 * passed, false or 0. It also records the display density, the dp-to-pixel scale factor. All
 * fields are final, so the values reflect the theme at creation time.
 */
package app.ui.elevation;

import app.support.AppUtils;

import app.hashtable.CommonUtils;

import android.content.Context;

import com.tellalia.httpinterceptor.R;

public final class ElevationOverlayProvider {

    /**
     * Math.round(5.1) evaluates to 5.
     */
    public static final int DEFAULT_ROUNDING = (int) Math.round(5.1d);

    public final int overlayColor;
    public final int overlayAccentColor;
    public final int surfaceColor;
    public final boolean elevationOverlayEnabled;
    public final float displayDensity;

    public ElevationOverlayProvider(Context context) {
        this.elevationOverlayEnabled = AppUtils.getThemeBoolean(
            context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = CommonUtils.resolveIntAttr(
            context, R.attr.elevationOverlayColor, 0);
        this.overlayAccentColor = CommonUtils.resolveIntAttr(
            context, R.attr.elevationOverlayAccentColor, 0);
        this.surfaceColor = CommonUtils.resolveIntAttr(
            context, R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }
}
