/*
 * Shows a titled form of read-only items whose only command, Back, returns to the screen given at
 * construction; the info screens fill it with items and then display it.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InfoDisplay
	extends Form
	implements CommandListener
{
	private Displayable previous;
	private Command backCommand;

	public InfoDisplay(String title, Displayable previous) {
		super(title);

		this.previous = previous;
		addCommand(backCommand = new Command("\u8fd4\u56de",
											 Command.BACK, 0));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
		    Compass.display(previous);
		}
	}
}
