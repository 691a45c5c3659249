/*
 * Wraps a native pair of DateTime values, a start and an end, by address and ownership flag.
 * Constructors create owned native objects and delete frees them once, whether called directly or
 * from finalize. Getters hand back DateTime wrappers that do not own their native memory, or null
 * when the address is 0.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.DateTime;

public class TimeRange {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public TimeRange(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TimeRange obj)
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
    // Freed only when owned; clearing the flag and zeroing the address make a second delete do
    // nothing.
    if ((swigCPtr != 0) && swigCMemOwn)
    {
      swigCMemOwn = false;

      LTVVerifierModuleJNI.delete_TimeRange(swigCPtr);
    }

    swigCPtr = 0;
  }

  public TimeRange(DateTime start_time, DateTime end_time)
  {
    // A null start_time or end_time is sent as address 0 through DateTime.getCPtr.
    this(LTVVerifierModuleJNI.new_TimeRange__SWIG_0(DateTime.getCPtr(start_time), start_time, DateTime.getCPtr(end_time), end_time), true);
  }

  public TimeRange()
  {
    this(LTVVerifierModuleJNI.new_TimeRange__SWIG_1(), true);
  }

  public TimeRange(TimeRange range)
  {
    this(LTVVerifierModuleJNI.new_TimeRange__SWIG_2(TimeRange.getCPtr(range), range), true);
  }

  public void set(DateTime start_time, DateTime end_time)
  {
    LTVVerifierModuleJNI.TimeRange_set(swigCPtr, this, DateTime.getCPtr(start_time), start_time, DateTime.getCPtr(end_time), end_time);
  }

  public void setStart_time(DateTime start_time)
  {
    LTVVerifierModuleJNI.TimeRange_start_time_set(swigCPtr, this, DateTime.getCPtr(start_time), start_time);
  }

  public DateTime getStart_time()
  {
    long cPtr = LTVVerifierModuleJNI.TimeRange_start_time_get(swigCPtr, this);
    // Ownership false, so deleting the returned DateTime leaves the native value alone.
    return (cPtr == 0) ? null : new DateTime(cPtr, false);
  }

  public void setEnd_time(DateTime end_time)
  {
    LTVVerifierModuleJNI.TimeRange_end_time_set(swigCPtr, this, DateTime.getCPtr(end_time), end_time);
  }

  public DateTime getEnd_time()
  {
    long cPtr = LTVVerifierModuleJNI.TimeRange_end_time_get(swigCPtr, this);
    // Same non-owning rule as getStart_time.
    return (cPtr == 0) ? null : new DateTime(cPtr, false);
  }

}
