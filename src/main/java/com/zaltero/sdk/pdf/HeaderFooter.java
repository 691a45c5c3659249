/*
 * Holds header/footer settings behind a handle: font, text size and colour, page range, margin,
 * start page number, flags, and a HeaderFooterContent with the text. Values can be given all at
 * once through the nine-argument constructor or set(), which take the same arguments in the same
 * order, or one at a time through the setters; each getter and setter is a single PDFModuleJNI
 * call on this handle. Object arguments travel both as their handle and as the object itself, and
 * a null object is sent as handle 0.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Font;
import com.zaltero.sdk.common.fxcrt.RectF;

public class HeaderFooter
{
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  /**
   * cMemoryOwn decides whether delete() calls delete_HeaderFooter; the public constructors below
   * always pass true.
   */
  public HeaderFooter(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Ownership is dropped before the release call so that a second delete() or the finalizer never
   * releases twice; the handle is zeroed even when it was not owned.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0L) {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        PDFModuleJNI.delete_HeaderFooter(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public HeaderFooterContent getContent() {
    // A returned handle of 0 gives null; otherwise the wrapper is built without ownership, so its
    // delete() only clears its handle and never calls delete_HeaderFooterContent.
    long cPtr = PDFModuleJNI.HeaderFooter_content_get(swigCPtr, this);return cPtr == 0L ? null : new HeaderFooterContent(cPtr, false);
  }
  
  public Font getFont() {
    long cPtr = PDFModuleJNI.HeaderFooter_font_get(swigCPtr, this);return cPtr == 0L ? null : new Font(cPtr, false);
  }
  
  /**
   * Same null-on-zero rule as the other object getters, with the RectF wrapper built with its
   * ownership argument false.
   */
  public RectF getPage_margin() {
    long cPtr = PDFModuleJNI.HeaderFooter_page_margin_get(swigCPtr, this);return cPtr == 0L ? null : new RectF(cPtr, false);
  }
  
  public PageNumberRange getPage_range() {
    long cPtr = PDFModuleJNI.HeaderFooter_page_range_get(swigCPtr, this);return cPtr == 0L ? null : new PageNumberRange(cPtr, false);
  }
  
  public HeaderFooter(Font font, float textSize, int textColor, PageNumberRange pageRange, RectF pageMargin, boolean isReplaceFont, boolean isAutoSizeForPrint, int startPageNum, HeaderFooterContent headerFooterContent)
  {
    // Each argument is passed straight through, and the new handle is owned, so this wrapper
    // releases it on delete() or finalization.
    this(PDFModuleJNI.new_HeaderFooter__SWIG_0(Font.getCPtr(font), font, textSize, textColor, PageNumberRange.getCPtr(pageRange), pageRange, RectF.getCPtr(pageMargin), pageMargin, isReplaceFont, isAutoSizeForPrint, startPageNum, HeaderFooterContent.getCPtr(headerFooterContent), headerFooterContent), true);
  }
  
  public HeaderFooter()
  {
    this(PDFModuleJNI.new_HeaderFooter__SWIG_1(), true);
  }
  
  public HeaderFooter(HeaderFooter src)
  {
    // The copy is a separate owned handle built from src's handle; a null src is sent as handle 0.
    this(PDFModuleJNI.new_HeaderFooter__SWIG_2(getCPtr(src), src), true);
  }
  
  public static long getCPtr(HeaderFooter obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }
  

  protected void finalize()
  {
    delete();
  }
  
  public boolean getHas_fixedsize_for_print() {
    return PDFModuleJNI.HeaderFooter_has_fixedsize_for_print_get(swigCPtr, this);
  }
  
  public boolean getHas_text_shrinked() {
    return PDFModuleJNI.HeaderFooter_has_text_shrinked_get(swigCPtr, this);
  }
  
  public boolean getIs_replace_font() {
    return PDFModuleJNI.HeaderFooter_is_replace_font_get(swigCPtr, this);
  }
  
  public int getStart_page_number() {
    return PDFModuleJNI.HeaderFooter_start_page_number_get(swigCPtr, this);
  }
  
  public int getText_color() {
    return PDFModuleJNI.HeaderFooter_text_color_get(swigCPtr, this);
  }
  
  public float getText_size() {
    return PDFModuleJNI.HeaderFooter_text_size_get(swigCPtr, this);
  }
  





  public void set(Font font, float textSize, int textColor, PageNumberRange pageRange, RectF pageMargin, boolean isReplaceFont, boolean isAutoSizeForPrint, int startPageNum, HeaderFooterContent headerFooterContent)
  {
    // Replaces every setting in one call, in constructor order; font, pageRange, pageMargin and
    // headerFooterContent go as handles, so a null for any of them is sent as 0.
    PDFModuleJNI.HeaderFooter_set(swigCPtr, this, Font.getCPtr(font), font, textSize, textColor, PageNumberRange.getCPtr(pageRange), pageRange, RectF.getCPtr(pageMargin), pageMargin, isReplaceFont, isAutoSizeForPrint, startPageNum, HeaderFooterContent.getCPtr(headerFooterContent), headerFooterContent);
  }
  
  public void setContent(HeaderFooterContent content) {
    PDFModuleJNI.HeaderFooter_content_set(swigCPtr, this, HeaderFooterContent.getCPtr(content), content);
  }
  
  public void setFont(Font font) {
    PDFModuleJNI.HeaderFooter_font_set(swigCPtr, this, Font.getCPtr(font), font);
  }
  
  public void setHas_fixedsize_for_print(boolean has_fixedsize_for_print) {
    PDFModuleJNI.HeaderFooter_has_fixedsize_for_print_set(swigCPtr, this, has_fixedsize_for_print);
  }
  
  public void setHas_text_shrinked(boolean has_text_shrinked) {
    PDFModuleJNI.HeaderFooter_has_text_shrinked_set(swigCPtr, this, has_text_shrinked);
  }
  
  public void setIs_replace_font(boolean is_replace_font) {
    PDFModuleJNI.HeaderFooter_is_replace_font_set(swigCPtr, this, is_replace_font);
  }
  
  public void setPage_margin(RectF page_margin) {
    PDFModuleJNI.HeaderFooter_page_margin_set(swigCPtr, this, RectF.getCPtr(page_margin), page_margin);
  }
  
  public void setPage_range(PageNumberRange range) {
    PDFModuleJNI.HeaderFooter_page_range_set(swigCPtr, this, PageNumberRange.getCPtr(range), range);
  }
  
  public void setStart_page_number(int start_page_number) {
    PDFModuleJNI.HeaderFooter_start_page_number_set(swigCPtr, this, start_page_number);
  }
  
  public void setText_color(int text_color) {
    PDFModuleJNI.HeaderFooter_text_color_set(swigCPtr, this, text_color);
  }
  
  public void setText_size(float text_size) {
    PDFModuleJNI.HeaderFooter_text_size_set(swigCPtr, this, text_size);
  }
}
