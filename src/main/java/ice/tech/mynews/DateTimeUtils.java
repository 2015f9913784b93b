/*
 * Turns the gap between two dates into a single "ago" phrase in Chinese, naming only the largest
 * whole unit that is nonzero.
 */
package ice.tech.mynews;

import java.util.Date;

public class DateTimeUtils {

	public static String printDifference(Date startDate, Date endDate) {
		// milliseconds
		String sTimeAgo = "";
		long different = endDate.getTime() - startDate.getTime();

		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;
		// Months count as 30 days and years as 365, so a gap of 360 to 364 days yields "12 月前"
		// rather than a year.
		long monthsInMilli = daysInMilli * 30;
		long yearsInMilli = daysInMilli * 365;

		// Example: 90,061,000 ms gives 0 years, 0 months and 1 day, so the result is "1 天前" and
		// the extra hour, minute and second are dropped.
		long elapsedYears = different / yearsInMilli;
		if (elapsedYears > 0) {
			sTimeAgo = Long.toString(elapsedYears) + " 年前";
		} else {
			// The remainder is taken at each level before dividing by the next unit; a negative
			// gap falls through every test and ends as negative seconds, such as -5000 ms giving
			// "-5 秒前".
			different = different % yearsInMilli;

			long elapsedMonths = different / monthsInMilli;
			if (elapsedMonths > 0) {
				sTimeAgo = Long.toString(elapsedMonths) + " 月前";
			} else {
				different = different % monthsInMilli;

				long elapsedDays = different / daysInMilli;
				if (elapsedDays > 0) {
					sTimeAgo = Long.toString(elapsedDays) + " 天前";
				} else {
					different = different % daysInMilli;
					long elapsedHours = different / hoursInMilli;
					if (elapsedHours > 0) {
						sTimeAgo = Long.toString(elapsedHours) + " 小时前";
					} else {
						different = different % hoursInMilli;
						long elapsedMinutes = different / minutesInMilli;
						if (elapsedMinutes > 0) {
							sTimeAgo = Long.toString(elapsedMinutes) + " 分钟前";
						} else {
							different = different % minutesInMilli;
							long elapsedSeconds = different / secondsInMilli;
							sTimeAgo = Long.toString(elapsedSeconds) + " 秒前";
						}
					}
				}
			}
		}
		return sTimeAgo;
	}
}
