/*
 * Builds one form with start and end times for three twilight types at the home location for the
 * current date. appendTwilightSection adds each type as a heading, two times and a blank spacer
 * line. The form appears only if this progress screen is still shown.
 */
package org.pridazo.compass;

import java.util.Date;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.pridazo.astro.RiseSetTime;

public class InfoTwilight
	extends Progress
{
	private Displayable previous;

	public InfoTwilight(Displayable previous) {
		super("\u66d9\u66ae\u5149", previous);

		this.previous = previous;
		start();
	}

	public void run() {
		Date time = Compass.getDate();

		Location location = Compass.getPreferences().getLocation();

		InfoDisplay form = new InfoDisplay("\u66d9\u66ae\u5149", previous);

		// types 2, 3 and 4 select civil, nautical and astronomical twilight
		appendTwilightSection(form, "\u6c11\u7528",
							  2,
							  location, time);
		appendTwilightSection(form, "\u822a\u6d77",
							  3,
							  location, time);
		appendTwilightSection(form, "\u5929\u6587",
							  4,
							  location, time);

		if (isShown()) {
		    Compass.display(form);
		}
	}


	/**
	 * Each section computes its own RiseSetTime from the type, the GMT time, the daylight-saving
	 * offset and the position; a null time from it is shown with getTime's placeholder.
	 */
	private static void appendTwilightSection(InfoDisplay form,
											  String name, int type,
											  Location location, Date time)
	{
		RiseSetTime riseSetTime = new RiseSetTime(type,
												  location.getGmt(time),
												  location.getDstOffset(time),
												  location.getEarthPosition());

		StringItem si;

		form.append(new StringItem(name + "\u66d9\u66ae\u5149", " \n"));

		si = new StringItem("\u5f00\u59cb:",
							Compass.getTime(riseSetTime.getRiseTime()) + "\n" );
		form.append(si);

		si = new StringItem("\u7ed3\u675f:",
							Compass.getTime(riseSetTime.getSetTime()) + "\n");
		form.append(si);

		form.append(new StringItem(null, " \n"));
	}
}
