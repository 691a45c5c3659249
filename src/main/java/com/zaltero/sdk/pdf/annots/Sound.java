/*
 * Wrapper for a sound annotation, extending Markup, that reads its audio stream, file spec and
 * sampling parameters by forwarding each getter, with this class's own pointer, to the native
 * annotation module. The superclass is built from an upcast pointer to the same native object.
 * delete clears this class's pointer and then calls super.delete.
 */
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.FileSpec;
import com.zaltero.sdk.pdf.objects.PDFStream;

public class Sound extends Markup {
  private transient long swigCPtr;

  public Sound(long cPtr, boolean cMemoryOwn) {
    // The upcast gives Markup a pointer suited to the base type while this class keeps the
    // original for its own calls.
    super(AnnotsModuleJNI.Sound_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public Sound() {
    this(AnnotsModuleJNI.new_Sound__SWIG_0(), true);
  }

  public Sound(Annot annot) {
    // Builds a sound-annotation wrapper from a general Annot and owns the new native object.
    this(AnnotsModuleJNI.new_Sound__SWIG_1(Annot.getCPtr(annot), annot), true);
  }

  public static long getCPtr(Sound obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AnnotsModuleJNI.delete_Sound(swigCPtr);
      }
      swigCPtr = 0;
    }
    // super.delete runs on every call, even when this class's pointer is already 0.
    super.delete();
  }

  public int getBits() throws PDFException {
    return AnnotsModuleJNI.Sound_getBits(swigCPtr, this);
  }

  public int getChannelCount() throws PDFException {
    return AnnotsModuleJNI.Sound_getChannelCount(swigCPtr, this);
  }

  public String getCompressionFormat() throws PDFException {
    return AnnotsModuleJNI.Sound_getCompressionFormat(swigCPtr, this);
  }

  public PDFStream getSoundStream() throws PDFException {
    long cPtr = AnnotsModuleJNI.Sound_getSoundStream(swigCPtr, this);
    // A pointer of 0 means there is no stream and yields null. The stream wrapper does not own the
    // native stream (false), unlike getFileSpec, whose result is owned.
    return (cPtr == 0) ? null : new PDFStream(cPtr, false);
  }

  public FileSpec getFileSpec() throws PDFException {
    return new FileSpec(AnnotsModuleJNI.Sound_getFileSpec(swigCPtr, this), true);
  }

  public int getSampleEncodingFormat() throws PDFException {
    return AnnotsModuleJNI.Sound_getSampleEncodingFormat(swigCPtr, this);
  }

  public float getSamplingRate() throws PDFException {
    return AnnotsModuleJNI.Sound_getSamplingRate(swigCPtr, this);
  }

  /**
   * Possible values returned by getSampleEncodingFormat.
   */
  public final static int e_SampleEncodingFormatRaw = 0;
  public final static int e_SampleEncodingFormatSigned = 1;
  public final static int e_SampleEncodingFormatMuLaw = 2;
  public final static int e_SampleEncodingFormatALaw = 3;

}
