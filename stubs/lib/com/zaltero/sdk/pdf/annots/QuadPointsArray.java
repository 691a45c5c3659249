// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf.annots;

import java.util.ArrayList;
import java.util.List;

public class QuadPointsArray {
    private final List<QuadPoints> items = new ArrayList<>();

    public int getSize() {
        return items.size();
    }

    public QuadPoints getAt(int index) {
        return items.get(index);
    }

    public void add(QuadPoints quadPoints) {
        items.add(quadPoints);
    }
}
