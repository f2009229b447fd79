package org.pridazo.astro;

import java.util.Date;

import henson.midp.Float;

/**
 * Rise, transit and set of the sun (type 0), the moon (1) or the start and end of civil (2),
 * nautical (3) and astronomical (4) twilight, in the local day that holds a moment. The altitude
 * is sampled each hour and a parabola through three samples finds where it crosses the event's
 * altitude (Montenbruck and Pfleger's method); an event that does not happen that day is null.
 */
public class RiseSetTime
{
    private static final long HOUR = 3600000L;

    // The altitude in 1/1000 degrees that each type crosses.
    private static final long[] ALTITUDES = { -833, -833, -6000, -12000, -18000 };

    private UtcDate riseTime;
    private UtcDate transitTime;
    private UtcDate setTime;

    /**
     * @param offsetMinutes  The place's offset from GMT at that moment.
     */
    public RiseSetTime( int type, Date gmt, int offsetMinutes, EarthPosition where )
    {
        long offset = offsetMinutes * 60000L;
        // The local day's midnight as a GMT moment.
        long start = ( gmt.getTime() + offset ) / ( 24 * HOUR ) * ( 24 * HOUR ) - offset;
        Float h0 = new Float( ALTITUDES[type], -3 );

        Float[] y = new Float[25];
        for ( int i = 0; i <= 24; i++ )
            y[i] = altitude( type, start + i * HOUR, where ).Sub( h0 );

        transitTime = transit( type, start, y, where, offset );

        for ( int i = 1; i < 24; i += 2 )
        {
            Float a = y[i + 1].Add( y[i - 1] ).Div( 2 ).Sub( y[i] );
            Float b = y[i + 1].Sub( y[i - 1] ).Div( 2 );
            Float xe = b.Neg().Div( a.Mul( 2 ) );
            Float dis = b.Mul( b ).Sub( a.Mul( y[i] ).Mul( 4 ) );
            if ( dis.Less( 0 ) )
                continue;
            Float dx = Float.sqrt( dis ).Div( Float.abs( a ).Mul( 2 ) );
            Float[] roots = { xe.Sub( dx ), xe.Add( dx ) };
            for ( int j = 0; j < 2; j++ )
            {
                if ( !inWindow( roots[j] ) )
                    continue;
                // rising where the parabola climbs
                if ( a.Mul( roots[j] ).Mul( 2 ).Add( b ).Great( 0 ) )
                {
                    if ( riseTime == null )
                        riseTime = local( start, i, roots[j], offset );
                }
                else if ( setTime == null )
                    setTime = local( start, i, roots[j], offset );
            }
        }
    }

    public UtcDate getRiseTime()
    {
        return riseTime;
    }

    public UtcDate getTransitTime()
    {
        return transitTime;
    }

    public UtcDate getSetTime()
    {
        return setTime;
    }

    // The highest point of the day: from the highest hourly sample, parabolas through samples ever
    // closer together move to their vertex; null when it lies outside the day.
    private static UtcDate transit( int type, long start, Float[] y, EarthPosition where, long offset )
    {
        int top = 0;
        for ( int i = 1; i <= 24; i++ )
            if ( y[i].Great( y[top] ) )
                top = i;
        Float t = new Float( top );
        Float step = new Float( 1 );
        for ( int n = 0; n < 6; n++ )
        {
            Float before = altitude( type, start + t.Sub( step ).Mul( HOUR ).toLong(), where );
            Float middle = altitude( type, start + t.Mul( HOUR ).toLong(), where );
            Float after = altitude( type, start + t.Add( step ).Mul( HOUR ).toLong(), where );
            Float a = after.Add( before ).Div( 2 ).Sub( middle );
            Float x = after.Sub( before ).Div( a.Mul( 4 ) ).Neg();
            if ( !a.Less( 0 ) || x.Great( 1 ) || x.Less( -1 ) )
                x = after.Great( before ) ? new Float( 1 ) : new Float( -1 );
            t = t.Add( x.Mul( step ) );
            step = step.Div( 4 );
        }
        return ( t.Less( 0 ) || !t.Less( 24 ) ) ? null : local( start, 0, t, offset );
    }

    private static Float altitude( int type, long gmt, EarthPosition where )
    {
        Date date = new Date( gmt );
        return ( type == 1 ? HorizontalPosition.moon( date, where )
                           : HorizontalPosition.sun( date, where ) ).getElevationFloat();
    }

    // Each window covers -1 up to, not including, +1 hours about its middle sample.
    private static boolean inWindow( Float x )
    {
        return !x.Less( -1 ) && x.Less( 1 );
    }

    private static UtcDate local( long start, int hour, Float x, long offset )
    {
        return new UtcDate( new Date( start + offset + hour * HOUR + x.Mul( HOUR ).toLong() ) );
    }
}
