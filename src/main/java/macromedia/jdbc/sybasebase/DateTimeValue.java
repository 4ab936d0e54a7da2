package macromedia.jdbc.sybasebase;

import java.time.LocalDateTime;

/**
 * A date and time of day, as a parameter value is converted to be sent.
 */
public class DateTimeValue
{
    public final LocalDateTime dateTime;

    public DateTimeValue(LocalDateTime dateTime)
    {
	this.dateTime = dateTime;
    }
}
