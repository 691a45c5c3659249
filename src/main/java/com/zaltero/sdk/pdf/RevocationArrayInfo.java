/*
 * Wraps a native object holding two lists of encoded byte arrays, one for CRLs and one for OCSP
 * responses, by keeping its address and an ownership flag. Constructors that build a new native
 * object mark it owned, and delete, called directly or from finalize, frees it once; setters and
 * getters forward to LTVVerifierModuleJNI with the stored address.
 */
package com.zaltero.sdk.pdf;

import java.util.ArrayList;

public class RevocationArrayInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public RevocationArrayInfo(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(RevocationArrayInfo obj)
  {
    // A null wrapper maps to address 0, so passing null where this type is expected sends 0 to the
    // native side.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    // Clearing the flag before the free and zeroing the address afterwards make a second call,
    // such as finalize after an explicit delete, skip the free; a wrapper built with cMemoryOwn
    // false is never freed here.
    if ((swigCPtr != 0) && swigCMemOwn)
    {
      swigCMemOwn = false;

      LTVVerifierModuleJNI.delete_RevocationArrayInfo(swigCPtr);
    }

    swigCPtr = 0;
  }

  public RevocationArrayInfo(ArrayList<byte[]> crl_array, ArrayList<byte[]> ocsp_array)
  {
    this(LTVVerifierModuleJNI.new_RevocationArrayInfo__SWIG_0(crl_array, ocsp_array), true);
  }

  public RevocationArrayInfo()
  {
    this(LTVVerifierModuleJNI.new_RevocationArrayInfo__SWIG_1(), true);
  }

  public RevocationArrayInfo(RevocationArrayInfo info)
  {
    // Builds a new owned native copy from the address of info.
    this(LTVVerifierModuleJNI.new_RevocationArrayInfo__SWIG_2(RevocationArrayInfo.getCPtr(info), info), true);
  }

  public void set(ArrayList<byte[]> crl_array, ArrayList<byte[]> ocsp_array)
  {
    LTVVerifierModuleJNI.RevocationArrayInfo_set(swigCPtr, this, crl_array, ocsp_array);
  }

  public void setCrl_array(ArrayList<byte[]> crl_array)
  {
    LTVVerifierModuleJNI.RevocationArrayInfo_crl_array_set(swigCPtr, this, crl_array);
  }

  public ArrayList<byte[]> getCrl_array()
  {
    return LTVVerifierModuleJNI.RevocationArrayInfo_crl_array_get(swigCPtr, this);
  }

  public void setOcsp_array(ArrayList<byte[]> ocsp_array)
  {
    LTVVerifierModuleJNI.RevocationArrayInfo_ocsp_array_set(swigCPtr, this, ocsp_array);
  }

  public ArrayList<byte[]> getOcsp_array()
  {
    return LTVVerifierModuleJNI.RevocationArrayInfo_ocsp_array_get(swigCPtr, this);
  }

}
