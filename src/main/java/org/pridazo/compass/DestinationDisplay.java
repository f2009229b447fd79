/*
 * Builds a text report of heading, distance and destination local time, then passes it to
 * Compass.display with the screen to return to. Because it extends ProgressCanvas, run is queued
 * by paint, so the work starts only after the wait screen is drawn.
 */
package org.pridazo.compass;

import java.util.Date;

import javax.microedition.lcdui.Displayable;

import org.pridazo.astro.EarthHeading;
import org.pridazo.astro.UtcDate;

public class DestinationDisplay extends ProgressCanvas
{
    private Displayable returnDisplay;

    public DestinationDisplay( Displayable returnDisplay ) {
        this.returnDisplay = returnDisplay;
    }

    public void run()
    {
        Compass.display( destinationText(), returnDisplay );
    }

    private static String destinationText()
    {
        Date today = Compass.getDate();
        SunMoonPosition position = new SunMoonPosition( today );
        EarthHeading heading = position.getDestinationHeading();

        Preferences prefs = Compass.getPreferences();
        Location initial = prefs.getLocation();
        Location destination = prefs.getDestination();
        UtcDate destinationTime = null;

        // Local time is worked out only when the destination has a time zone; otherwise
        // destinationTime stays null and the Time line is left out.
        if ( destination.timeZone != null )
        {
            // The current date is turned into GMT using the initial location, then into the
            // destination's local time.
            Date gmt = initial.getGmt( today );
            destinationTime = new UtcDate( destination.getLocalTime( gmt ) );
        }

        StringBuffer out = new StringBuffer();

        // A null heading yields only the prompt, with no distance or time.
        if ( heading == null )
            out.append ( "Please set destination." ) ;
        else
        {
            out.append ( "Heading: " ) ;
            out.append ( heading.getHeading() ) ;
            out.append ( '\u00B0' ) ;
            out.append ( '\n' ) ;

            out.append ( "Distance: " ) ;
            // Integer division truncates, so 1999 m shows as 1 km.
            out.append ( heading.getMetres() / 1000L ) ;
            out.append ( " km" ) ;
            out.append ( '\n' ) ;

            if ( destinationTime != null )
            {
                out.append ( "Time: " ) ;
                Compass.appendTime( out, destinationTime );
            }
        }

        return out.toString();
    }
}
