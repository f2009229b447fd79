package org.pridazo.astro;

import henson.midp.Float;

/**
 * Holds one point as decimal degrees, positive north/east and negative south/west; all angle maths
 * below converts to radians first.
 */
public class EarthPosition
{
    // Lat/longitude in degrees. +ve are North/East. -ve are South/West
    private Float latitude;
    private Float longitude;
    
    public EarthPosition( int latMinutes, int longMinutes )
    {
        // Takes whole arc-minutes, so 3090 and -7 give 51.5° and about -0.1167°.
        latitude = new Float(latMinutes).Div(60);
        longitude = new Float(longMinutes).Div(60);
    }
    
    public EarthPosition( int latDegrees, int latMinutes, int longDegrees, int longMinutes )
    {
        // Minutes take the sign of the degrees, so -33° 30' gives -33 + 30/-60 = -33.5 rather than
        // -32.5.
        latitude = new Float(latDegrees).Add( new Float(latMinutes).Div((latDegrees<0?-60:60)) );
        longitude = new Float(longDegrees).Add( new Float(longMinutes).Div((longDegrees<0?-60:60)) );
    }
    
    public EarthPosition( Float lat, Float lng )
    {
        latitude = lat;
        longitude = lng;
    }

    public int latTotalMinutes()
    {
        // Whole part of latitude times 60, so 51.5° gives 3090 minutes; the other displays and
        // stored locations are built from this value.
        return (int)Float.Int(latitude.Mul(60)).toLong();
    }

    public int longTotalMinutes()
    {
        return (int)Float.Int(longitude.Mul(60)).toLong();
    }

    public Float getLatitude()
    {
        return latitude;
    }

    public Float getLongitude()
    {
        return longitude;
    }

    public String latString()
    {
        StringBuffer deg = new StringBuffer();
        // Java integer division, so -3090 gives 51 degrees here and 30 minutes below; the sign
        // only picks the suffix.
        deg.append(Math.abs(latTotalMinutes()/60));
        
        deg.append("\u00B0 ");
        deg.append(Math.abs(latTotalMinutes())%60);
        deg.append("' ");
        // A negative total selects the first suffix; the same rule applies to longitude.
        deg.append(latTotalMinutes()<0 ? "Юг" : "Север");
        return deg.toString();
    }

    public String longString()
    {
        StringBuffer deg = new StringBuffer();
        deg.append(Math.abs(longTotalMinutes()/60));
        
        deg.append("\u00B0 ");
        deg.append(Math.abs(longTotalMinutes())%60);
        deg.append("' ");
        deg.append(longTotalMinutes()<0 ? "Запад" : "Восток");
        return deg.toString();
    }

    public String toString()
    {
        StringBuffer s = new StringBuffer();
        s.append(latString());
        s.append("\n");
        s.append(longString());
        return s.toString();
    }
    
    /**
     * Returns the approximate straight-line distance between two points on the
     * Earth's surface. The Earth is assumed to be flat.
     * 
     * @param end
     *            The end point.
     * @return Distance in m.
     */
    public Float getDistance( EarthPosition end )
    {
        // Uses 111111 m per degree, with longitude shrunk by the cosine of this point's latitude:
        // 1° of longitude at 60° is about 55556 m.
        Float longLength = Float.abs(longitude.Sub(end.longitude).Mul(111111).Mul(Float.cos(Float.toRadians(latitude))));    // Degrees to metres
        Float latLength = Float.abs(latitude.Sub(end.latitude).Mul(111111));  // Degrees to metres
        return Float.sqrt(longLength.Mul(longLength).Add(latLength.Mul(latLength)));
    }
    
    /**
     * Returns the heading of a straight-line between two points on the
     * Earth's surface. The Earth is assumed to be spherical.
     * 
     * @param end
     *            The end point.
     * @return Heading in degrees and distance in m.
     */
    public EarthHeading toEarthHeading( EarthPosition end )
    {
        Float d2r = Float.PI.Div(180);
        Float lat1 = Float.toRadians(latitude);
        Float lat2 = Float.toRadians(end.latitude);
        // Longitudes are negated so the course formula below works with west as positive.
        Float lon1 = Float.toRadians(longitude.Neg());
        Float lon2 = Float.toRadians(end.longitude.Neg());
        // Haversine form of the great-circle angle in radians: 2·asin(sqrt(sin²(Δlat/2) + cos
        // lat1·cos lat2·sin²(Δlon/2))).
        Float d = Float.asin(Float.sqrt(Float.sin(lat1.Sub(lat2).Div(2)).Mul(Float.sin(lat1.Sub(lat2).Div(2))).Add(Float.cos(lat1).Mul(Float.cos(lat2)).Mul(Float.sin(lon1.Sub(lon2).Div(2)).Mul(Float.sin(lon1.Sub(lon2).Div(2)))))))
           .Mul(2);
        Float tc1 = Float.ZERO;
        // For coincident points d is zero and the heading stays 0, which keeps the division by
        // sin(d) below from running.
        if (d.Great(Float.ZERO))
        {
           // With west-positive longitudes a negative sine means the end point lies to the east,
           // so the course is in 0..π; otherwise it is 2π minus the same angle.
           if (Float.sin(lon2.Sub(lon1)).Less(0)) {
              tc1 = Float.acos((Float.sin(lat2).Sub(Float.sin(lat1).Mul(Float.cos(d))))
                        .Div(Float.sin(d).Mul(Float.cos(lat1))));
           } else {
              tc1 = Float.PImul2
                       .Sub(Float.acos(Float.sin(lat2).Sub(Float.sin(lat1).Mul(Float.cos(d)))
                        .Div(Float.sin(d).Mul(Float.cos(lat1)))));
           }
        }

        // Heading is truncated to whole degrees; 6371000 is the Earth radius in metres, so d =
        // 0.01 gives 63710 m.
        return new EarthHeading( (int)(tc1.Div(d2r).toLong()), d.Mul(6371000).toLong());
    }
}
