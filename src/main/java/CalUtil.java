import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalUtil
{
	/**
	 * The calendar's moment as an RFC 3339 timestamp in the calendar's own time zone, to the
	 * second, e.g. "2026-12-12T15:04:22+09:00" ("Z" for UTC).
	 */
	public static String Calendar2RFC3339(Calendar cal)
	{
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
		// Without this the formatter uses the JVM's default zone, not the calendar's own zone.
		fmt.setTimeZone(cal.getTimeZone());
		return fmt.format(cal.getTime());
	}
}
