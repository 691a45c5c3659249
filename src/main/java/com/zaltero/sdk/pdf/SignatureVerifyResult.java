/*
 * Wraps a native signature verification result whose type derives from Base. The constructor hands
 * Base an address converted by SignatureVerifyResult_SWIGUpcast, while this class keeps the
 * original address for its own calls. Getters forward to LTVVerifierModuleJNI, and object results
 * such as the time-stamp result, certificate results, check time and OCSP results come back as new
 * owning wrappers.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.DateTime;

public class SignatureVerifyResult extends Base {
  private transient long swigCPtr;

  public SignatureVerifyResult(long cPtr, boolean cMemoryOwn)
  {
    // Base gets the upcast address, which can differ from cPtr, so each level calls native code
    // with the address of its own type.
    super(LTVVerifierModuleJNI.SignatureVerifyResult_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SignatureVerifyResult obj)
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
    // swigCMemOwn comes from Base; the native object is freed only when owned, the flag is
    // cleared, this class's address is zeroed, and Base.delete then handles the base part.
    if ((swigCPtr != 0) && swigCMemOwn)
    {
      swigCMemOwn = false;

      LTVVerifierModuleJNI.delete_SignatureVerifyResult(swigCPtr);
    }

    swigCPtr = 0;
    super.delete();
  }

  public SignatureVerifyResult(SignatureVerifyResult result)
  {
    // Builds a new owned native copy from the address of result; null gives address 0.
    this(LTVVerifierModuleJNI.new_SignatureVerifyResult(SignatureVerifyResult.getCPtr(result), result), true);
  }

  public SignatureVerifyResult getTSTSignatureVerifyResult()
  {
    // Each call returns a fresh owning wrapper, so two calls give two Java objects to delete.
    return new SignatureVerifyResult(LTVVerifierModuleJNI.SignatureVerifyResult_getTSTSignatureVerifyResult(swigCPtr, this), true);
  }

  public static final int e_LTVStateInactive = 0;

  public static final int e_LTVStateEnable = 1;

  public static final int e_LTVStateNotEnable = 2;

  public String getSignatureName()
  {
    return LTVVerifierModuleJNI.SignatureVerifyResult_getSignatureName(swigCPtr, this);
  }

  public int getSignatureState()
  {
    return LTVVerifierModuleJNI.SignatureVerifyResult_getSignatureState(swigCPtr, this);
  }

  public CertVerifyResultArray getCertificateVerifyResults()
  {
    return new CertVerifyResultArray(LTVVerifierModuleJNI.SignatureVerifyResult_getCertificateVerifyResults(swigCPtr, this), true);
  }

  public DateTime getSignatureCheckTime()
  {
    return new DateTime(LTVVerifierModuleJNI.SignatureVerifyResult_getSignatureCheckTime(swigCPtr, this), true);
  }

  public int getSignatureCheckTimeType()
  {
    return LTVVerifierModuleJNI.SignatureVerifyResult_getSignatureCheckTimeType(swigCPtr, this);
  }

  public byte[] getSignatureHashValue()
  {
    return LTVVerifierModuleJNI.SignatureVerifyResult_getSignatureHashValue(swigCPtr, this);
  }

  public int getLTVState()
  {
    return LTVVerifierModuleJNI.SignatureVerifyResult_getLTVState(swigCPtr, this);
  }

  public SignatureVerifyResultArray getOCSPSigantureVerifyResults()
  {
    return new SignatureVerifyResultArray(LTVVerifierModuleJNI.SignatureVerifyResult_getOCSPSigantureVerifyResults(swigCPtr, this), true);
  }

  public boolean isEmpty()
  {
    return LTVVerifierModuleJNI.SignatureVerifyResult_isEmpty(swigCPtr, this);
  }

}
