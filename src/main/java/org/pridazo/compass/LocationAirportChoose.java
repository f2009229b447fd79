/*
 * Lists the candidate airport codes that an ambiguous search returned. OK runs a new search with
 * the selected code against the same Location, and Cancel goes back to the screen before the
 * search.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class LocationAirportChoose
	extends List
	implements CommandListener
{
	private Displayable previous;
	private Command cancelCommand, okCommand;
	private Location location;

	public LocationAirportChoose(Displayable previous, Location location,
								 String[] airports)
	{
		super("\u641c\u7d22\u822a\u7a7a\u6e2f", List.IMPLICIT,
			  airports, null);

		this.previous = previous;
		this.location = location;

		addCommand(okCommand = new Command("\u786e\u5b9a",
										   Command.OK, 0));
		addCommand(cancelCommand = new Command("\u53d6\u6d88",
											   Command.CANCEL, 0));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			// The list entry's text is the code itself, so it is passed on unchanged to the new
			// search.
			String code = getString(getSelectedIndex());
			Compass.display(new LocationAirportSearch(previous, location, code));
		} else if (c == cancelCommand) {
			Compass.display(previous);
		}
	}

}
