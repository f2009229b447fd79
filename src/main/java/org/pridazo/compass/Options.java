/*
 * A form for editing display preferences: which way the screen faces, what is at the top of the
 * screen, 12- or 24-hour time, and the day and night colours. Each choice group is preselected
 * from Preferences when the form is built. OK writes every value back and saves, while cancel
 * leaves Preferences untouched. Choice indices map directly onto the stored values, so the order
 * of the appended entries must match those mappings.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Options extends Form implements CommandListener
{
	// Datenelemente
	private Displayable returnScreen;
	/**
	 * The shared Preferences object, edited in place only when OK is chosen.
	 */
	private Preferences preferences;
	private Command okCommand;
	private Command cancelCommand;
	private ChoiceGroup screenFacing;
	private ChoiceGroup screenTop;
	private ChoiceGroup hourFormat;
	private ChoiceGroup dayColour;
	private ChoiceGroup nightColour;

	// Auswaehlbare Farben
	private final int[] colourValues = {
			0x00FFFF,
			0x0080FF,
			0x00FF00,
			0x808080,
			0xFFFFFF
	};
	private final String[] colourNames = {
			"蓝绿", 
			"蓝色", 
			"绿色", 
			"灰色", 
			"白色"
	};

	/**
	 * Konstruktor. Bildet einen Optionen-Bildschirm, der näherungsweise ein
	 * Spektrum bekannter Optionen enthält.
	 * @param nReturnScreen  Bildschirm, zu dem nach Auswahl der Optionen
	 *    zurueckgegangen wird.
	 */

	public Options(Displayable nReturnScreen)
	{
		// Anfängliche Initialisierung
		super("定位选项");
		returnScreen = nReturnScreen;
		preferences = Compass.getPreferences();

		// Bildschirmausrichtung
		this.append(screenFacing = new ChoiceGroup("屏幕面向", Choice.EXCLUSIVE));
		screenFacing.append("天空", null);
		screenFacing.append("地面", null);
		// Index 1, the second entry, stands for ScreenDown being true.
		screenFacing.setSelectedIndex(
		    (preferences.ScreenDown ? 1 : 0), true);

		// Ausrichtung der Bildschirmdrehung
		this.append(screenTop = new ChoiceGroup("屏幕顶点", Choice.EXCLUSIVE));
		screenTop.append("北方", null);
		screenTop.append("太阳或月亮", null);
		screenTop.append("目的地", null);
		// ScreenTop is used directly as an index, so it must lie in 0..2 to match the three
		// entries.
		screenTop.setSelectedIndex(
		    preferences.ScreenTop, true);

		// 24 Stunden-Uhr
		this.append(hourFormat = new ChoiceGroup("时间格式", Choice.EXCLUSIVE));
		hourFormat.append("12 小时制", null);
		hourFormat.append("24 小时制", null);
		hourFormat.setSelectedIndex(
		    (preferences.Hour24 ? 1 : 0), true);

		// Tag-Farbe
		this.append(dayColour = new ChoiceGroup("白天颜色", Choice.EXCLUSIVE));
		fillColourChoices(dayColour, preferences.DayColour);

		// Nacht-Farbe
		this.append(nightColour = new ChoiceGroup("夜晚颜色", Choice.EXCLUSIVE));
		fillColourChoices(nightColour, preferences.NightColour);

		// Befehle erzeugen
		this.addCommand(cancelCommand = new Command("取消", Command.CANCEL, 1));
		this.addCommand(okCommand = new Command("确定", Command.OK, 1));

		// Befehl-Prozessor deklarieren
		this.setCommandListener(this);
	}

	/**
	 * Füllt die Farbmöglichkeiten für Auswahlgruppe.
	 * @param group  Auswahlgruppe zum Auffüllen.
	 * @param colour  Farbe, die vorgewählt werden soll.
	 */

	private void fillColourChoices(ChoiceGroup group, int colour)
	{
		// Stays -1 when the stored colour is none of colourValues, and then no entry is selected
		// explicitly.
		int select = -1;
		for (int i = 0; i < colourValues.length; i++)
		{
			// Neue Farbe zu Markierungsrahmen hinzufügen.
			Image markup;
			Graphics g;

			// Schwarzen Kasten erzeugen bei 0.0.
			markup = Image.createImage(11, 11);
			g = markup.getGraphics();
			g.fillRect(0, 0, 10, 10);

			// Helle Farbe in Kastenmitte.
			g.setColor(colourValues[i]);
			// The 8x8 fill at 1,1 leaves a one-pixel black border around the colour.
			g.fillRect(1, 1, 8, 8);

			// Farbe an Auswahlliste anhaengen.
			group.append(colourNames[i], Image.createImage(markup));
			if (colourValues[i] == colour)
				select = i;
		}
		if (select >= 0)
			group.setSelectedIndex(select, true);
	}

	/**
	 * Bearbeitet die Befehle von diesem Options-Bildschirm.
	 * @param c  Benutzer-Befehl.
	 * @param d  Bildschirm, auf dem der Befehl ausgefuehrt wurde.
	 */

	public void commandAction(Command c, Displayable d)
	{
		// Wenn eine Auswahl getroffen wurde.
		if (c == okCommand)
		{
			// Optionen setzen.
			preferences.ScreenDown = (screenFacing.getSelectedIndex() == 1);
			// The index is stored as is, the reverse of the preselection in the constructor.
			preferences.ScreenTop = (short) screenTop.getSelectedIndex();
			preferences.Hour24 = (hourFormat.getSelectedIndex() == 1);
			// The selected index is used straight as an index into colourValues, so a stored
			// colour that was not in the list is replaced by the selected entry.
			preferences.DayColour = colourValues[dayColour.getSelectedIndex()];
			preferences.NightColour = colourValues[nightColour.getSelectedIndex()];
			preferences.save();

			// Wechsel zum naechsten Bildschirm.
			Compass.display(returnScreen);
		}
		else

		// Nichts aussuchen, aber zum anderen Bildschirm gehen
		if (c == cancelCommand)
			Compass.display(returnScreen);
	}
}
