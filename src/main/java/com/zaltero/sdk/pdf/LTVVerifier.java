/*
 * Verifies signatures in a PDFDoc through LTVVerifierModuleJNI calls on one handle. An instance is
 * built by the five-argument constructor and can be given revocation and trusted-cert callbacks
 * and a verify mode. verify() or verifySignature() then returns an owned
 * SignatureVerifyResultArray, and addDSS() takes a SignatureVerifyResult.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;

public class LTVVerifier extends Base
{
  private transient long swigCPtr;
  /**
   * Verify-mode constants are 0 and 1, while the time constants below use 0 to 3, so 0 and 1
   * appear in both groups; only the constant's name says which one is meant.
   */
  public static final int e_VerifyModeAcrobat = 1;
  
  public LTVVerifier(long cPtr, boolean cMemoryOwn)
  {
    super(LTVVerifierModuleJNI.LTVVerifier_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  



  public synchronized void delete()
  {
    if (swigCPtr != 0L) {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        LTVVerifierModuleJNI.delete_LTVVerifier(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }
  






  public LTVVerifier(PDFDoc pdf_document, boolean enable_downloading_missing_certs, boolean enable_fetching_latest_revocation_info, boolean enable_fetching_latest_ts, int verification_time)
    throws PDFException
  {
    // The new handle is owned; the three flags and verification_time are passed through unchanged.
    this(LTVVerifierModuleJNI.new_LTVVerifier__SWIG_0(PDFDoc.getCPtr(pdf_document), pdf_document, enable_downloading_missing_certs, enable_fetching_latest_revocation_info, enable_fetching_latest_ts, verification_time), true);
  }
  

  public static final int e_VerifyModeETSI = 0;
  
  public LTVVerifier(LTVVerifier other)
  {
    // The copy is an owned handle built from other's; a null other is sent as handle 0.
    this(LTVVerifierModuleJNI.new_LTVVerifier__SWIG_1(getCPtr(other), other), true);
  }
  



  public static final int e_CurrentTime = 2;
  
  public static long getCPtr(LTVVerifier obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
  




  public void addDSS(SignatureVerifyResult result)
    throws PDFException
  {
    LTVVerifierModuleJNI.LTVVerifier_addDSS(swigCPtr, this, SignatureVerifyResult.getCPtr(result), result);
  }
  
  protected void finalize() {
    delete();
  }
  









  public static final int e_SignatureTSTTime = 1;
  










  public boolean isEmpty()
  {
    return LTVVerifierModuleJNI.LTVVerifier_isEmpty(swigCPtr, this);
  }
  






  public static final int e_VRICreationTime = 3;
  
  public void setRevocationCallback(RevocationCallback callback)
    throws PDFException
  {
    LTVVerifierModuleJNI.LTVVerifier_setRevocationCallback(swigCPtr, this, RevocationCallback.getCPtr(callback), callback);
  }
  
  public void setTrustedCertStoreCallback(TrustedCertStoreCallback callback) throws PDFException {
    LTVVerifierModuleJNI.LTVVerifier_setTrustedCertStoreCallback(swigCPtr, this, TrustedCertStoreCallback.getCPtr(callback), callback);
  }
  








  public void setVerifyMode(int verify_mode)
    throws PDFException
  {
    LTVVerifierModuleJNI.LTVVerifier_setVerifyMode(swigCPtr, this, verify_mode);
  }
  








  public static final int e_SignatureCreationTime = 0;
  







  public SignatureVerifyResultArray verify()
    throws PDFException
  {
    // The array wrapper is created as owner, so the caller releases the results by calling
    // delete() on it or by leaving it to the finalizer.
    return new SignatureVerifyResultArray(LTVVerifierModuleJNI.LTVVerifier_verify(swigCPtr, this), true);
  }
  






  public SignatureVerifyResultArray verifySignature(Signature signature)
    throws PDFException
  {
    // A null signature is sent as handle 0; as with verify(), the returned wrapper owns the result
    // array.
    return new SignatureVerifyResultArray(LTVVerifierModuleJNI.LTVVerifier_verifySignature(swigCPtr, this, Signature.getCPtr(signature), signature), true);
  }
}
