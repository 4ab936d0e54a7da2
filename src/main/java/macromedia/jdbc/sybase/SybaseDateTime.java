package macromedia.jdbc.sybase;

import java.sql.Date;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import macromedia.jdbc.sybasebase.DateTimeValue;
import macromedia.jdbc.sybasebase.ExceptionFactory;

/**
 * The server's date and time encodings: DATETIME is the days since 1900-01-01 and the 1/300-second
 * ticks since midnight, DATE the days, TIME the ticks.
 */
public class SybaseDateTime
{
    private static final LocalDate BASE = LocalDate.of(1900, 1, 1);

    private static final int TICKS_PER_DAY = 86400 * 300;

    /**
     * Rejects a date outside the years 1 to 9999, the range of DATE.
     */
    public static void checkDate(ExceptionFactory exceptions, Date date) throws SQLException
    {
	check(exceptions, date.toLocalDate(), 1, date);
    }

    /**
     * Rejects a date outside the years 1753 to 9999, the range of DATETIME.
     */
    public static void checkDateTime(ExceptionFactory exceptions, DateTimeValue value)
	    throws SQLException
    {
	check(exceptions, value.dateTime.toLocalDate(), 1753, value.dateTime);
    }

    private static void check(ExceptionFactory exceptions, LocalDate date, int firstYear,
	    Object value) throws SQLException
    {
	if (date.getYear() < firstYear || date.getYear() > 9999)
	    throw exceptions.createException(7008, new String[] {String.valueOf(value)}, "22008");
    }

    public static int encodeDate(Date date)
    {
	return (int) ChronoUnit.DAYS.between(BASE, date.toLocalDate());
    }

    public static int encodeTime(DateTimeValue value)
    {
	return Math.min(ticks(value.dateTime.toLocalTime()), TICKS_PER_DAY - 1);
    }

    /**
     * The days and the ticks; a time that rounds up to midnight moves to the next day.
     */
    public static int[] encodeDateTime(DateTimeValue value)
    {
	int days = (int) ChronoUnit.DAYS.between(BASE, value.dateTime.toLocalDate());
	int ticks = ticks(value.dateTime.toLocalTime());
	if (ticks == TICKS_PER_DAY)
	    return new int[] {days + 1, 0};
	return new int[] {days, ticks};
    }

    /**
     * The time of day in 1/300 seconds, rounded to the nearest.
     */
    private static int ticks(LocalTime time)
    {
	return (int) ((time.toNanoOfDay() * 3 + 5000000) / 10000000);
    }
}
