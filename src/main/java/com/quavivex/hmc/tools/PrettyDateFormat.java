/*
 * A SimpleDateFormat that puts a relative phrase in place of recent times. format asks
 * relativeWord for a phrase. If one comes back, format builds a throwaway formatter from the short
 * pattern with "##" replaced by that phrase. Otherwise it falls back to the full pattern given to
 * the superclass. Each formatter and Calendar here uses this object's time zone.
 */
package com.quavivex.hmc.tools;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats a time (a Date or milliseconds) relative to now: the format with "##" replaced by
 * "刚刚", "N分钟前", "今天 HH:mm" or "昨天 HH:mm"; anything older, or in the future, in the full
 * format.
 */
@SuppressWarnings("serial")
public class PrettyDateFormat extends SimpleDateFormat {
	private static final long MINUTE = 60 * 1000L;
	private final String format;

	public PrettyDateFormat(String format, String fullFormat) {
		super(fullFormat);
		this.format = format;
	}

	@Override
	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
		String word = relativeWord(date);
		if (word == null) {
			return super.format(date, toAppendTo, pos);
		}
		// The quotes make the phrase literal text, not pattern letters. If the short pattern has
		// no "##", the phrase is dropped.
		SimpleDateFormat pretty = new SimpleDateFormat(format.replace("##", "'" + word + "'"));
		pretty.setTimeZone(getTimeZone());
		return pretty.format(date, toAppendTo, pos);
	}

	private String relativeWord(Date date) {
		Calendar now = Calendar.getInstance(getTimeZone());
		// For example, a diff of 150,000 ms gives 150000 / 60000 = 2, so "2分钟前"; the division
		// rounds down.
		long diff = now.getTimeInMillis() - date.getTime();
		if (diff < 0) {
			return null;
		}
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < 60 * MINUTE) {
			return (diff / MINUTE) + "分钟前";
		}
		Calendar day = Calendar.getInstance(getTimeZone());
		day.setTime(date);
		// This formatter gets the same time zone, so the clock time matches the day test.
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		hm.setTimeZone(getTimeZone());
		if (sameDay(day, now)) {
			return "今天 " + hm.format(date);
		}
		// Stepping now back one day tests for yesterday; Calendar carries across month and year
		// boundaries.
		now.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(day, now)) {
			return "昨天 " + hm.format(date);
		}
		return null;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
