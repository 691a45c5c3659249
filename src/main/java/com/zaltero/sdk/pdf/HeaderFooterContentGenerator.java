/*
 * Gathers pieces for header or footer text: plain strings, dates in a chosen format and page
 * numbers in a chosen format. Each piece is added through a call on this object's handle, and
 * clear(), isEmpty() and generateContent() act on that same handle. generateContent() returns a
 * String, which can be given to a HeaderFooterContent slot. The class extends Base, keeping its
 * own handle while Base receives an upcast one.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

public class HeaderFooterContentGenerator
  extends Base
{
  private transient long swigCPtr;
  /**
   * Date-format constants run from 0 to 20 and page-number constants from 0 to 4, so the two
   * groups share values; e_DateFormatMSlashD and e_PageNumberFormatDefault are both 0, and only
   * the receiving method tells them apart.
   */
  public static final int e_DateFormatYYYYHyphenMMHyphenDD = 20;
  
  public static final int e_DateFormatDDDotMMDotYYYY = 18;
  public static final int e_DateFormatDDotMDotYYYY = 16;
  public static final int e_DateFormatDDSlashMMSlashYY = 7;
  public static final int e_DateFormatMSlashDSlashYYYY = 2;
  public static final int e_PageNumberFormatDefault = 0;
  public static final int e_PageNumberFormatNumberOfCount = 1;
  public static final int e_PageNumberFormatNumberSlashCount = 2;
  public static final int e_DateFormatMSlashD = 0;
  public static final int e_PageNumberFormatPageNumber = 3;
  public static final int e_DateFormatDSlashMSlashYY = 5;
  public static final int e_DateFormatDSlashMSlashYYYY = 6;
  public static final int e_DateFormatMMSlashYY = 9;
  public static final int e_DateFormatMMSlashYYYY = 10;
  
  public HeaderFooterContentGenerator(long cPtr, boolean cMemoryOwn)
  {
    // The superclass gets the handle converted by HeaderFooterContentGenerator_SWIGUpcast, while
    // this class keeps the unconverted one for its own calls.
    super(PDFModuleJNI.HeaderFooterContentGenerator_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  



  /**
   * The ownership flag is inherited rather than declared here, so it is cleared before
   * super.delete() runs; the local handle is zeroed either way.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0L) {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        PDFModuleJNI.delete_HeaderFooterContentGenerator(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }
  


  public static final int e_DateFormatDDSlashMMSlashYYYY = 8;
  
  public static final int e_DateFormatMMSlashDDSlashYY = 3;
  public static final int e_DateFormatMMSlashDDSlashYYYY = 4;
  public static final int e_DateFormatMMDotDDDotYYYY = 14;
  

  public HeaderFooterContentGenerator()
  {
    this(PDFModuleJNI.new_HeaderFooterContentGenerator__SWIG_0(), true);
  }
  
  public static final int e_DateFormatMDotDDotYYYY = 12;
  
  public HeaderFooterContentGenerator(HeaderFooterContentGenerator desc)
  {
    this(PDFModuleJNI.new_HeaderFooterContentGenerator__SWIG_1(getCPtr(desc), desc), true);
  }
  

  public static final int e_DateFormatMMDotYY = 15;
  
  public static long getCPtr(HeaderFooterContentGenerator obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
  

  public static final int e_DateFormatMMDotDDDotYY = 13;
  
  public static final int e_DateFormatDDDotMMDotYY = 17;
  
  public static final int e_DateFormatMSlashDSlashYY = 1;
  public static final int e_PageNumberFormatPageNumberOfCount = 4;
  
  public static final int e_DateFormatYYHyphenMMHyphenDD = 19;
  
  public static final int e_DateFormatMDotDDotYY = 11;
  
  public void addDate(int date_format)
  {
    // The int is passed on unchanged, so e_PageNumberFormatNumberSlashCount (2) arrives as the
    // same 2 as e_DateFormatMSlashDSlashYYYY; pass e_DateFormat constants here.
    PDFModuleJNI.HeaderFooterContentGenerator_addDate(swigCPtr, this, date_format);
  }
  
  public void addPageNumber(int page_number_format) {
    PDFModuleJNI.HeaderFooterContentGenerator_addPageNumber(swigCPtr, this, page_number_format);
  }
  
  public void addString(String string) {
    PDFModuleJNI.HeaderFooterContentGenerator_addString(swigCPtr, this, string);
  }
  
  public void clear() {
    PDFModuleJNI.HeaderFooterContentGenerator_clear(swigCPtr, this);
  }
  
  protected void finalize()
  {
    delete();
  }
  
  public String generateContent() {
    return PDFModuleJNI.HeaderFooterContentGenerator_generateContent(swigCPtr, this);
  }
  
  public boolean isEmpty() {
    return PDFModuleJNI.HeaderFooterContentGenerator_isEmpty(swigCPtr, this);
  }
}
