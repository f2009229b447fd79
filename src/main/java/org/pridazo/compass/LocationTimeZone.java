/*
 * A form for choosing the time zone and daylight-saving setting of a location. TimeZone.getZones
 * supplies zones near the location's longitude. They are listed after a leading "unknown" entry,
 * so choice index i matches zones element i-1. OK writes the choice into the location, stores it
 * as destination or current location, saves, and moves on to LocationSaveName. Only a destination
 * may keep the unknown zone; for the current location a message is shown and the form stays open.
 */
package org.pridazo.compass;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class LocationTimeZone extends Form implements CommandListener
{
	// Datenelemente
	private boolean isDestination;
	/**
	 * Changed in place and then handed to the preferences and to LocationSaveName.
	 */
	private Location location;
	private Displayable returnScreen;
	private ChoiceGroup zoneChoice;
	private ChoiceGroup dstChoice;
	private Command cancelCommand;
	private Command okCommand;

	// Moegliche Auswahlen fuer die Sommerzeit
	private String[] dstOptions = {
			"自动",
			"禁止"
	};

	// Tatsaechliche Auswahlen
	private Vector zones;

	/**
	 * Konstruktor. Erzeugt ein "Zeitzonen"-Formular mit einem Spektrum von
	 * Auswahlen, die in der Naehe des Laengengrads des Standorts liegen.
	 * @param nLocation  Standort, dessen Zeitzone gesetzt wird.
	 * @param nDestination  Erlaubt eine unbekannte Zeitzone, wenn der
	 *    Standort ein Zielort ist.
	 * @param nReturnScreen  Bildschirm, zu dem zurueckgekehrt wird nachdem
	 *    Zeitzone und Name gesetzt wurden.
	 */

	public LocationTimeZone(Location nLocation, boolean nDestination,
	                        Displayable nReturnScreen)
	{
		super("时区");
		location = nLocation;
		isDestination = nDestination;
		returnScreen = nReturnScreen;

		// Zeitzonen
		this.append(zoneChoice = new ChoiceGroup("时区", Choice.EXCLUSIVE));
		// Index 0 is always the unknown entry.
		zoneChoice.append("不知道", null); // 1 slot leer fuer Null-Element.
		// Integer arithmetic truncating toward zero; e.g. LongMinutes 1800 gives -12*1800/180 =
		// -120.
		zones = TimeZone.getZones(this, (-12 * location.LongMinutes / 180));
		int zoneIndex = -1;
		// Starts at 1 because of the unknown entry at index 0.
		int i = 1; // Null-Element offsetzen.
		for (Enumeration e = zones.elements(); e.hasMoreElements(); i++)
		{
			TimeZone timeZone = (TimeZone) e.nextElement();
			zoneChoice.append(timeZone.getName(), null);
			// Zones are matched by name; if several match, the last one is selected.
			if ((location.timeZone != null) &&
			    location.timeZone.getName().equals(timeZone.getName()))
				zoneIndex = i;
		}
		if (zoneIndex > -1)
			zoneChoice.setSelectedIndex(zoneIndex, true);

		// Standard-Optionen
		this.append(dstChoice = new ChoiceGroup("夏令时", Choice.EXCLUSIVE, dstOptions, null));
		// dstEnabled true selects index 0, the first option; false selects index 1.
		dstChoice.setSelectedIndex((location.dstEnabled ? 0 : 1), true);

		// Befehle erzeugen
		this.addCommand(okCommand = new Command("确定", Command.OK, 0));
		this.addCommand(cancelCommand = new Command("取消", Command.CANCEL, 0));

		// Befehl-Prozessor deklarieren
		this.setCommandListener(this);
	}

	/**
	 * Befehle bearbeiten.
	 * @param c  Benutzer-Befehl.
	 * @param d  Bildschirm, auf dem der Befehl erteilt wurde.
	 */

	public void commandAction(Command c, Displayable d)
	{
		if (c == okCommand)
		{
			// Zeitzone setzen.
			int selected = zoneChoice.getSelectedIndex();
			if (selected == 0)
			{
				if (isDestination)
				{
					location.timeZone = null;
					// An unknown zone always turns DST on, whatever dstChoice shows.
					location.dstEnabled = true;
				}
				else
				{
					// The current location needs a real zone; nothing is stored, and the message
					// screen then returns to this form.
					Compass.display(
						"请选择这个地点的时区. 使用同样的选择作为 " +
						"Microsoft Windows \"日期与时间\" " +
						"的控制面板.", this);
					return;
				}
			}
			else
			{
				// Subtract one to skip the unknown entry.
				location.timeZone = (TimeZone) zones.elementAt(selected - 1);
				// DST is on only when the first option is selected.
				location.dstEnabled = (dstChoice.getSelectedIndex() == 0);
			}

			// Speichern des Standorts (entweder als Zielort oder als derzeitiger Standort).
			Preferences p = Compass.getPreferences();
			if (isDestination)
				p.setDestination(location);
			else
				p.setLocation(location);
			// The location is saved here before it has a new name; LocationSaveName adds the name
			// afterwards.
			p.save();
			Compass.setRefresh(true);

			// Holen eines neuen Namens.
			Compass.display("请为这个要保存的地点起个名字.",
			                5, new LocationSaveName(location, returnScreen));
		}
		else

		// Wenn Bildschirm zurueckgewuenscht wird, ohne etwas zu setzen.
		if (c == cancelCommand)
			Compass.display(returnScreen);
	}
}
