/*
 * Shows a fixed list of site names. Choosing one stores a predefined Location as the destination
 * preference, saves it and moves to the next screen. Cancel goes back to the previous screen. From
 * LocationMap, the map is the previous screen and the map's parent is the next one, so a choice
 * skips the time-zone and naming steps.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Auswahl von Standorten (Pilgerstaetten).
 */

public class LocationReligious extends List implements CommandListener
{
	// Datenelemente
	private Displayable previous;
	/**
	 * Screen shown after a site is chosen, whether or not a Location was built.
	 */
	private Displayable next;
	private Command okCommand;
	private Command cancelCommand;

	// Standorte
	private static final String[] siteNames = {
			"巴哈伊",
			"耶路撒冷",
			"麦加"
	};

	/**
	 * Konstruktor. Erzeugt eine Liste der Standort-Namen.
	 * @param nPrevious  Der vorhergehende Bildschirm.
	 * @param nNext  Der nächste Bildschirm.
	 */

	public LocationReligious(Displayable nPrevious, Displayable nNext)
	{
		// In an IMPLICIT list, picking an entry fires List.SELECT_COMMAND, which commandAction
		// handles just like the OK command.
		super("宗教圣地", List.IMPLICIT, siteNames, null);

		// Vorhergehenden und nächsten Bildschirm speichern
		previous = nPrevious;
		next = nNext;

		// Befehle erzeugen
		this.addCommand(okCommand = new Command("确定", Command.OK, 0));
		this.addCommand(cancelCommand = new Command("取消", Command.CANCEL, 1));

		// Befehl-Prozessor deklarieren
		this.setCommandListener(this);
	}

	/**
	 * Befehle bearbeiten.
	 * @param c  Benutzer-Befehl.
	 * @param d  Bildschirm auf dem der Befehl erteilt wurde.
	 */

	public void commandAction(Command c, Displayable d)
	{
		// Every command other than select, OK and cancel is ignored, and the screen stays open.
		if ((c != List.SELECT_COMMAND) && (c != okCommand))
		{
			if (c == cancelCommand)
				Compass.display(previous);
			return;
		}

		// Standort erzeugen
		Location site = null;
		// Each case index must match the position of the same name in siteNames.
		switch (this.getSelectedIndex())
		{
		case 0: site = new Location("巴哈伊", 1975, 2104); break;
		case 1: site = new Location("耶路撒冷", 1906, 2114); break;
		case 2: site = new Location("麦加", 1285, 2389); break;
		// An index outside the cases leaves site null, so nothing is saved but the screen still
		// moves on.
		default:;
		}

		// Standort speichern und zurückkehren zum Bildschirm "next"
		if (site != null)
		{
			// Storing, saving and setting the refresh flag happen only when a Location was built.
			Preferences p = Compass.getPreferences();
			p.setDestination(site);
			p.save();
			Compass.setRefresh(true);
		}
		Compass.display(next);
	}
}
