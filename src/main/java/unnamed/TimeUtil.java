/*
 * Converts between calendar fields and second counts from the start of 1970. It uses its own leap
 * rule, under which a year divisible by 4 other than 2000 is a leap year. refreshClock reads the
 * device clock, adds hour offsets from Config options and caches today's day, month and year,
 * which daysUntil relies on. The remaining methods format times, dates, durations and weekday
 * names through Strings keys.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final
class   TimeUtil {
	private static final byte[] daysInMonth   = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	/**
	 * monthNumber finds a Calendar.MONTH value here and returns its position plus one, so January
	 * (0) becomes 1. A value that is not found gives -1.
	 */
	private static final int[]  monthConstant = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

	// текущая дата, запомненная при последнем refreshClock
	private static int cachedYear,
	                   cachedMonth,
	                   cachedDay;

	private static int monthNumber (int value) {
		int i;
		for (i = 0; i < monthConstant.length; i++) {
			if (monthConstant[i] == value) {
				return i + 1;  // номер месяца, начиная с 1
			}
		}
		return -1;
	}
	
	/* ==================================================== */

	/**
	 * Текущее время в секундах со смещением Config.options[26];
	 * запоминает текущую дату.
	 * @param local false - дополнительно применить смещение Config.options[23]
	 * @return  время.
	 */	
	public static long refreshClock (boolean local) {
		Calendar calendar;
		(calendar = Calendar.getInstance() ).setTime (new Date() );
		
		int month = calendar.get (Calendar.MONTH);
		
		// Options[26] hours are always added; for example, 3 adds 10800 seconds. With local false,
		// toLocalTime also adds options[23] hours.
		long time =
			toEpochSeconds (
				calendar.get (Calendar.YEAR),
				monthNumber (month),
				calendar.get (Calendar.DAY_OF_MONTH),
				calendar.get (Calendar.HOUR_OF_DAY),
				calendar.get (Calendar.MINUTE),
				calendar.get (Calendar.SECOND))
				+ (long)Config.options[26] * 3600;
		if (!local) {
			time = toLocalTime (time);
		}
		
		// The cache is filled from the offset time, so the cached date follows the configured
		// offsets, not the raw device date.
		int[] date = toFields (time);
		cachedMonth = date[4];
		cachedYear  = date[5];
		cachedDay   = date[3];
		return time;
	}

	public static int daysUntil (int year, int month, int day) {
		// A cachedYear of 0 means the clock was never read, so the first call fills the cache.
		if (cachedYear == 0) {
			refreshClock (false);
		}
		int diff = 0;
		// Only a date in the cached month or the following month gets a real count; year 0 or any
		// other month gives Integer.MAX_VALUE. Example: cached 30 January and a target of 2
		// February give 2 + 31 - 30 = 3. The % 12 test lets a cached December match a January
		// target, and a past day in the same month gives a negative result.
		if (year == 0) {
			diff = Integer.MAX_VALUE;
		} else if (month == cachedMonth) {
			diff = day - cachedDay;
		} else if (cachedMonth % 12 == month - 1) {
			diff = day + daysInMonth[cachedMonth - 1] - cachedDay
			       + ( (cachedMonth == 2) && (cachedYear % 4 == 0) && (cachedYear != 2000) ? 1 : 0);
		} else {
			diff = Integer.MAX_VALUE;
		}
		return diff;
	}

	public static String formatTime (boolean hideDate, long sec, boolean removeSec) {
		if (sec == 0) {
			// A zero second count yields the error marker instead of a date.
			return "***error***";
		}
		int[] time = toFields (sec);
		StringBuffer buffer = new StringBuffer();
		if (!hideDate) {
			buffer.append (Utils.twoDigits (time[3]) ) // day
			      .append ('.')
			      .append (Utils.twoDigits (time[4]) ) // month
			      .append ('.')
			      .append (time[5])         // year
			      .append (' ');
		}
		buffer.append (Utils.twoDigits (time[2]) ) // hour
		      .append (':')
		      .append (Utils.twoDigits (time[1]) );
		if (!removeSec) {
			buffer.append (':')
			      .append (Utils.twoDigits (time[0]) );
		}
		return buffer.toString();
	}

	/**
	 * When hideDate is true this returns an empty string.
	 */
	private static String formatDate (boolean hideDate, long sec) {
		if (sec == 0) {
			return "***error***";
		}
		int[] time = toFields (sec);
		StringBuffer buffer = new StringBuffer();
		if (!hideDate) {
			buffer.append (Utils.twoDigits (time[3]) ) // day
			      .append ('.')
			      .append (Utils.twoDigits (time[4]) ) // month
			      .append ('.')
			      .append (time[5])         // year
			      .append (' ');
		}
		return buffer.toString();
	}

	public static long toEpochSeconds (int year, int month, int day,
										int hour, int minute, int sec) {
		// The day count is 1-based: 365 days per year since 1970, plus (year - 1968) / 4 leap
		// days, which includes the current year when it is divisible by 4. The current year's own
		// leap day is then taken off again because February adds it in the month loop. Example: 1
		// January 1970 00:00:00 gives 86400, and toFields maps that back to day 1.
		int totalDays  = (year - 1970) * 365 +
		                 day                  +
		                 (year - 1968) / 4;
		if (year >= 2000) {
			totalDays--;
		}

		// Days in February for the given year under the leap rule above.
		int days = 28;
		if ( (year % 4 == 0) && (year != 2000) ) {
			totalDays--;
			days++;
		}
		
		for (int i = 0; i < month - 1; i++) {
			totalDays += (i == 1) ? days : daysInMonth[i];
		}
		
		return 86400L * totalDays + 3600 * hour + minute * 60 + sec;
	}

	// to second, minute, hour, day, month, year
	public static int[] toFields (long seconds) {
		// Seconds, minutes and hours are split off, and day becomes the whole-day count, which is
		// 1-based as in toEpochSeconds.
		int sec    = (int)  (seconds % 60),
		           minute = (int) ((seconds / 60) % 60),
		           hour   = (int) (((seconds / 60 - minute) / 60) % 24),
		           day    = (int) ((seconds - 60 * minute - 3600 * hour) / 86400);
		
		// год
		int  year  = 1970; // начало отсчета - самое начало 1970-го.
		// Year lengths are subtracted until day drops to zero or below, then the last one is added
		// back. That leaves a 1-based day of the year. Example: day 366 reaches 1971 at -364 and
		// returns to 1, which is 1 January 1971.
		day -= (year % 4 == 0 && year != 2000) ? (365+1) : 365;
		while (day > 0) {
			year++; // + следующий год
			day -= (year % 4 == 0 && year != 2000) ? (365+1) : 365;
		}

		// if leap year
		int days = (year % 4 == 0 && year != 2000) ? 29 : 28;
		day += (year % 4 == 0 && year != 2000) ? (365+1) : 365;

		// месяц
		int month = 1;
		// Month lengths are subtracted in the same way, leaving a 1-based day of the month.
		int i = 0;
		day -= (i == 1) ? days : daysInMonth[i];
		while (day > 0) {
			i++;
			month++;
			day -= (i == 1) ? days : daysInMonth[i];
		}
		day += (i == 1) ? days : daysInMonth[i];
		
		// Order is second, minute, hour, day, month, year, the indexes that formatTime and
		// refreshClock read.
		return new int[] {
			sec,
			minute, 
			hour,
			day,
			month, 
			year
		};
	}

	public static String formatNow (boolean hideDate, boolean removeSec) {
		return formatTime (hideDate, refreshClock (false), removeSec);
	}

	public static String formatDateNow (boolean hideDate) {
		return formatDate (hideDate, refreshClock (false) );
	}

	// добавляем смещение Config.options[23] (в часах)
	public static long toLocalTime (long seconds) {
		return seconds + Config.options[23] * 3600L;
	}

	/**
	 * Seconds below a minute are dropped, and zero parts are left out. Example: 90061 gives 1 day,
	 * 1 hour and 1 minute. A duration under 60 seconds returns an empty string.
	 */
	public static String formatDuration (long dur) {
		StringBuffer buffer = new StringBuffer();
		int days, hours;
		// больше 1-го дня
		if ( (dur / (3600 * 24) ) != 0) {
			days  = (int)(dur / (3600 * 24));
			dur   = dur % (3600 * 24);
			hours = (int)(dur / (3600));
			dur   = dur % 3600;
		} else { // нет
			days = 0;
			hours = (int)(dur / 3600);
			dur = dur % 3600;
		}
		int minutes = (int)(dur / 60);
		
		if (days != 0) {
			buffer.append (days)
				  .append (' ')
				  .append (Strings.get ("C1"))
				  .append (' ');
		}
		if (hours != 0) {
			buffer.append (hours)
				  .append (' ')
				  .append (Strings.get ("Z2"))//hour lang
				  .append (' ');
		}
		if (minutes != 0) {
			buffer.append (minutes)
				  .append (' ')
				  .append (Strings.get ("04"));
		}
		return buffer.toString();
	}

	/**
	 * Calendar.DAY_OF_WEEK is always 1 to 7, so one case always sets the key that Strings.get
	 * receives.
	 */
	public static String weekdayCode() {
		Calendar calendar;
		(calendar = Calendar.getInstance () ).setTime (new Date() );
		int day = calendar.get (Calendar.DAY_OF_WEEK);
		String code = "";
		switch (day) {
		case Calendar.SUNDAY:    code = "f0"; break;
		case Calendar.MONDAY:    code = "90"; break;
		case Calendar.TUESDAY:   code = "a0"; break;
		case Calendar.WEDNESDAY: code = "b0"; break;
		case Calendar.THURSDAY:  code = "c0"; break;
		case Calendar.FRIDAY:    code = "d0"; break;
		case Calendar.SATURDAY:  code = "e0"; break;
		}
		return Strings.get  (code);
	}

}	// end of class
