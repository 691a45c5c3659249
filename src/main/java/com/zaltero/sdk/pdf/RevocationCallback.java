/*
 * Exposes a native revocation-checking callback whose methods take DER or PKCS#7 encoded bytes and
 * return revocation data, times, certificate chains and verification results. The no-argument
 * constructor creates the native object and then connects this Java instance as its director, so
 * native code can reach methods that a subclass overrides. Each method forwards to
 * LTVVerifierModuleJNI with the stored address, and results that are native objects come back
 * wrapped with ownership true, so the caller holds them. There is no finalize, and an owned
 * instance cannot be deleted from Java.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.DateTime;

import java.util.ArrayList;

public class RevocationCallback
{
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public RevocationCallback(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(RevocationCallback obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete()
  {
    // With the flag set, delete clears it and throws UnsupportedOperationException without zeroing
    // the address; a second call then finds the flag false and only zeroes the address. No path
    // here frees native memory.
    if (swigCPtr != 0)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }

      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect()
  {
    // Dropping ownership first means the delete below takes the non-throwing path and just zeroes
    // the address.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership()
  {
    swigCMemOwn = false;
    // Both ownership methods set the Java flag and pass the same value to the native side; after
    // swigReleaseOwnership, delete no longer throws.
    LTVVerifierModuleJNI.RevocationCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership()
  {
    swigCMemOwn = true;
    LTVVerifierModuleJNI.RevocationCallback_change_ownership(this, swigCPtr, true);
  }

  public RevocationCallback()
  {
    // The address must be stored by this(...) before director_connect runs, since that call passes
    // swigCPtr and the flag, which is true at this point.
    this(LTVVerifierModuleJNI.new_RevocationCallback(), true);
    LTVVerifierModuleJNI.RevocationCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
  }

  public RevocationArrayInfo getRevocationInfoFromSignatureData(byte[] PKCS7_Signature)
      throws PDFException
  {
    // The returned RevocationArrayInfo owns its native object, so its delete or finalize frees it.
    return new RevocationArrayInfo(LTVVerifierModuleJNI.RevocationCallback_getRevocationInfoFromSignatureData(
        swigCPtr, this, PKCS7_Signature), true);
  }

  public DateTime getDTSTime(byte[] PKCS7_signature)
      throws PDFException
  {
    return new DateTime(LTVVerifierModuleJNI.RevocationCallback_getDTSTime(swigCPtr, this, PKCS7_signature), true);
  }

  public ArrayList<byte[]> getCertChainFromSignature(byte[] PKCS7_signature)
      throws PDFException
  {
    return LTVVerifierModuleJNI.RevocationCallback_getCertChainFromSignature(swigCPtr, this, PKCS7_signature);
  }

  public TimeRange getCertValidTimeRange(byte[] DER_encoded_cert)
      throws PDFException
  {
    return new TimeRange(LTVVerifierModuleJNI.RevocationCallback_getCertValidTimeRange(swigCPtr, this, DER_encoded_cert), true);
  }

  public byte[] getCRLSignature(byte[] DER_encoded_crl)
      throws PDFException
  {
    return LTVVerifierModuleJNI.RevocationCallback_getCRLSignature(swigCPtr, this, DER_encoded_crl);
  }

  public CertVerifyResult verifyCRL(CertIssuerPair cert_issuer_pair, byte[] DER_encoded_crl)
      throws PDFException
  {
    // A null cert_issuer_pair is sent as address 0 through CertIssuerPair.getCPtr.
    return new CertVerifyResult(LTVVerifierModuleJNI.RevocationCallback_verifyCRL(swigCPtr, this, CertIssuerPair.getCPtr(cert_issuer_pair), cert_issuer_pair, DER_encoded_crl), true);
  }

  public boolean isCA(byte[] DER_encoded_cert)
  {
    return LTVVerifierModuleJNI.RevocationCallback_isCA(swigCPtr, this, DER_encoded_cert);
  }

  public boolean isIssuerMatchCert(CertIssuerPair cert_issuer_pair)
  {
    return LTVVerifierModuleJNI.RevocationCallback_isIssuerMatchCert(swigCPtr, this, CertIssuerPair.getCPtr(cert_issuer_pair), cert_issuer_pair);
  }

  public void release()
  {
    // Only forwards to native code; the Java address and ownership flag stay as they were.
    LTVVerifierModuleJNI.RevocationCallback_release(swigCPtr, this);
  }

  public byte[] getOCSPSignature(byte[] basic_response_Der_encoded)
      throws PDFException
  {
    return LTVVerifierModuleJNI.RevocationCallback_getOCSPSignature(swigCPtr, this, basic_response_Der_encoded);
  }

  public DateTime getOCSPProducedAtTime(byte[] basic_response_Der_encoded)
      throws PDFException
  {
    return new DateTime(LTVVerifierModuleJNI.RevocationCallback_getOCSPProducedAtTime(swigCPtr, this, basic_response_Der_encoded), true);
  }

  public Response getResponseOnLineForSingleCert(CertIssuerPair cert_issuer_pair)
      throws PDFException
  {
    // Wrapped with ownership true, so the caller is responsible for deleting the Response.
    return new Response(LTVVerifierModuleJNI.RevocationCallback_getResponseOnLineForSingleCert(swigCPtr, this, CertIssuerPair.getCPtr(cert_issuer_pair), cert_issuer_pair), true);
  }

  public CertVerifyResult verifyOCSP(CertIssuerPair cert_issuer_pair, byte[] basic_response_Der_encoded)
      throws PDFException
  {
    return new CertVerifyResult(LTVVerifierModuleJNI.RevocationCallback_verifyOCSP(swigCPtr, this, CertIssuerPair.getCPtr(cert_issuer_pair), cert_issuer_pair, basic_response_Der_encoded), true);
  }

  public boolean isOCSPNeedCheck(byte[] basic_response_Der_encoded)
  {
    return LTVVerifierModuleJNI.RevocationCallback_isOCSPNeedCheck(swigCPtr, this, basic_response_Der_encoded);
  }

  public CertIssuerPair getOCSPCertAndIssuer(byte[] basic_response_Der_encoded, ArrayList<byte[]> trust_cert_chain)
      throws PDFException
  {
    // trust_cert_chain is passed as a Java list of byte arrays, not as a native address.
    return new CertIssuerPair(LTVVerifierModuleJNI.RevocationCallback_getOCSPCertAndIssuer(swigCPtr, this, basic_response_Der_encoded, trust_cert_chain), true);
  }

  public byte[] getTSTSignature(byte[] tst_Der_encoded)
      throws PDFException
  {
    return LTVVerifierModuleJNI.RevocationCallback_getTSTSignature(swigCPtr, this, tst_Der_encoded);
  }

  public DateTime getTSTTime(byte[] tst_Der_encoded)
      throws PDFException
  {
    return new DateTime(LTVVerifierModuleJNI.RevocationCallback_getTSTTime(swigCPtr, this, tst_Der_encoded), true);
  }

}
