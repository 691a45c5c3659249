// Stand-in for NanoTeX's LaTeX entry point (io.nano.tex, a native renderer with no Maven artifact). A renderer
// gets a plain stand-in here: parse() gives a TeXRender that draws the formula's source text.
package io.nano.tex;

import android.content.Context;

public final class LaTeX {
    private static final LaTeX INSTANCE = new LaTeX();

    private boolean initialized;

    private LaTeX() {
    }

    public static LaTeX instance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public TeXRender parse(String src, int width, float textSize, float lineSpace, int fgColor) {
        return new TeXRender(src, width, textSize, fgColor);
    }
}
