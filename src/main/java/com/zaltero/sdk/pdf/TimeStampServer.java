/*
 * Wraps a native time-stamp server object derived from Base: the constructor gives Base an upcast
 * address and keeps the original for SignatureModuleJNI calls. A request goes out as raw bytes and
 * returns an int, and the e_SendResult constants name codes 0 through 7, with e_SendResultSuccess
 * being 0.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;

public class TimeStampServer extends Base {
  private transient long swigCPtr;

  public TimeStampServer(long cPtr, boolean cMemoryOwn)
  {
    super(SignatureModuleJNI.TimeStampServer_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(TimeStampServer obj)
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
    // The native object is freed only when owned; the address is zeroed, then Base.delete handles
    // the base part.
    if ((swigCPtr != 0) && swigCMemOwn)
    {
      swigCMemOwn = false;

      SignatureModuleJNI.delete_TimeStampServer(swigCPtr);
    }

    swigCPtr = 0;
    super.delete();
  }

  public TimeStampServer(TimeStampServer param)
  {
    // Builds a new owned native copy from the address of param.
    this(SignatureModuleJNI.new_TimeStampServer(TimeStampServer.getCPtr(param), param), true);
  }

  public int sendTimeStampRequest(byte[] tsr)
      throws PDFException
  {
    return SignatureModuleJNI.TimeStampServer_sendTimeStampRequest(swigCPtr, this, tsr);
  }

  public byte[] getTimeStampMessage()
      throws PDFException
  {
    // Declares PDFException, so callers must handle a failure to produce the message.
    return SignatureModuleJNI.TimeStampServer_getTimeStampMessage(swigCPtr, this);
  }

  public boolean isEmpty()
  {
    return SignatureModuleJNI.TimeStampServer_isEmpty(swigCPtr, this);
  }

  public final static int e_SendResultSuccess = 0;

  public final static int e_SendResultFailToCreateSocket = 1;

  public final static int e_SendResultFailToConnect = 2;

  public final static int e_SendResultFailToSendData = 3;

  public final static int e_SendResultFailToReceiveData = 4;

  public final static int e_SendResultFailToRequest = 5;

  public final static int e_SendResultFailToGetData = 6;

  public final static int e_SendResultOutOfMemory = 7;

}
