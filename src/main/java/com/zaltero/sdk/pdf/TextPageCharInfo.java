/*
 * Wraps a native record for one character on a text page: a font, an int flag, a font size, an
 * origin point, two boxes and a matrix. The full constructor and set take all eight values in one
 * call, while individual setters and getters reach single fields through PDFModuleJNI. Getters for
 * object fields return wrappers created without ownership, so deleting them frees nothing, and
 * they return null when native code reports address 0.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Font;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.RectF;

public class TextPageCharInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public TextPageCharInfo(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TextPageCharInfo obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    // The native record is freed only if this wrapper owns it; the flag is cleared first and the
    // address zeroed after, so a later finalize frees nothing.
    if ((swigCPtr != 0) && swigCMemOwn)
    {
      swigCMemOwn = false;

      PDFModuleJNI.delete_TextPageCharInfo(swigCPtr);
    }

    swigCPtr = 0;
  }

  public TextPageCharInfo(Font font, int flag, float font_size, float origin_x, float origin_y, RectF char_box, RectF char_outbox, Matrix2D matrix)
  {
    // Each object argument goes as its address plus the wrapper; a null one becomes address 0.
    this(PDFModuleJNI.new_TextPageCharInfo__SWIG_0(Font.getCPtr(font), font, flag, font_size, origin_x, origin_y, RectF.getCPtr(char_box), char_box, RectF.getCPtr(char_outbox), char_outbox, Matrix2D.getCPtr(matrix), matrix), true);
  }

  public TextPageCharInfo()
  {
    this(PDFModuleJNI.new_TextPageCharInfo__SWIG_1(), true);
  }

  public TextPageCharInfo(TextPageCharInfo info)
  {
    // Builds a new owned native copy from the address of info.
    this(PDFModuleJNI.new_TextPageCharInfo__SWIG_2(TextPageCharInfo.getCPtr(info), info), true);
  }

  public void set(Font font, int flag, float font_size, float origin_x, float origin_y, RectF char_box, RectF char_outbox, Matrix2D matrix)
  {
    PDFModuleJNI.TextPageCharInfo_set(swigCPtr, this, Font.getCPtr(font), font, flag, font_size, origin_x, origin_y, RectF.getCPtr(char_box), char_box, RectF.getCPtr(char_outbox), char_outbox, Matrix2D.getCPtr(matrix), matrix);
  }

  public void setFont(Font font)
  {
    PDFModuleJNI.TextPageCharInfo_font_set(swigCPtr, this, Font.getCPtr(font), font);
  }

  public Font getFont()
  {
    long cPtr = PDFModuleJNI.TextPageCharInfo_font_get(swigCPtr, this);
    // Ownership false means neither delete nor finalize on the returned Font frees the native
    // font; address 0 yields null rather than an empty wrapper.
    return (cPtr == 0) ? null : new Font(cPtr, false);
  }

  public void setFlag(int flag)
  {
    PDFModuleJNI.TextPageCharInfo_flag_set(swigCPtr, this, flag);
  }

  public int getFlag()
  {
    return PDFModuleJNI.TextPageCharInfo_flag_get(swigCPtr, this);
  }

  public void setFont_size(float font_size)
  {
    PDFModuleJNI.TextPageCharInfo_font_size_set(swigCPtr, this, font_size);
  }

  public float getFont_size()
  {
    return PDFModuleJNI.TextPageCharInfo_font_size_get(swigCPtr, this);
  }

  public void setOrigin_x(float origin_x)
  {
    PDFModuleJNI.TextPageCharInfo_origin_x_set(swigCPtr, this, origin_x);
  }

  public float getOrigin_x()
  {
    return PDFModuleJNI.TextPageCharInfo_origin_x_get(swigCPtr, this);
  }

  public void setOrigin_y(float origin_y)
  {
    PDFModuleJNI.TextPageCharInfo_origin_y_set(swigCPtr, this, origin_y);
  }

  public float getOrigin_y()
  {
    return PDFModuleJNI.TextPageCharInfo_origin_y_get(swigCPtr, this);
  }

  public void setChar_box(RectF char_box)
  {
    PDFModuleJNI.TextPageCharInfo_char_box_set(swigCPtr, this, RectF.getCPtr(char_box), char_box);
  }

  public RectF getChar_box()
  {
    long cPtr = PDFModuleJNI.TextPageCharInfo_char_box_get(swigCPtr, this);
    // Same rule as getFont: a non-owning RectF, or null for address 0.
    return (cPtr == 0) ? null : new RectF(cPtr, false);
  }

  public void setChar_outbox(RectF char_outbox)
  {
    PDFModuleJNI.TextPageCharInfo_char_outbox_set(swigCPtr, this, RectF.getCPtr(char_outbox), char_outbox);
  }

  public RectF getChar_outbox()
  {
    long cPtr = PDFModuleJNI.TextPageCharInfo_char_outbox_get(swigCPtr, this);
    // Same non-owning rule as getChar_box.
    return (cPtr == 0) ? null : new RectF(cPtr, false);
  }

  public void setMatrix(Matrix2D matrix)
  {
    PDFModuleJNI.TextPageCharInfo_matrix_set(swigCPtr, this, Matrix2D.getCPtr(matrix), matrix);
  }

  public Matrix2D getMatrix()
  {
    long cPtr = PDFModuleJNI.TextPageCharInfo_matrix_get(swigCPtr, this);
    // Same non-owning rule, applied to the Matrix2D.
    return (cPtr == 0) ? null : new Matrix2D(cPtr, false);
  }

  /**
   * e_Unknown is the only negative value; the rest count up from e_Normal at 0 to e_ComboWord at
   * 4.
   */
  public final static int e_Unknown = -1;

  public final static int e_Normal = 0;

  public final static int e_Generated = 1;

  public final static int e_UnUnicode = 2;

  public final static int e_Hyphen = 3;

  public final static int e_ComboWord = 4;

}
