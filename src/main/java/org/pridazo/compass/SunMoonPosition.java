/*
 * Where the sun and the moon stand, how much of the moon is lit and which way the destination
 * lies, for the home location at a clock time of that place.
 */
package org.pridazo.compass;

import java.util.Date;

import henson.midp.Float;

import org.pridazo.astro.EarthHeading;
import org.pridazo.astro.EarthPosition;
import org.pridazo.astro.HorizontalPosition;

public class SunMoonPosition {
	private HorizontalPosition sunPosition;
	private HorizontalPosition moonPosition;
	private Float moonPhase;
	/**
	 * Null when no destination is set.
	 */
	private EarthHeading destinationHeading;

	public SunMoonPosition(Date date) {
		Preferences preferences = Compass.getPreferences();
		Location location = preferences.getLocation();
		Location destination = preferences.getDestination();
		Date gmt = location.getGmt(date);
		EarthPosition home = location.getEarthPosition();

		sunPosition = HorizontalPosition.sun(gmt, home);
		moonPosition = HorizontalPosition.moon(gmt, home);

		// The lit fraction is (1 - cos e) / 2, e being the angle between the sun and the moon.
		Float h1 = Float.toRadians(sunPosition.getElevationFloat());
		Float h2 = Float.toRadians(moonPosition.getElevationFloat());
		Float azimuths = Float.toRadians(sunPosition.getAzimuthFloat().Sub(moonPosition.getAzimuthFloat()));
		Float cosE = Float.sin(h1).Mul(Float.sin(h2))
			.Add(Float.cos(h1).Mul(Float.cos(h2)).Mul(Float.cos(azimuths)));
		moonPhase = new Float(1).Sub(cosE).Div(2);

		if (destination != null)
			destinationHeading = home.toEarthHeading(destination.getEarthPosition());
	}

	public HorizontalPosition getSunPosition() {
		return sunPosition;
	}

	public HorizontalPosition getMoonPosition() {
		return moonPosition;
	}

	public Float getMoonPhase() {
		return moonPhase;
	}

	public EarthHeading getDestinationHeading() {
		return destinationHeading;
	}
}
