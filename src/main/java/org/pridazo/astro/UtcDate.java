package org.pridazo.astro;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A clock time read from the GMT fields of a date, which is how the program holds local clock
 * times.
 */
public class UtcDate
{
    private int hour;
    private int minute;

    public UtcDate( Date date )
    {
        Calendar calendar = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) );
        calendar.setTime( date );
        hour = calendar.get( Calendar.HOUR_OF_DAY );
        minute = calendar.get( Calendar.MINUTE );
    }

    /**
     * "07:05", "19:30".
     */
    public String get24HourTimeString()
    {
        return twoDigits( hour ) + ":" + twoDigits( minute );
    }

    /**
     * "7:05 AM", "7:30 PM"; midnight and noon are 12.
     */
    public String get12HourTimeString()
    {
        int h = hour % 12;
        return ( h == 0 ? 12 : h ) + ":" + twoDigits( minute ) + ( hour < 12 ? " AM" : " PM" );
    }

    private static String twoDigits( int n )
    {
        return ( n < 10 ? "0" : "" ) + n;
    }
}
