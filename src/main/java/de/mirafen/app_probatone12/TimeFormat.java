/*
 * Converts between millisecond counts and "MM:SS" strings, and builds date strings from a year, a
 * zero-based month and a day. formatMillis splits millis with minutesOfMillis and secondsOfMinute
 * and pads each part to two digits, which reverses parseTimeToMillis for whole seconds. The parse
 * helpers split on ":" and treat any other part count as no value.
 */
package de.mirafen.app_probatone12;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public final class TimeFormat {

    /**
     * parses a string of the format 00:00 to
     * time in milliseconds
     */
    public static long parseTimeToMillis(String time) {
        long result = 0;
        String[] clock = time.split(":");
        // Two parts are minutes and seconds: "02:30" gives 2*60000 + 30*1000 = 150000, while three
        // or more parts give 0.
        if (clock.length == 2) {
            result += (Integer.parseInt(clock[0]) * 60000L);
            result += (Integer.parseInt(clock[1]) * 1000L);
        } else if (clock.length == 1) {
            // An empty string splits into one empty part, and skipping it returns 0 instead of a
            // NumberFormatException.
            if(clock[0].equals("") == false) {
                result += (Integer.parseInt(clock[0]) * 1000L);
            }
        }
        return result;
    }

    public static String formatClock(int minutes, int seconds) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String timerSeconds = decimalFormat.format(seconds);
        String timerMinutes = decimalFormat.format(minutes);
        return timerMinutes + ":" + timerSeconds;
    }

public static String formatDate(int year, int month, int dayOfMonth) {
		DecimalFormat decimalFormat = new DecimalFormat("00");
		return decimalFormat.format(year) + "." +
				decimalFormat.format(month + 1) + "." + dayOfMonth;
	}

    /**
     * @param millis
     * @return String formatted as MM:SS
     */
    public static String formatMillis(long millis) {
        String result = null;
        // -1 means no time and yields null, which callers must handle.
        if (millis != -1){
            int seconds = secondsOfMinute(millis);
            int minutes = minutesOfMillis(millis);
            DecimalFormat decimalFormat = new DecimalFormat("00");
            String timerSeconds = decimalFormat.format(seconds);
            String timerMinutes = decimalFormat.format(minutes);
            result = timerMinutes + ":" + timerSeconds;
        }
        return result;
    }

    public static int secondsOfMinute(long timeMillis) {
        // Seconds left over after whole minutes: 150000 ms is 150 s minus 120 s, giving 30.
        return (int) (TimeUnit.MILLISECONDS.toSeconds(timeMillis) -
                TimeUnit.MINUTES.toSeconds(minutesOfMillis(timeMillis)));
    }

    public static String formatCompactDate(int year, int month, int dayOfMonth) {
		DecimalFormat decimalFormat = new DecimalFormat("00");
		return dayOfMonth + decimalFormat.format(month + 1) + decimalFormat.format(year);
	}

    public static String toCompactDate(String stringDate) {
		String [] parts = stringDate.split("\\.");
		// Reverses the dot-separated parts, so "05.03.2024" becomes "20240305"; input with fewer
		// than three parts throws.
		return parts[2] + parts[1] + parts[0];
	}

    public static int minutesOfMillis(long millis){
        return (int)
                TimeUnit.MILLISECONDS.toMinutes(millis);
    }

    public static String toRangeString(String stringTime) {
		String [] parts = stringTime.split(":");
		return parts[0] + "-" + parts[1];
	}

    public static int parseFirstNumber(String timestring) {
		int result = -1;
		String [] parts = timestring.split(":");
		// Stays -1 unless there are exactly two colon-separated parts and the first parses, so
		// "07:45" gives 7.
		if (parts.length == 2) {
			try {
				result = Integer.parseInt(parts[0]);
			} catch (NumberFormatException e) { }
		}
		return result;
	}

    public static int parseSecondNumber(String timestring) {
		int result = -1;
		String [] parts = timestring.split(":");
		if (parts.length == 2) {
			try {
				result = Integer.parseInt(parts[1]);
			} catch (NumberFormatException e) { }
		}
		return result;
	}
}
