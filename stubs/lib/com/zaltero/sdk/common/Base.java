// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.common;

public class Base {
    protected transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public Base(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(Base obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }
}
