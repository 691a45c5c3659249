// Stand-in for the native bridge (a SWIG JNI module) of the renamed commercial PDF SDK under com.zaltero.sdk,
// which no registry serves. A PDF engine gets a plain stand-in here: no native engine is loaded, and each
// call answers as an engine with nothing in it would: no object (a 0 handle), no value, nothing done.
// The wrapper objects that the SDK's own classes pass along are taken as Object.
package com.zaltero.sdk.pdf;

public class SignatureModuleJNI {
    public static long TimeStampServerMgr_addServer(String jarg1, String jarg2, String jarg3, String jarg4) { return 0L; }
    public static long TimeStampServerMgr_getDefaultServer() { return 0L; }
    public static long TimeStampServerMgr_getServer(int jarg1) { return 0L; }
    public static int TimeStampServerMgr_getServerCount() { return 0; }
    public static int TimeStampServerMgr_getServerIndex(long jarg1, Object jarg2) { return 0; }
    public static int TimeStampServerMgr_initialize() { return 0; }
    public static void TimeStampServerMgr_release() { }
    public static void TimeStampServerMgr_removeServer__SWIG_0(int jarg1) { }
    public static void TimeStampServerMgr_removeServer__SWIG_1(long jarg1, Object jarg2) { }
    public static void TimeStampServerMgr_setDefaultServer__SWIG_0(int jarg1) { }
    public static void TimeStampServerMgr_setDefaultServer__SWIG_1(long jarg1, Object jarg2) { }
    public static long TimeStampServer_SWIGUpcast(long jarg1) { return 0L; }
    public static byte[] TimeStampServer_getTimeStampMessage(long jarg1, Object jarg2) { return null; }
    public static boolean TimeStampServer_isEmpty(long jarg1, Object jarg2) { return false; }
    public static int TimeStampServer_sendTimeStampRequest(long jarg1, Object jarg2, byte[] jarg3) { return 0; }
    public static void delete_TimeStampServer(long jarg1) { }
    public static void delete_TimeStampServerMgr(long jarg1) { }
    public static long new_TimeStampServer(long jarg1, Object jarg2) { return 0L; }
    public static long new_TimeStampServerMgr() { return 0L; }
}
