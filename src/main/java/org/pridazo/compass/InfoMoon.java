/*
 * Computes the moon's azimuth, elevation, phase and rise and set times for the current date and
 * home location. It shows them in a form whose Back leads to the screen this progress screen was
 * opened from. The form appears only if this progress screen is still visible when the work ends.
 */
package org.pridazo.compass;

import java.util.Date;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.pridazo.astro.HorizontalPosition;
import org.pridazo.astro.RiseSetTime;

public class InfoMoon
	extends Progress
{
	private Displayable previous;

	public InfoMoon(Displayable previous) {
		super("\u6708\u4eae", previous);

		// run reads previous, so it is stored before start() is called.
		this.previous = previous;
		start();
	}

	public void run() {
		Date time = Compass.getDate();
		SunMoonPosition sunMoonPosition = new SunMoonPosition(time);
		HorizontalPosition moonPosition = sunMoonPosition.getMoonPosition();
		henson.midp.Float phase = sunMoonPosition.getMoonPhase();

		Location location = Compass.getPreferences().getLocation();
		// type 1 selects the moon
		RiseSetTime riseSetTime = new RiseSetTime(1,
												  location.getGmt(time),
												  location.getDstOffset(time),
												  location.getEarthPosition());

		InfoDisplay form = new InfoDisplay("\u6708\u4eae", previous);

		StringItem si;

		si = new StringItem("\u65b9\u4f4d\u89d2:",
							Compass.getFloat(moonPosition.getAzimuthFloat(), 1) + "\u00b0\n");
		form.append(si);

		si = new StringItem("\u5730\u5e73\u7eac\u5ea6:",
			 Compass.getFloat(moonPosition.getElevationFloat(), 1) + "\u00b0\n");
		form.append(si);

		si = new StringItem("\u6708\u76f8:",
							Compass.getFloat(phase.Mul(100L), 1) + "%\n");
		form.append(si);

		form.append(new StringItem(null, " \n"));

		si = new StringItem("\u5347\u8d77:",
							Compass.getTime(riseSetTime.getRiseTime()) + "\n");
		form.append(si);

		si = new StringItem("\u843d\u4e0b:",
							Compass.getTime(riseSetTime.getSetTime()));
		form.append(si);


		if (isShown()) {
		    Compass.display(form);
		}
	}
}
