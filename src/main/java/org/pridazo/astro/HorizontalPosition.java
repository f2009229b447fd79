package org.pridazo.astro;

import java.util.Date;

import javax.microedition.lcdui.Canvas;

import henson.midp.Float;

/**
 * A direction in the sky: azimuth in degrees from north through east, elevation in degrees above
 * the horizon. sun() and moon() work out where the bodies stand at a GMT moment seen from a place,
 * with the low-precision formulas of the Astronomical Almanac (the sun within about 0.01°, the moon
 * within about 0.3°).
 */
public class HorizontalPosition
{
    private Float azimuth;
    private Float elevation;

    // The moon's periodic terms, each {amplitude, phase in 1/10 degrees, rate in 1/100 degrees a
    // Julian century}; amplitudes are in 1/100 degrees for longitude and latitude and in 1/10000
    // degrees for the parallax.
    private static final long[][] MOON_LONGITUDE = {
        { 629, 1350, 47719887 }, { -127, 2593, -41333536 }, { 66, 2357, 89053422 },
        { 21, 2699, 95439774 }, { -19, 3575, 3599905 }, { -11, 1865, 96640403 } };
    private static final long[][] MOON_LATITUDE = {
        { 513, 933, 48320202 }, { 28, 2282, 96040089 }, { -28, 3183, 600315 },
        { -17, 2176, -40733221 } };
    private static final long[][] MOON_PARALLAX = {
        { 518, 1350, 47719887 }, { 95, 2593, -41333536 }, { 78, 2357, 89053422 },
        { 28, 2699, 95439774 } };

    private static final Float HALF = new Float( 5, -1 );

    public HorizontalPosition( int azimuth, int elevation )
    {
        this( new Float( azimuth ), new Float( elevation ) );
    }

    public HorizontalPosition( Float azimuth, Float elevation )
    {
        this.azimuth = azimuth;
        this.elevation = elevation;
    }

    public int getAzimuth()
    {
        return (int) azimuth.toLong();
    }

    public int getElevation()
    {
        return (int) elevation.toLong();
    }

    public Float getAzimuthFloat()
    {
        return azimuth;
    }

    public Float getElevationFloat()
    {
        return elevation;
    }

    public void setAzimuth( int azimuth )
    {
        this.azimuth = new Float( azimuth );
    }

    public void setElevation( int elevation )
    {
        this.elevation = new Float( elevation );
    }

    /**
     * Where this direction falls on the compass face: the zenith at the centre of the canvas, the
     * horizon on the ring of radius min(width, height)/2, topAzimuth straight up and east a quarter
     * turn clockwise from north, or anticlockwise when the screen faces the ground (flip).
     */
    public ScreenPosition toScreenPosition( Canvas c, int topAzimuth, boolean flip )
    {
        int cx = c.getWidth() / 2;
        int cy = c.getHeight() / 2;
        Float r = new Float( Math.min( cx, cy ) ).Mul( new Float( 90 ).Sub( elevation ) ).Div( 90 );
        Float a = Float.toRadians( azimuth.Sub( topAzimuth ) );
        if ( flip )
            a = a.Neg();
        return new ScreenPosition( round( Float.sin( a ).Mul( r ).Add( cx ) ),
                                   round( Float.cos( a ).Mul( r ).Neg().Add( cy ) ) );
    }

    /**
     * The sun seen from a place at a GMT moment.
     */
    public static HorizontalPosition sun( Date gmt, EarthPosition where )
    {
        Float d = days( gmt );
        Float g = Float.toRadians( reduce( new Float( 357528, -3 ).Add( new Float( 9856003, -7 ).Mul( d ) ) ) );
        Float lambda = new Float( 28046, -2 ).Add( new Float( 9856474, -7 ).Mul( d ) )
            .Add( new Float( 1915, -3 ).Mul( Float.sin( g ) ) )
            .Add( new Float( 20, -3 ).Mul( Float.sin( g.Mul( 2 ) ) ) );
        return fromEcliptic( d, lambda, Float.ZERO, Float.ZERO, where );
    }

    /**
     * The moon seen from a place at a GMT moment, lowered by its parallax.
     */
    public static HorizontalPosition moon( Date gmt, EarthPosition where )
    {
        Float d = days( gmt );
        Float t = d.Div( 36525 );
        Float lambda = new Float( 21832, -2 ).Add( new Float( 481267881, -3 ).Mul( t ) )
            .Add( series( MOON_LONGITUDE, t, -2, false ) );
        Float beta = series( MOON_LATITUDE, t, -2, false );
        Float parallax = new Float( 9508, -4 ).Add( series( MOON_PARALLAX, t, -4, true ) );
        return fromEcliptic( d, lambda, beta, parallax, where );
    }

    // Days from 2000 January 1, 12h GMT.
    private static Float days( Date gmt )
    {
        return new Float( gmt.getTime() - 946728000000L ).Div( 86400000L );
    }

    // Degrees brought within one turn.
    private static Float reduce( Float degrees )
    {
        return degrees.Sub( Float.Int( degrees.Div( 360 ) ).Mul( 360 ) );
    }

    private static int round( Float f )
    {
        return (int) Float.Int( f.Add( HALF ) ).toLong();
    }

    private static Float series( long[][] terms, Float t, long exponent, boolean cosine )
    {
        Float sum = Float.ZERO;
        for ( int i = 0; i < terms.length; i++ )
        {
            Float angle = Float.toRadians( reduce( new Float( terms[i][1], -1 )
                .Add( new Float( terms[i][2], -2 ).Mul( t ) ) ) );
            sum = sum.Add( new Float( terms[i][0], exponent )
                .Mul( cosine ? Float.cos( angle ) : Float.sin( angle ) ) );
        }
        return sum;
    }

    // Ecliptic longitude and latitude to right ascension and declination, then through the local
    // hour angle to azimuth and elevation.
    private static HorizontalPosition fromEcliptic( Float d, Float lambda, Float beta,
                                                    Float parallax, EarthPosition where )
    {
        Float l = Float.toRadians( reduce( lambda ) );
        Float b = Float.toRadians( beta );
        Float e = Float.toRadians( new Float( 23439, -3 ).Sub( new Float( 4, -7 ).Mul( d ) ) );
        Float ra = Float.toDegrees( Float.atan2(
            Float.sin( l ).Mul( Float.cos( e ) ).Sub( Float.tan( b ).Mul( Float.sin( e ) ) ),
            Float.cos( l ) ) );
        Float dec = Float.asin( Float.sin( b ).Mul( Float.cos( e ) )
            .Add( Float.cos( b ).Mul( Float.sin( e ) ).Mul( Float.sin( l ) ) ) );
        // Greenwich mean sidereal time, plus the longitude, less the right ascension
        Float h = Float.toRadians( reduce( new Float( 28046061837L, -8 )
            .Add( new Float( 36098564736629L, -11 ).Mul( d ) )
            .Add( where.getLongitude() ).Sub( ra ) ) );
        Float lat = Float.toRadians( where.getLatitude() );
        Float alt = Float.asin( Float.sin( lat ).Mul( Float.sin( dec ) )
            .Add( Float.cos( lat ).Mul( Float.cos( dec ) ).Mul( Float.cos( h ) ) ) );
        Float az = Float.toDegrees( Float.atan2( Float.cos( dec ).Mul( Float.sin( h ) ).Neg(),
            Float.sin( dec ).Mul( Float.cos( lat ) )
                .Sub( Float.cos( dec ).Mul( Float.sin( lat ) ).Mul( Float.cos( h ) ) ) ) );
        if ( az.Less( 0 ) )
            az = az.Add( 360 );
        return new HorizontalPosition( az, Float.toDegrees( alt ).Sub( parallax.Mul( Float.cos( alt ) ) ) );
    }
}
