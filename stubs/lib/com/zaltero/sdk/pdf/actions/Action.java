// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;

public class Action extends Base {
    public static final int e_TypeUnknown = 0;
    public static final int e_TypeGoto = 1;
    public static final int e_TypeURI = 6;

    protected final int type;
    protected final String uri;
    protected final Destination destination;

    public Action(int type) {
        this(type, null, null);
    }

    protected Action(int type, String uri, Destination destination) {
        super(0, false);
        this.type = type;
        this.uri = uri;
        this.destination = destination;
    }

    public Action(Action other) {
        this(other.type, other.uri, other.destination);
    }

    public boolean isEmpty() {
        return type == e_TypeUnknown;
    }

    public int getType() throws PDFException {
        return type;
    }
}
