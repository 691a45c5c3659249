/*
 * Wraps a native, index-addressed list of SignatureVerifyResult objects; Java keeps only the
 * address and an ownership flag, and every operation forwards to LTVVerifierModuleJNI. Elements go
 * in by passing each wrapper's address, and come out as newly created owning wrappers, so two
 * reads of one index give two distinct Java objects.
 */
package com.zaltero.sdk.pdf;

public class SignatureVerifyResultArray {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public SignatureVerifyResultArray(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SignatureVerifyResultArray obj)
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
    // Clearing the flag and zeroing the address make repeated calls, for example finalize after
    // delete, free nothing more.
    if ((swigCPtr != 0) && swigCMemOwn)
    {
      swigCMemOwn = false;

      LTVVerifierModuleJNI.delete_SignatureVerifyResultArray(swigCPtr);
    }

    swigCPtr = 0;
  }

  public SignatureVerifyResultArray()
  {
    this(LTVVerifierModuleJNI.new_SignatureVerifyResultArray__SWIG_0(), true);
  }

  public SignatureVerifyResultArray(SignatureVerifyResultArray param)
  {
    this(LTVVerifierModuleJNI.new_SignatureVerifyResultArray__SWIG_1(SignatureVerifyResultArray.getCPtr(param), param), true);
  }

  public void add(SignatureVerifyResult signature_verify_result)
  {
    // A null argument is sent as address 0 through SignatureVerifyResult.getCPtr.
    LTVVerifierModuleJNI.SignatureVerifyResultArray_add(swigCPtr, this, SignatureVerifyResult.getCPtr(signature_verify_result), signature_verify_result);
  }

  public void removeAt(long index)
  {
    // Indexes are long, matching the long returned by getSize.
    LTVVerifierModuleJNI.SignatureVerifyResultArray_removeAt(swigCPtr, this, index);
  }

  public void removeAll()
  {
    LTVVerifierModuleJNI.SignatureVerifyResultArray_removeAll(swigCPtr, this);
  }

  public long getSize()
  {
    return LTVVerifierModuleJNI.SignatureVerifyResultArray_getSize(swigCPtr, this);
  }

  public void insertAt(long index, SignatureVerifyResult signature_verify_result)
  {
    LTVVerifierModuleJNI.SignatureVerifyResultArray_insertAt(swigCPtr, this, index, SignatureVerifyResult.getCPtr(signature_verify_result), signature_verify_result);
  }

  public SignatureVerifyResult getAt(long index)
  {
    // The wrapper is created with ownership true, so the caller should delete it.
    return new SignatureVerifyResult(LTVVerifierModuleJNI.SignatureVerifyResultArray_getAt(swigCPtr, this, index), true);
  }

}
