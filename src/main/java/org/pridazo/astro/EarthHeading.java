package org.pridazo.astro;

/**
 * The course from one place to another in whole degrees from north, and the distance in metres.
 */
public class EarthHeading
{
    private int heading;
    private long metres;

    public EarthHeading( int heading, long metres )
    {
        this.heading = heading;
        this.metres = metres;
    }

    public int getHeading()
    {
        return heading;
    }

    public long getMetres()
    {
        return metres;
    }
}
