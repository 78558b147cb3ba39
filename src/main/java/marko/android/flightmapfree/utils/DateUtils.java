/*
 * Formats dates and times as short lowercase strings and counts whole days between two dates,
 * using shared static formatters.
 */
package marko.android.flightmapfree.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	/**
	 * The t_ formatters are kept apart because setTimeZone changes them for every later call; the
	 * others keep the default zone they were created with.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
	static SimpleDateFormat sdf_24 = new SimpleDateFormat("H:mm");
	static SimpleDateFormat t_sdf = new SimpleDateFormat("h:mm a");
	static SimpleDateFormat t_sdf_24 = new SimpleDateFormat("H:mm");
	static SimpleDateFormat date_sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	public static long getDateDiffString(Date firstDay, Date secondDay) {

		  long firstDayInMs = firstDay.getTime();
		  long secondDayInMs = secondDay.getTime();
		  // 86,400,000 fits in an int, so this int product does not overflow.
		  long oneDayInMillis = 24 * 60 * 60 * 1000;

		  long diffInMillis;
		  diffInMillis = secondDayInMs - firstDayInMs;
				  
		  // Integer division truncates toward zero, then the sign is dropped: 36 hours in either
		  // direction gives 1.
		  long diffInDays = diffInMillis / oneDayInMillis;

		  if (diffInDays <=0)
			  return diffInDays * -1;
		  else
			  return diffInDays;

	 }
	
	public static String getDateToDisplay(Date val){
		return date_sdf.format(val).toLowerCase();
	}

	/**
	 * Lowercasing turns AM/PM into am/pm in the 12-hour form.
	 */
	public static String getTimeToDisplay(Calendar val, boolean val24){
		if (val24)
			return sdf_24.format(val.getTime()).toLowerCase();
		else 
			return sdf.format(val.getTime()).toLowerCase();
	}
	
	public static String getTimeToDisplayWithTimeZone(Calendar val, boolean val24, TimeZone tz){
		String res;
		
		if (val24){
			t_sdf_24.setTimeZone(tz);
			res = t_sdf_24.format(val.getTime()).toLowerCase();
		}else {
			t_sdf.setTimeZone(tz);
			res = t_sdf.format(val.getTime()).toLowerCase();
		}
		
		return res;
	}
	
	public static String getTimeToDisplay(Date val, boolean val24){
		if (val24)
			return sdf_24.format(val).toLowerCase();
		else 
			return sdf.format(val).toLowerCase();
	}
}
