/*
 * Static helpers that format, parse and compare dates. Joda-Time DateTime is used for calendar-day
 * arithmetic and comparison, and java.text.SimpleDateFormat for string conversion. Server
 * timestamps are parsed with patternServer in UTC, then formatted with a caller-given pattern in
 * the device's default zone. The comparison methods look only at the calendar day, never at the
 * time of day. No formatter is shared; each call builds its own.
 */
package com.framework.util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PSNDate {



	/**
	 * The pattern strings are public static fields, not constants, so reassigning one changes the
	 * output of every later call that passes it.
	 */
	public static String patrenDD_MM_YYYY="dd/MM/yyyy";

	public static String patternDDMMMMYYYY ="d MMMM yyyy";

	public static String patternMMMDD_YYYY = "MMM d, yyyy";

	public static String patternDDMMMMYYYYHHmm ="d MMMM yyyy HH:mm";

	public static String patternHHmm ="HH:mm";

	static String patternMMMMDDYYYY="MMMM d yyyy";

	/**
	 * The 'T' and 'Z' are quoted literals, so the text itself carries no zone, and every parser
	 * here sets UTC explicitly.
	 */
	public  static String patternServer="yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	public static String patternMMMDD = "MMM d";

	/**
	 * Both ends are cut to the start of their day first, so times are ignored: a time late on one
	 * day and another early on the next day give 1, not 0. The result is negative when endDate is
	 * the earlier day.
	 */
	public static int daysBetween(DateTime startDate,DateTime endDate)
	{
		return Days.daysBetween(startDate.withTimeAtStartOfDay(), endDate.withTimeAtStartOfDay()).getDays();
	}

	/**
	 * Formats the present moment with patternMMMMDDYYYY, in the default zone and locale.
	 */
	public static String getCurrentDate() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				patternMMMMDDYYYY);
		return formatter.format(date);
	}

	/**
	 * Returns null both for null input and for text that does not match patternServer, logging the
	 * parse message in the second case.
	 */
	public static Date getDateFromServerString(String dateStr) {
		if(dateStr!=null) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat(patternServer);
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				return formatter.parse(dateStr);
			} catch (ParseException e) {
				PSNLog.print("package com.framework.util.PSNDate", e.getMessage());
				return null;
			}
		}
		else
			return null;

	}

	public static String getFormattedDate(String dateToFormat, String toPattern)
	{
		Date date = new Date();
		try {
			// The text is read in UTC, as the server sends it. Any
			// failure returns an empty string rather than null.
			SimpleDateFormat parser = new SimpleDateFormat(patternServer);
			parser.setTimeZone(TimeZone.getTimeZone("UTC"));
			date = parser.parse(dateToFormat);
		} catch (ParseException e) {
			PSNLog.print("package com.framework.util.PSNDate", e.getMessage());
			return "";
		}
		// The parsed instant is written out in the default zone, so the same server string can
		// give a different day on devices set to different zones.
		SimpleDateFormat sdf =new SimpleDateFormat(toPattern);
		return sdf.format(date);
	}

	/**
	 * Note the argument order: true when date2 falls on a later calendar day than date1. Years are
	 * compared first, then day of year within the same year. The same day gives false.
	 */
	public static boolean isAfter(DateTime date1, DateTime date2) {
		return  (date2.year().get() == date1.year().get() && date2.dayOfYear().get() > date1.dayOfYear().get()) ||
				date2.year().get() > date1.year().get();

	}

	/**
	 * True only when date1 is on a calendar day after the current one; later today gives false.
	 */
	public static boolean isAfterToday(DateTime date1) {
		DateTime today = today();
		return  (date1.year().get() == today.year().get() && date1.dayOfYear().get() > today.dayOfYear().get() ) ||
				date1.year().get() > today.year().get();

	}

	/**
	 * True when date1 falls on an earlier calendar day than date2, using the same
	 * year-then-day-of-year test as isAfter.
	 */
	public static boolean isBefore(DateTime date1, DateTime date2) {
		return  (date1.year().get() == date2.year().get() && date1.dayOfYear().get() < date2.dayOfYear().get() ) ||
				date1.year().get() < date2.year().get();

	}

	public static boolean isBeforeToday(DateTime date1) {
		DateTime today = today();
		return  (date1.year().get() == today.year().get() && date1.dayOfYear().get() < today.dayOfYear().get() ) ||
				date1.year().get() < today.year().get();

	}


	/**
	 * Compares only the local date parts, each taken in its own DateTime's zone.
	 */
	public static boolean isToday(DateTime date1) {
		DateTime today = today();
		return date1.toLocalDate().isEqual(today.toLocalDate());

	}


	/**
	 * A null date gives an empty string, matching the failure result of the String overload.
	 */
	public static String getFormattedDate(Date date, String toPattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(toPattern);
		if(date==null)
			return "";
		return formatter.format(date);
	}

	/**
	 * mill is read as milliseconds since the Unix epoch.
	 */
	public static String getFormattedDate(long mill, String toPattern){
		Date date = new Date();
		date.setTime(mill);
		return getFormattedDate(date, toPattern);
	}

	/**
	 * Includes the current time of day, but the callers above read only its year, day of year or
	 * local date.
	 */
	public static DateTime today()
	{
		return new DateTime(DateTimeZone.getDefault());
	}
}
