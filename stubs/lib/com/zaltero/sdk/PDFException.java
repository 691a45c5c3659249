// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk;

public class PDFException extends Exception {
    private final int lastError;

    public PDFException(int errorCode) {
        super("PDF error " + errorCode);
        this.lastError = errorCode;
    }

    public int getLastError() {
        return lastError;
    }
}
