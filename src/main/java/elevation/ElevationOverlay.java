package elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/*
Beräknar ytfärger med elevation-överlägg. En högre höjd ger en högre
opacitet på överläggsfärgen (elevationOverlayColor). Om en accentfärg
(elevationOverlayAccentColor) är satt läggs den dessutom över med ett
fast alfavärde (ACCENT_ALPHA) när höjden ger ett överlägg.
Överlägget används bara när elevationOverlayEnabled är satt och färgen
är ytfärgen (colorSurface).
 */
public class ElevationOverlay {
    // Alfavärde (0–255) för accentöverlägget
    private static final int ACCENT_ALPHA = (int) Math.round(255 * 0.02f);
    private final int elevationColor;
    private final int accentColor;
    private final int surfaceColor;
    private final float displayDensity;
    private final boolean enabled;

    /**
     * Theme values are read once here. The fields are final, so a later theme change is not seen
     * by this instance.
     */
    public ElevationOverlay(Context context) {
        this(
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled,
                        false
                ),
                MaterialColors.getColor(context,
                        R.attr.elevationOverlayColor,
                        Color.TRANSPARENT
                ),
                MaterialColors.getColor(context,
                        R.attr.elevationOverlayAccentColor,
                        Color.TRANSPARENT
                ),
                MaterialColors.getColor(context, R.attr.colorSurface,
                        Color.TRANSPARENT
                ),
                context.getResources().getDisplayMetrics().density
        );
    }

    public ElevationOverlay(
            boolean enabled, int elevationColor, int accentColor,
            int backgroundColor, float displayDensity
    ) {
        this.enabled = enabled;
        this.elevationColor = elevationColor;
        this.accentColor = accentColor;
        this.surfaceColor = backgroundColor;
        this.displayDensity = displayDensity;
    }

    /*
    Beräknar överläggets alfa (0–1) utifrån höjden omräknad till dp.
    Värdet växer logaritmiskt och begränsas till högst 1.
     */
    public float calculateAlpha(float elevation) {
        // Zero or negative density or elevation gives no overlay. This check also prevents a
        // division by zero below.
        if (displayDensity <= 0 || elevation <= 0) {
            return 0;
        }
        float elevationDp = elevation / displayDensity;
        // Example: elevation 8 px at density 2 gives 4 dp, and log1p(4) ≈ 1.609, so alpha ≈ (7.24
        // + 2) / 100 ≈ 0.092.
        float alphaValue =
                ((4.5f * (float) Math.log1p(elevationDp)) + 2f) / 100f;
        // The cap only bites at very large heights, once log1p(dp) exceeds about 21.8.
        return Math.min(alphaValue, 1f);
    }

    /*
    Lägger överlägget på färgen (räknad som helt opak) och returnerar
    resultatet med färgens ursprungliga alfa.
     */
    public int compositeOverlay(int color, float elevation) {
        float alpha = calculateAlpha(elevation);
        // The input alpha is saved here and restored on return, so the blend runs on an opaque
        // colour.
        int alphaSurface = Color.alpha(color);
        int colorWithOverlay = MaterialColors.layer(
                ColorUtils.setAlphaComponent(color, 255),
                elevationColor, alpha
        );
        // The accent layer is added only when the height produced an overlay. A transparent accent
        // means no accent layer.
        if (alpha > 0.0f && accentColor != Color.TRANSPARENT) {
            colorWithOverlay =
                    MaterialColors.layer(colorWithOverlay,
                            ColorUtils.setAlphaComponent(accentColor, ACCENT_ALPHA)
                    );
        }

        return ColorUtils.setAlphaComponent(colorWithOverlay, alphaSurface);
    }

    public int overlayIfEnabled(int color, float elevation) {
        // Colours other than the theme surface pass through unchanged, even when the overlay is
        // enabled.
        if (enabled && isSurfaceColor(color)) {
            return compositeOverlay(color, elevation);
        }
        return color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Ytfärgen med överlägg för den givna höjden
    public int getSurfaceWithElevation(float elevation) {
        return overlayIfEnabled(surfaceColor, elevation);
    }

    // kontrollera om färgen (utan hänsyn till alfa) är ytfärgen
    private boolean isSurfaceColor(int color) {
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }
}
