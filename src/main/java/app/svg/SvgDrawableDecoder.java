/*
 * Markwon media decoder that turns an SVG stream into a bitmap drawable. It parses the stream with
 * AndroidSVG, rasterises it at the document size scaled by display density, and wraps the result
 * in a BitmapDrawable. Construction fails fast when SVG support is absent.
 */
package app.svg;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;

import io.noties.markwon.image.MediaDecoder;
import io.noties.markwon.image.svg.SvgSupport;

public class SvgDrawableDecoder extends MediaDecoder {

    private final Resources resources;

    SvgDrawableDecoder(Resources resources) {
        this.resources = resources;
        // Throws IllegalStateException when AndroidSVG is unavailable, so an instance can exist
        // only when decoding is possible.
        ensureSupported();
    }

    private static void ensureSupported() {
        if (!SvgSupport.hasSvgSupport()) {
            throw new IllegalStateException("SVG decoding needs com.caverock:androidsvg on the class path");
        }
    }

    public static SvgDrawableDecoder createForSystem() {
        // Uses the system Resources, so scaling follows the system display density.
        return create(Resources.getSystem());
    }

    public static SvgDrawableDecoder create(Resources resources) {
        return new SvgDrawableDecoder(resources);
    }

    @Override
    public Drawable decode(String url, InputStream inputStream) {

        SVG svg;
        try {
            svg = SVG.getFromInputStream(inputStream);
        } catch (SVGParseException e) {
            // Parse errors are rethrown unchecked because decode declares no checked exceptions.
            throw new IllegalStateException("Exception decoding SVG", e);
        }

        float svgWidth = svg.getDocumentWidth();
        float svgHeight = svg.getDocumentHeight();
        float scaleDensity = resources.getDisplayMetrics().density;
        // Pixel size is the document size times density, rounded to the nearest pixel; for
        // example, 100×50 at density 2.75 gives 275.5 and 138.0, so 275×138. ARGB_4444 uses two
        // bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap((int) (svgWidth * scaleDensity + .5f), (int) (svgHeight * scaleDensity + .5f),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the SVG draw in document units while filling the enlarged
        // bitmap.
        canvas.scale(scaleDensity, scaleDensity);
        svg.renderToCanvas(canvas);

        return new BitmapDrawable(resources, bitmap);
    }

    @Override
    public Collection<String> supportedTypes() {
        // Only image/svg+xml content is routed to this decoder.
        return Collections.singleton("image/svg+xml");
    }
}
