/*
 * Holds six text slots behind a handle: left, centre and right for the header, and the same three
 * for the footer. The six-string constructor and set() take them in the order header left, centre,
 * right, then footer left, centre, right, while the single-slot getters and setters each address
 * one slot through PDFModuleJNI. HeaderFooter carries one of these through its content getter and
 * setter.
 */
package com.zaltero.sdk.pdf;

public class HeaderFooterContent
{
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public HeaderFooterContent(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Because ownership is checked before delete_HeaderFooterContent, a wrapper returned by
   * HeaderFooter.getContent(), built without ownership, only zeroes its handle here.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0L) {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        PDFModuleJNI.delete_HeaderFooterContent(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  /**
   * All six parameters are Strings, so swapping two positions compiles and silently fills the
   * wrong slot; for example, footer text passed third lands in the header's right slot.
   */
  public HeaderFooterContent(String header_left_content, String header_center_content, String header_right_content, String footer_left_content, String footer_center_content, String footer_right_content)
  {
    this(PDFModuleJNI.new_HeaderFooterContent__SWIG_0(header_left_content, header_center_content, header_right_content, footer_left_content, footer_center_content, footer_right_content), true);
  }
  
  public HeaderFooterContent()
  {
    this(PDFModuleJNI.new_HeaderFooterContent__SWIG_1(), true);
  }
  
  public HeaderFooterContent(HeaderFooterContent src)
  {
    // Builds an owned copy from src's handle; a null src is sent as handle 0.
    this(PDFModuleJNI.new_HeaderFooterContent__SWIG_2(getCPtr(src), src), true);
  }
  
  public static long getCPtr(HeaderFooterContent obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }
  

  protected void finalize()
  {
    delete();
  }
  
  /**
   * The String comes back directly from the call, with no wrapper or ownership to manage.
   */
  public String getFooter_center_content() {
    return PDFModuleJNI.HeaderFooterContent_footer_center_content_get(swigCPtr, this);
  }
  
  public String getFooter_left_content() {
    return PDFModuleJNI.HeaderFooterContent_footer_left_content_get(swigCPtr, this);
  }
  
  public String getFooter_right_content() {
    return PDFModuleJNI.HeaderFooterContent_footer_right_content_get(swigCPtr, this);
  }
  
  public String getHeader_center_content() {
    return PDFModuleJNI.HeaderFooterContent_header_center_content_get(swigCPtr, this);
  }
  
  public String getHeader_left_content() {
    return PDFModuleJNI.HeaderFooterContent_header_left_content_get(swigCPtr, this);
  }
  
  public String getHeader_right_content() {
    return PDFModuleJNI.HeaderFooterContent_header_right_content_get(swigCPtr, this);
  }
  
  /**
   * Sets all six slots in one call, using the same positional order as the six-string constructor.
   */
  public void set(String header_left_content, String header_center_content, String header_right_content, String footer_left_content, String footer_center_content, String footer_right_content) {
    PDFModuleJNI.HeaderFooterContent_set(swigCPtr, this, header_left_content, header_center_content, header_right_content, footer_left_content, footer_center_content, footer_right_content);
  }
  
  public void setFooter_center_content(String footer_center_content) {
    PDFModuleJNI.HeaderFooterContent_footer_center_content_set(swigCPtr, this, footer_center_content);
  }
  
  public void setFooter_left_content(String footer_left_content) {
    PDFModuleJNI.HeaderFooterContent_footer_left_content_set(swigCPtr, this, footer_left_content);
  }
  
  public void setFooter_right_content(String footer_right_content) {
    PDFModuleJNI.HeaderFooterContent_footer_right_content_set(swigCPtr, this, footer_right_content);
  }
  
  public void setHeader_center_content(String header_center_content) {
    PDFModuleJNI.HeaderFooterContent_header_center_content_set(swigCPtr, this, header_center_content);
  }
  
  public void setHeader_left_content(String header_left_content) {
    PDFModuleJNI.HeaderFooterContent_header_left_content_set(swigCPtr, this, header_left_content);
  }
  
  public void setHeader_right_content(String header_right_content) {
    PDFModuleJNI.HeaderFooterContent_header_right_content_set(swigCPtr, this, header_right_content);
  }
}
