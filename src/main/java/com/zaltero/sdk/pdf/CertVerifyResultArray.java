/*
 * Wraps a handle to a list of CertVerifyResult entries; every method forwards that handle,
 * together with this wrapper, to a matching static LTVVerifierModuleJNI call. Instances built by
 * the public constructors own their handle, and delete() or the finalizer releases it once.
 */
package com.zaltero.sdk.pdf;

public class CertVerifyResultArray
{
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public CertVerifyResultArray(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Ownership is cleared before the release call and the handle is zeroed afterwards, so a repeat
   * call, including the later finalizer, does nothing; synchronized keeps delete() and finalize()
   * from racing.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0L) {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        LTVVerifierModuleJNI.delete_CertVerifyResultArray(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  

  public CertVerifyResultArray()
  {
    this(LTVVerifierModuleJNI.new_CertVerifyResultArray__SWIG_0(), true);
  }
  


  public CertVerifyResultArray(CertVerifyResultArray sourceArray)
  {
    this(LTVVerifierModuleJNI.new_CertVerifyResultArray__SWIG_1(getCPtr(sourceArray), sourceArray), true);
  }
  
  public static long getCPtr(CertVerifyResultArray obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
  



  public void add(CertVerifyResult element)
  {
    // Passing this wrapper next to its handle keeps it reachable during the call, so its finalizer
    // cannot run mid-call.
    LTVVerifierModuleJNI.CertVerifyResultArray_add(swigCPtr, this, CertVerifyResult.getCPtr(element), element);
  }
  
  protected void finalize() {
    delete();
  }
  





  public CertVerifyResult getAt(long index)
  {
    // The returned wrapper is created as owner, so deleting it or letting it be finalized releases
    // what the call returned.
    return new CertVerifyResult(LTVVerifierModuleJNI.CertVerifyResultArray_getAt(swigCPtr, this, index), true);
  }
  





  public long getSize()
  {
    return LTVVerifierModuleJNI.CertVerifyResultArray_getSize(swigCPtr, this);
  }
  




  public void insertAt(long nIndex, CertVerifyResult newElement)
  {
    LTVVerifierModuleJNI.CertVerifyResultArray_insertAt(swigCPtr, this, nIndex, CertVerifyResult.getCPtr(newElement), newElement);
  }
  

  public void removeAll()
  {
    LTVVerifierModuleJNI.CertVerifyResultArray_removeAll(swigCPtr, this);
  }
  



  public void removeAt(long index)
  {
    LTVVerifierModuleJNI.CertVerifyResultArray_removeAt(swigCPtr, this, index);
  }
}
