package app.dbf.format;

import java.text.SimpleDateFormat;

/**
 * Per-thread date format for dates written as yyyyMMdd.
 */
public class DateFormats {

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance, created on first
	 * use.
	 */
	public static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
		public SimpleDateFormat initialValue() {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

			return format;
		}
	};
}
