/*
 * Formats the current time and describes how long ago a "yyyy-MM-dd HH:mm:ss" timestamp was, in
 * Chinese units. getTimeD and getDate(String) parse the timestamp into a Calendar and compare it
 * with now through dateDiff. getTimeDiff calls dateDiff again for each larger unit until it finds
 * the largest one that fits. dateDiff works from calendar fields for years and months, and by
 * dividing the millisecond difference for days, hours, minutes and seconds.
 */
package com.quavivex.hmc.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 时间转换 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/** 获取当前时间 */
	public static String getDate() {
		// No field is zero-padded, and two spaces separate the date from the time. For example, 9
		// hours, 5 minutes and 7 seconds come out as "9:5:7".
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added to give the month number.
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String date = String.valueOf(c.get(Calendar.DATE));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		String second = String.valueOf(c.get(Calendar.SECOND));
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(String.valueOf(year) + "-" + month + "-" + date + "  "
				+ hour + ":" + mins + ":" + second);
		return sbBuffer.toString();
	}

	/** 判断与当前时间相差是否不超过 300 秒 */
	public static boolean getTimeD(String time) {
		// The calendar starts at the current time. If parsing fails, it stays there, the
		// difference is 0 and the method returns true.
		Calendar begincals = Calendar.getInstance();
		SimpleDateFormat sdfc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdfc.parse(time);
			begincals.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The difference is in whole seconds and truncated. A timestamp 301 seconds old returns
		// false, and any future timestamp gives a negative difference that returns true.
		Calendar endcald = Calendar.getInstance();// 得到当前的时间
		endcald.setTime(new Date());
		//判断 不超过 300 秒
		return dateDiff("ss", begincals, endcald)<=60*5;
		
	}

	/** 与当前时间对比 */
	public static String getDate(String time) {
		Calendar begincals = Calendar.getInstance();
		SimpleDateFormat sdfc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdfc.parse(time);
			begincals.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar endcald = Calendar.getInstance();// 得到当前的时间
		endcald.setTime(new Date());
		String timed = TimeUtil.getTimeDiff(begincals, endcald);
		// The "以前" suffix is added to every result except "刚刚". Five minutes ago gives "5分钟以前",
		// and an unparseable time gives "刚刚".
		if (!"刚刚".equals(timed)) {
			timed += "以前";
		}
		return timed;
	}

	/**
	 * 距离现在时间的时间差分钟，小时，天
	 * 
	 * @param beginCal
	 * @param endCal
	 * @return
	 */
	public static String getTimeDiff(Calendar beginCal, Calendar endCal) {
		// Each step keeps the truncated value in the next larger unit. For example, 3700 s gives
		// 61 minutes, then 1 hour, so the result is "1小时". Under 60 s, including any negative
		// difference, gives "刚刚", and 24 hours or more gives whole days.
		String s = "";
		long diff = 0;
		diff = dateDiff("ss", beginCal, endCal);
		if (diff >= 60) {
			diff = dateDiff("mi", beginCal, endCal);
			if (diff >= 60) {
				diff = dateDiff("hh", beginCal, endCal);
				if (diff >= 24) {
					diff = dateDiff("dd", beginCal, endCal);
					s = String.valueOf(diff) + "天";
				} else {
					s = String.valueOf(diff) + "小时";
				}
			} else {
				s = String.valueOf(diff) + "分钟";
			}
		} else {
			s = "刚刚";
		}
		return s;
	}

	/**
	 * 距离现在时间的时间差年，月，日，小时，分钟，秒
	 * 
	 * @param datepart
	 * @param beginCal
	 * @param endCal
	 * @return
	 */
	public static long dateDiff(String datepart, Calendar beginCal,
			Calendar endCal) {
		long retVal = 0;
		// The codes are "yy" years, "mm" months, "dd" days, "hh" hours, "mi" minutes and "ss"
		// seconds. Note that "mm" means months here. Any other code returns 0.
		if (datepart.equals("yy")) {
			// 计算年
			int beginYear = beginCal.get(Calendar.YEAR);
			int endYear = endCal.get(Calendar.YEAR);
			int beginMonth = beginCal.get(Calendar.MONTH) + 1;
			int endMonth = endCal.get(Calendar.MONTH) + 1;
			int beginDay = beginCal.get(Calendar.DATE);
			int endDay = endCal.get(Calendar.DATE);

			retVal = endYear - beginYear;

			// The year count drops by one when the end's day falls before the begin's day in the
			// same or an earlier month. For example, begin month 6 day 15 and end a year later on
			// month 6 day 10 gives 1, reduced to 0.
			if ((endMonth - beginMonth) <= 0 && ((endDay - beginDay) < 0) && retVal > 0) {
				--retVal;
			} else if ((endMonth - beginMonth) >= 0 && ((endDay - beginDay) > 0) && retVal < 0) {
				++retVal;
			}
		} else if (datepart.equals("mm")) {

			// 计算月
			int beginYear = beginCal.get(Calendar.YEAR);
			int endYear = endCal.get(Calendar.YEAR);
			int beginMonth = beginCal.get(Calendar.MONTH) + 1;
			int endMonth = endCal.get(Calendar.MONTH) + 1;
			int beginDay = beginCal.get(Calendar.DATE);
			int endDay = endCal.get(Calendar.DATE);
			long diffYear = endYear - beginYear;
			// For example, begin month 3 day 20 and end month 5 day 10 of the same year give 2.
			// The earlier end day lowers this to 1, and 0×12 is then added.
			retVal = endMonth - beginMonth;

			if (((endDay - beginDay) < 0) && retVal > 0) {
				--retVal;
			} else if (((endDay - beginDay) > 0) && retVal < 0) {
				++retVal;
			}

			retVal += (diffYear * 12);

		} else {

			Date beginDate;
			Date enDate;
			long beginLong;
			long endLong;
			beginDate = beginCal.getTime();
			enDate = endCal.getTime();
			beginLong = beginDate.getTime();
			endLong = enDate.getTime();
			if (datepart.equals("dd")) {
				// The long literal forces long arithmetic, and division truncates toward zero, so
				// 47 hours gives 1 day.
				retVal = (endLong - beginLong) / (24l * 60 * 60 * 1000);
			} else if (datepart.equals("hh")) {
				retVal = (endLong - beginLong) / (60l * 60 * 1000);
			} else if (datepart.equals("mi")) {
				retVal = (endLong - beginLong) / (60l * 1000);
			} else if (datepart.equals("ss")) {
				retVal = (endLong - beginLong) / (1000l);
			}
		}
		return retVal;
	}

	/** 分钟转换为毫秒 */
	public  static long changeTime(long time){
		// For example, 5 minutes becomes 300000 ms.
		return time*60*1000;
	}
}
