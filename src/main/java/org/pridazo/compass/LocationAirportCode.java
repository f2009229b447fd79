/*
 * Takes an airport code typed by the user and starts a LocationAirportSearch for it, which updates
 * the given Location; Cancel returns to the previous screen without searching.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class LocationAirportCode
	extends TextBox
	implements CommandListener
{
	private Location location;
	private Displayable previous;
	private Command okCommand, cancelCommand;

	public LocationAirportCode(Location location, Displayable previous) {
		// Input is capped at four characters, the longest code accepted below.
		super("\u641c\u7d22\u822a\u7a7a\u6e2f", "",
			  4, TextField.ANY);

		this.location = location;
		this.previous = previous;

		addCommand(okCommand = new Command("\u786e\u5b9a",
										   Command.OK, 0));
		addCommand(cancelCommand = new Command("\u53d6\u6d88",
											   Command.CANCEL, 0));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			Alert a;
			// Codes are upper-cased before the check, so "nkg" is searched as "NKG"; only lengths
			// 3 and 4 pass, and an empty box fails.
			String code = getString().toUpperCase();
			if (code.length() == 3 || code.length() == 4) {
				Compass.display(new LocationAirportSearch(previous, location, code));
			} else {
				a = new Alert("\u822a\u7a7a\u6e2f\u4ee3\u7801");
				a.setTimeout(Alert.FOREVER);
				a.setType(AlertType.ERROR);
				a.setString("\u8bf7\u8f93\u5165\u4f60\u6240\u5904\u4f4d\u7f6e\u6700\u8fd1\u822a\u7a7a\u6e2f\u7684 3 \u6216 4 \u5b57\u6bcd\u4ee3\u7801. " +
							"\u4f8b\u5982, \u8f93\u5165 NKG \u5c31\u4ee3\u8868\u5357\u4eac\u673a\u573a. " +
							"\u8be5\u4ee3\u7801\u901a\u5e38\u51fa\u73b0\u5728\u673a\u573a\u6258\u8fd0\u7684\u884c\u674e\u6807\u7b7e\u4e0a.");
				// The error alert returns to this same text box, so the typed text is still there
				// to correct.
				Compass.display(a, this);
			}
		} else if (c == cancelCommand) {
		    Compass.display(previous);
		}
	}
}
