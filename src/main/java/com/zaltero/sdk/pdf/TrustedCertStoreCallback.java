/*
 * Wraps a native certificate-trust callback. The no-arg constructor creates the native object and
 * registers this Java instance with it through director_connect. isCertTrusted passes a
 * certificate's bytes to the native side. The ownership methods switch whether delete frees the
 * native object.
 */
package com.zaltero.sdk.pdf;

public class TrustedCertStoreCallback {
  private transient long swigCPtr;

  protected transient boolean swigCMemOwn;

  public TrustedCertStoreCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public TrustedCertStoreCallback() {
    this(LTVVerifierModuleJNI.new_TrustedCertStoreCallback(), true);
    // Runs after this(...) has set the pointer and ownership flag, because both are passed to the
    // connect call.
    LTVVerifierModuleJNI.TrustedCertStoreCallback_director_connect(this, swigCPtr, swigCMemOwn, swigCMemOwn);
  }

  public static long getCPtr(TrustedCertStoreCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LTVVerifierModuleJNI.delete_TrustedCertStoreCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first means delete only zeroes the pointer and does not free the native
    // object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // Updates the Java flag and tells the native side, keeping the two in step. swigTakeOwnership
    // reverses both.
    LTVVerifierModuleJNI.TrustedCertStoreCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    LTVVerifierModuleJNI.TrustedCertStoreCallback_change_ownership(this, swigCPtr, true);
  }

  public boolean isCertTrusted(byte[] cert) {
    return LTVVerifierModuleJNI.TrustedCertStoreCallback_isCertTrusted(swigCPtr, this, cert);
  }

}
