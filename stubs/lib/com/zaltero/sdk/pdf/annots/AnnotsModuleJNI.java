// Stand-in for the native bridge (a SWIG JNI module) of the renamed commercial PDF SDK under com.zaltero.sdk,
// which no registry serves. A PDF engine gets a plain stand-in here: no native engine is loaded, and each
// call answers as an engine with nothing in it would: no object (a 0 handle), no value, nothing done.
// The wrapper objects that the SDK's own classes pass along are taken as Object.
package com.zaltero.sdk.pdf.annots;

public class AnnotsModuleJNI {
    public static long Sound_SWIGUpcast(long jarg1) { return 0L; }
    public static int Sound_getBits(long jarg1, Object jarg2) { return 0; }
    public static int Sound_getChannelCount(long jarg1, Object jarg2) { return 0; }
    public static String Sound_getCompressionFormat(long jarg1, Object jarg2) { return null; }
    public static long Sound_getFileSpec(long jarg1, Object jarg2) { return 0L; }
    public static int Sound_getSampleEncodingFormat(long jarg1, Object jarg2) { return 0; }
    public static float Sound_getSamplingRate(long jarg1, Object jarg2) { return 0f; }
    public static long Sound_getSoundStream(long jarg1, Object jarg2) { return 0L; }
    public static void delete_Sound(long jarg1) { }
    public static long new_Sound__SWIG_0() { return 0L; }
    public static long new_Sound__SWIG_1(long jarg1, Annot jarg2) { return 0L; }
}
