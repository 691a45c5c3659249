// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.common.fxcrt;

import java.util.ArrayList;
import java.util.List;

public class RectFArray {
    private final List<RectF> rects = new ArrayList<>();

    public int getSize() {
        return rects.size();
    }

    public RectF getAt(int index) {
        return rects.get(index);
    }

    public void add(RectF rect) {
        rects.add(rect);
    }
}
