// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.common;

public class Constants {
    public static final int e_ErrSuccess = 0;
    public static final int e_ErrFile = 1;
    public static final int e_ErrFormat = 2;
    public static final int e_ErrPassword = 3;
    public static final int e_ErrParam = 8;
    public static final int e_ErrOutOfMemory = 10;
}
