/*
 * Computes the sun's azimuth, elevation and rise, transit and set times for the current date and
 * home location. It shows them in a form that goes back to the screen this progress screen was
 * opened from.
 */
package org.pridazo.compass;

import java.util.Date;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.pridazo.astro.HorizontalPosition;
import org.pridazo.astro.RiseSetTime;

public class InfoSun
	extends Progress
{
	private Displayable previous;

	public InfoSun(Displayable previous) {
		super("\u592a\u9633", previous);

		// Assigned before start() because run builds the result form with it.
		this.previous = previous;
		start();
	}

	public void run() {
		Date time = Compass.getDate();
		SunMoonPosition sunMoonPosition = new SunMoonPosition(time);
		HorizontalPosition sunPosition = sunMoonPosition.getSunPosition();

		Location location = Compass.getPreferences().getLocation();
		// type 0 selects the sun
		RiseSetTime riseSetTime = new RiseSetTime(0,
												  location.getGmt(time),
												  location.getDstOffset(time),
												  location.getEarthPosition());

		InfoDisplay form = new InfoDisplay("\u592a\u9633", previous);

		StringItem si;

		si = new StringItem("\u65b9 \u4f4d \u89d2:",
							Compass.getFloat(sunPosition.getAzimuthFloat(), 1) + "\u00b0\n");
		form.append(si);

		si = new StringItem("\u5730\u5e73\u7eac\u5ea6:",
			 Compass.getFloat(sunPosition.getElevationFloat(), 1) + "\u00b0\n");
		form.append(si);

		form.append(new StringItem(null, " \n"));

		si = new StringItem("\u5347\u8d77:",
							Compass.getTime(riseSetTime.getRiseTime()) + "\n");
		form.append(si);

		si = new StringItem("\u4e2d\u5929:",
							Compass.getTime(riseSetTime.getTransitTime()) + "\n");
		form.append(si);

		si = new StringItem("\u843d\u4e0b:",
							Compass.getTime(riseSetTime.getSetTime()));
		form.append(si);

		// If the user left this progress screen while the work ran, the result form is dropped
		// instead of replacing the current screen.
		if (isShown()) {
		    Compass.display(form);
		}
	}
}
