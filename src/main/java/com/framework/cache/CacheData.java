package com.framework.cache;

import java.util.Date;

public class CacheData {

	/**
	 * Thirty days in seconds: 30 * 24 * 60 * 60 = 2,592,000.
	 */
	public final static long THROW_AWAY = 30 * 24 * 60 * 60; //cause we are in seconds
	
	/**
	 * Seconds since the epoch at construction; every time in this class is in seconds.
	 */
	public long timestamp;
	public Object parsedObject;
	public String data;
	public String tag;
	public long throwaway;

	/**
	 * Method to see if supplied expiry time has been crossed with timestamp.
	 * In given time slot, it should not have changed. If it has, it is expired!
	 * 
	 * @return true / false
	 */
	public boolean isExpired(long expiryseconds) {
		// -1 means the entry never expires by age.
		if (expiryseconds == -1) {
			return false;
		}
		Date currentTime = new Date();
		long timeNow = currentTime.getTime() / 1000;
		// E.g. timestamp 1000 and expiry 60: expired only once now passes 1060, so exactly 1060
		// still counts as fresh.
		if (timestamp + expiryseconds < timeNow) {
			return true;
		}
		return false;
	}

	/**
	 * Method to be used when we only care about "already expired" entry in cache.
	 * @return "already expired" entry in cache.
	 */
	public boolean isExpired() {
		// Unlike the overload, this compares against the absolute throwaway time, and reaching it
		// already counts as expired.
		Date currentTime = new Date();
		long timeNow = currentTime.getTime() / 1000;
		// only if we have passed 1 month since last use
		if (throwaway <= timeNow) {
			return true;
		}
		return false;
	}

	public CacheData() {
		super();
		Date date = new Date();
		timestamp = date.getTime() / (long) 1000;

		// By default an entry is thrown away 30 days after it was created.
		throwaway = timestamp + THROW_AWAY;
	}

	public CacheData(String tag, String data) {
		super();
		this.tag = tag;
		this.data = data;
		Date date = new Date();
		timestamp = date.getTime() / (long) 1000;

		throwaway = timestamp + THROW_AWAY;
	}

	public String getData() {
		return data;
	}

	public Object getParsedObject() {
		return parsedObject;
	}
	
	public String getTag() {
		return tag;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setParsedObject(Object parsedObject) {
		this.parsedObject = parsedObject;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}

}
