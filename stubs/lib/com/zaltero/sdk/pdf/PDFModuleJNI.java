// Stand-in for the native bridge (a SWIG JNI module) of the renamed commercial PDF SDK under com.zaltero.sdk,
// which no registry serves. A PDF engine gets a plain stand-in here: no native engine is loaded, and each
// call answers as an engine with nothing in it would: no object (a 0 handle), no value, nothing done.
// The wrapper objects that the SDK's own classes pass along are taken as Object.
package com.zaltero.sdk.pdf;

public class PDFModuleJNI {
    /**
     * Gives 0 for any handle passed in, unlike a SWIG upcast, which returns the base-class pointer
     * of the object it is given.
     */
    public static long HeaderFooterContentGenerator_SWIGUpcast(long jarg1) { return 0L; }
    public static void HeaderFooterContentGenerator_addDate(long jarg1, Object jarg2, int jarg3) { }
    public static void HeaderFooterContentGenerator_addPageNumber(long jarg1, Object jarg2, int jarg3) { }
    public static void HeaderFooterContentGenerator_addString(long jarg1, Object jarg2, String jarg3) { }
    public static void HeaderFooterContentGenerator_clear(long jarg1, Object jarg2) { }
    public static String HeaderFooterContentGenerator_generateContent(long jarg1, Object jarg2) { return null; }
    public static boolean HeaderFooterContentGenerator_isEmpty(long jarg1, Object jarg2) { return false; }
    /**
     * Each _get in this stub returns a fixed null, 0, 0f or false, and each _set ignores its
     * value, so nothing set is ever read back. SWIG's member-variable accessors, by contrast,
     * store into and read from the field of the native object.
     */
    public static String HeaderFooterContent_footer_center_content_get(long jarg1, Object jarg2) { return null; }
    public static void HeaderFooterContent_footer_center_content_set(long jarg1, Object jarg2, String jarg3) { }
    public static String HeaderFooterContent_footer_left_content_get(long jarg1, Object jarg2) { return null; }
    public static void HeaderFooterContent_footer_left_content_set(long jarg1, Object jarg2, String jarg3) { }
    public static String HeaderFooterContent_footer_right_content_get(long jarg1, Object jarg2) { return null; }
    public static void HeaderFooterContent_footer_right_content_set(long jarg1, Object jarg2, String jarg3) { }
    public static String HeaderFooterContent_header_center_content_get(long jarg1, Object jarg2) { return null; }
    public static void HeaderFooterContent_header_center_content_set(long jarg1, Object jarg2, String jarg3) { }
    public static String HeaderFooterContent_header_left_content_get(long jarg1, Object jarg2) { return null; }
    public static void HeaderFooterContent_header_left_content_set(long jarg1, Object jarg2, String jarg3) { }
    public static String HeaderFooterContent_header_right_content_get(long jarg1, Object jarg2) { return null; }
    public static void HeaderFooterContent_header_right_content_set(long jarg1, Object jarg2, String jarg3) { }
    public static void HeaderFooterContent_set(long jarg1, Object jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8) { }
    public static long HeaderFooter_content_get(long jarg1, Object jarg2) { return 0L; }
    public static void HeaderFooter_content_set(long jarg1, Object jarg2, long jarg3, Object jarg4) { }
    public static long HeaderFooter_font_get(long jarg1, Object jarg2) { return 0L; }
    public static void HeaderFooter_font_set(long jarg1, Object jarg2, long jarg3, com.zaltero.sdk.common.Font jarg4) { }
    public static boolean HeaderFooter_has_fixedsize_for_print_get(long jarg1, Object jarg2) { return false; }
    public static void HeaderFooter_has_fixedsize_for_print_set(long jarg1, Object jarg2, boolean jarg3) { }
    public static boolean HeaderFooter_has_text_shrinked_get(long jarg1, Object jarg2) { return false; }
    public static void HeaderFooter_has_text_shrinked_set(long jarg1, Object jarg2, boolean jarg3) { }
    public static boolean HeaderFooter_is_replace_font_get(long jarg1, Object jarg2) { return false; }
    public static void HeaderFooter_is_replace_font_set(long jarg1, Object jarg2, boolean jarg3) { }
    public static long HeaderFooter_page_margin_get(long jarg1, Object jarg2) { return 0L; }
    public static void HeaderFooter_page_margin_set(long jarg1, Object jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) { }
    public static long HeaderFooter_page_range_get(long jarg1, Object jarg2) { return 0L; }
    public static void HeaderFooter_page_range_set(long jarg1, Object jarg2, long jarg3, PageNumberRange jarg4) { }
    public static void HeaderFooter_set(long jarg1, Object jarg2, long jarg3, com.zaltero.sdk.common.Font jarg4, float jarg5, int jarg6, long jarg7, PageNumberRange jarg8, long jarg9, com.zaltero.sdk.common.fxcrt.RectF jarg10, boolean jarg11, boolean jarg12, int jarg13, long jarg14, Object jarg15) { }
    public static int HeaderFooter_start_page_number_get(long jarg1, Object jarg2) { return 0; }
    public static void HeaderFooter_start_page_number_set(long jarg1, Object jarg2, int jarg3) { }
    public static int HeaderFooter_text_color_get(long jarg1, Object jarg2) { return 0; }
    public static void HeaderFooter_text_color_set(long jarg1, Object jarg2, int jarg3) { }
    public static float HeaderFooter_text_size_get(long jarg1, Object jarg2) { return 0f; }
    public static void HeaderFooter_text_size_set(long jarg1, Object jarg2, float jarg3) { }
    public static long TextPageCharInfo_char_box_get(long jarg1, Object jarg2) { return 0L; }
    public static void TextPageCharInfo_char_box_set(long jarg1, Object jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) { }
    public static long TextPageCharInfo_char_outbox_get(long jarg1, Object jarg2) { return 0L; }
    public static void TextPageCharInfo_char_outbox_set(long jarg1, Object jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.RectF jarg4) { }
    public static int TextPageCharInfo_flag_get(long jarg1, Object jarg2) { return 0; }
    public static void TextPageCharInfo_flag_set(long jarg1, Object jarg2, int jarg3) { }
    public static long TextPageCharInfo_font_get(long jarg1, Object jarg2) { return 0L; }
    public static void TextPageCharInfo_font_set(long jarg1, Object jarg2, long jarg3, com.zaltero.sdk.common.Font jarg4) { }
    public static float TextPageCharInfo_font_size_get(long jarg1, Object jarg2) { return 0f; }
    public static void TextPageCharInfo_font_size_set(long jarg1, Object jarg2, float jarg3) { }
    public static long TextPageCharInfo_matrix_get(long jarg1, Object jarg2) { return 0L; }
    public static void TextPageCharInfo_matrix_set(long jarg1, Object jarg2, long jarg3, com.zaltero.sdk.common.fxcrt.Matrix2D jarg4) { }
    public static float TextPageCharInfo_origin_x_get(long jarg1, Object jarg2) { return 0f; }
    public static void TextPageCharInfo_origin_x_set(long jarg1, Object jarg2, float jarg3) { }
    public static float TextPageCharInfo_origin_y_get(long jarg1, Object jarg2) { return 0f; }
    public static void TextPageCharInfo_origin_y_set(long jarg1, Object jarg2, float jarg3) { }
    public static void TextPageCharInfo_set(long jarg1, Object jarg2, long jarg3, com.zaltero.sdk.common.Font jarg4, int jarg5, float jarg6, float jarg7, float jarg8, long jarg9, com.zaltero.sdk.common.fxcrt.RectF jarg10, long jarg11, com.zaltero.sdk.common.fxcrt.RectF jarg12, long jarg13, com.zaltero.sdk.common.fxcrt.Matrix2D jarg14) { }
    /**
     * The delete_ functions here free nothing, while in a SWIG module they destroy the native
     * object behind the handle.
     */
    public static void delete_HeaderFooter(long jarg1) { }
    public static void delete_HeaderFooterContent(long jarg1) { }
    public static void delete_HeaderFooterContentGenerator(long jarg1) { }
    public static void delete_TextPageCharInfo(long jarg1) { }
    /**
     * Every new_ constructor here returns 0 whatever its arguments, where a SWIG constructor
     * allocates a native object and returns its nonzero address.
     */
    public static long new_HeaderFooterContentGenerator__SWIG_0() { return 0L; }
    public static long new_HeaderFooterContentGenerator__SWIG_1(long jarg1, Object jarg2) { return 0L; }
    public static long new_HeaderFooterContent__SWIG_0(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6) { return 0L; }
    public static long new_HeaderFooterContent__SWIG_1() { return 0L; }
    public static long new_HeaderFooterContent__SWIG_2(long jarg1, Object jarg2) { return 0L; }
    public static long new_HeaderFooter__SWIG_0(long jarg1, com.zaltero.sdk.common.Font jarg2, float jarg3, int jarg4, long jarg5, PageNumberRange jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.RectF jarg8, boolean jarg9, boolean jarg10, int jarg11, long jarg12, Object jarg13) { return 0L; }
    public static long new_HeaderFooter__SWIG_1() { return 0L; }
    public static long new_HeaderFooter__SWIG_2(long jarg1, Object jarg2) { return 0L; }
    public static long new_TextPageCharInfo__SWIG_0(long jarg1, com.zaltero.sdk.common.Font jarg2, int jarg3, float jarg4, float jarg5, float jarg6, long jarg7, com.zaltero.sdk.common.fxcrt.RectF jarg8, long jarg9, com.zaltero.sdk.common.fxcrt.RectF jarg10, long jarg11, com.zaltero.sdk.common.fxcrt.Matrix2D jarg12) { return 0L; }
    public static long new_TextPageCharInfo__SWIG_1() { return 0L; }
    public static long new_TextPageCharInfo__SWIG_2(long jarg1, Object jarg2) { return 0L; }
}
