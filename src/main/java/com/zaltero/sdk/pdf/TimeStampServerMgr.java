/*
 * Java handle for a native time-stamp server manager, used mostly through static methods that
 * forward to the native signature module to add, remove, look up and choose a default server. An
 * instance holds a native pointer and an ownership flag. delete frees the native object only when
 * this wrapper owns it, then zeroes the pointer, so later calls and finalization do nothing more.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;

public class TimeStampServerMgr {
  private transient long swigCPtr;

  protected transient boolean swigCMemOwn;

  /**
   * cMemoryOwn decides whether delete frees the native object. Pass false for a pointer owned
   * elsewhere.
   */
  public TimeStampServerMgr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public TimeStampServerMgr() {
    this(SignatureModuleJNI.new_TimeStampServerMgr(), true);
  }

  public static long getCPtr(TimeStampServerMgr obj) {
    // A null wrapper maps to pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public static int initialize() {
    return SignatureModuleJNI.TimeStampServerMgr_initialize();
  }

  public static void release() {
    SignatureModuleJNI.TimeStampServerMgr_release();
  }

  public synchronized void delete() {
    // The flag is cleared before freeing and the pointer is zeroed afterwards, so a second call,
    // including one from finalize, sees 0 and returns. synchronized keeps two threads from freeing
    // the same object.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SignatureModuleJNI.delete_TimeStampServerMgr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static TimeStampServer addServer(String name, String url, String userName, String password) throws PDFException {
    // The returned wrapper owns its native handle (true), so deleting it frees that handle.
    // getDefaultServer and getServer do the same.
    return  new TimeStampServer(SignatureModuleJNI.TimeStampServerMgr_addServer(name, url, userName, password), true);
  }

  public static void removeServer(int index) throws PDFException {
    SignatureModuleJNI.TimeStampServerMgr_removeServer__SWIG_0(index);
  }

  public static void removeServer(TimeStampServer server) throws PDFException {
    // Passes the native pointer together with the object; a null server gives pointer 0.
    SignatureModuleJNI.TimeStampServerMgr_removeServer__SWIG_1(TimeStampServer.getCPtr(server), server);
  }

  public static void setDefaultServer(int index) throws PDFException {
    SignatureModuleJNI.TimeStampServerMgr_setDefaultServer__SWIG_0(index);
  }

  public static void setDefaultServer(TimeStampServer server) throws PDFException {
    SignatureModuleJNI.TimeStampServerMgr_setDefaultServer__SWIG_1(TimeStampServer.getCPtr(server), server);
  }

  public static TimeStampServer getDefaultServer() throws PDFException {
    return  new TimeStampServer(SignatureModuleJNI.TimeStampServerMgr_getDefaultServer(), true);
  }

  public static TimeStampServer getServer(int index) throws PDFException {
    return  new TimeStampServer(SignatureModuleJNI.TimeStampServerMgr_getServer(index), true);
  }

  public static int getServerCount() throws PDFException {
    return SignatureModuleJNI.TimeStampServerMgr_getServerCount();
  }

  public static int getServerIndex(TimeStampServer server) throws PDFException {
    return SignatureModuleJNI.TimeStampServerMgr_getServerIndex(TimeStampServer.getCPtr(server), server);
  }

}
