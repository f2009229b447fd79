/*
 * Lists the info topics and opens the matching screen for the chosen entry. The time form is
 * built directly, the destination shows in a DestinationDisplay, while the sun, moon and
 * twilight screens compute in their own Progress screens. Every screen opened gets this menu as
 * the one to go back to, and Cancel returns to the screen that opened the menu.
 */
package org.pridazo.compass;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.pridazo.astro.EarthHeading;
import org.pridazo.astro.UtcDate;

public class InfoMenu
	extends List
	implements CommandListener
{
	private Displayable previous;
	private Command cancelCommand, okCommand;

	public InfoMenu(Displayable previous) {
		super("\u4fe1\u606f", List.IMPLICIT);

		this.previous = previous;
		// The switch in commandAction maps positions 0 to 4 to these entries, so their order must
		// match. The destination entry, and with it index 4, exists only when a destination was
		// set when the menu was built.
		append("\u65f6\u95f4", null);
		append("\u592a\u9633", null);
		append("\u6708\u4eae", null);
		append("\u66d9\u66ae\u5149", null);
		Location destination = Compass.getPreferences().getDestination();
		if (destination != null) {
			append("\u76ee\u7684\u5730", null);
		}

		addCommand(cancelCommand = new Command("\u53d6\u6d88",
											   Command.CANCEL, 1));
		addCommand(okCommand = new Command("\u786e\u5b9a",
										   Command.OK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		// SELECT_COMMAND arrives when an item of this implicit list is picked directly, so it acts
		// like OK.
		if (c == okCommand || c == SELECT_COMMAND) {
		  switch (getSelectedIndex()) {
			case 0:
				infoTime();
				break;
			case 1:
				Compass.display(new InfoSun(this));
				break;
			case 2:
				Compass.display(new InfoMoon(this));
				break;
			case 3:
				Compass.display(new InfoTwilight(this));
				break;
			case 4:
				Compass.display(new DestinationDisplay(this));
				break;
		  }
		} else if (c == cancelCommand) {
			Compass.display(previous);
		}
	}

	public void infoTime() {
		InfoDisplay form;
		StringItem si;

		form = new InfoDisplay("\u65f6\u95f4", this);

		Preferences preferences = Compass.getPreferences();
		Location location = preferences.getLocation();
		Location destination = preferences.getDestination();
		Date date = Compass.getDate();
		Date gmtTime = location.getGmt(date);

		si = new StringItem("\u672c\u5730:",
							Compass.getTime(new UtcDate(date)) + "\n");
		form.append(si);

		si = new StringItem("\u683c\u6797\u5a01\u6cbb\u6807\u51c6\u65f6\u95f4:",
							Compass.getTime(new UtcDate(gmtTime)) + "\n");
		form.append(si);

		// Destination time is shown only when a destination with a time zone exists; it is derived
		// from the GMT time, not from the local date.
		if (destination != null && destination.timeZone != null) {
			Date destinationTime = destination.getLocalTime(gmtTime);

			si = new StringItem("\u76ee\u7684\u5730:",
								Compass.getTime(new UtcDate(destinationTime)) + "\n");
			form.append(si);
		}

		Compass.display(form);
	}

	public void infoDestination() {
		Date time = Compass.getDate();

		SunMoonPosition sunMoonPosition = new SunMoonPosition(time);
		EarthHeading destinationHeading = sunMoonPosition.getDestinationHeading();

		InfoDisplay form = new InfoDisplay("\u76ee\u7684\u5730", this);

		if (destinationHeading != null) {
			StringItem si;
			
			si = new StringItem("\u822a\u5411:",
								destinationHeading.getHeading() + "\u00b0\n");
			form.append(si);

			// Metres are divided as whole numbers, so 12345 m shows as 12 km.
			si = new StringItem("\u95f4\u8ddd:",
								destinationHeading.getMetres() / 1000L + " \u516c\u91cc\n");
			form.append(si);
		}

		Compass.display(form);
	}
}
