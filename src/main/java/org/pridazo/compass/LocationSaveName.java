/*
 * A text box that asks for a name for a location. LocationTimeZone has already put that location
 * into the preferences before showing this screen. OK with non-blank text sets the name and calls
 * the location's own save; cancel returns without naming.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class LocationSaveName extends TextBox implements CommandListener
{
	// Datenelemente
	private Displayable returnScreen;
	/**
	 * The same object LocationTimeZone passed to the preferences, so the name set here lands on
	 * that object.
	 */
	private Location location;
	private Command okCommand;
	private Command cancelCommand;

	/**
	 * Konstruktor.
	 * @param nLocation  Nahe liegender Standort.
	 * @param nReturnScreen  Bildschirm, zu dem zurückgekehrt wird.
	 */

	public LocationSaveName(Location nLocation, Displayable nReturnScreen)
	{
		// Anfängliche Initialisierung
		super("目的地名称", "", 15, TextField.ANY);
		location = nLocation;
		returnScreen = nReturnScreen;

		// Wenn schon ein Name eingegeben wurde, wird dieser als Vorgabe gesetzt.
		if ((location.Name != null) && (location.Name.length() > 0))
			this.setString(location.Name);

		// Befehle erzeugen
		this.addCommand(okCommand = new Command("确定", Command.OK, 0));
		this.addCommand(cancelCommand = new Command("取消", Command.CANCEL, 0));

		// Befehl-Prozessor deklarieren
		this.setCommandListener(this);
	}

	/**
	 * Bearbeitet Befehle.
	 * @param c  Benutzer-Befehl.
	 * @param d  Bildschirm auf dem der der Befehl erteilt wurde.
	 */

	public void commandAction(Command c, Displayable d)
	{
		// Wenn "Abbruch", zurueckgehen zum Bildschirm.
		if (c == cancelCommand)
			Compass.display(returnScreen);
		else

		// Wenn "OK"
		if (c == okCommand)
		{
			// Prüfen, ob Text angegeben wurde.
			String name = this.getString().trim();
			// Blank or whitespace-only input does nothing, and the box stays open until text is
			// typed or cancel is chosen.
			if (name.length() > 0)
			{
				// Namen übergeben.
				location.Name = name;

				// Speichern des Standorts.
				location.save();

				// Zurückgehen zum Bildschirm.
				Compass.display(returnScreen);
			}
		}
	}
}
