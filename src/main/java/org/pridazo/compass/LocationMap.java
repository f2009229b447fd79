/*
 * Lets the user pick a position on the world map for either the current location or the
 * destination. All edits go into a separate Location object, and the stored preference changes
 * only through later screens or the clear command. When the user pans in MapCanvas, refresh is
 * called: it rounds the map centre to whole minutes and, if the spot moved, drops the name,
 * airport code and time zone that belonged to the old spot. Confirming passes the edited Location
 * on to LocationTimeZone. showNotify moves the map centre back onto that location each time the
 * screen is shown.
 */
package org.pridazo.compass;

import henson.midp.Float;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class LocationMap extends MapCanvas implements CommandListener
{
	// Datenelemente
	private Command loadCommand;
	private Command airportCommand;
	private Command zoomInCommand;
	private Command zoomOutCommand;
	private Command religiousCommand;
	private Command clearCommand;
	private Command okCommand;
	private Command cancelCommand;

	private Location location;

	/**
	 * Screen that the user finally returns to; it is handed on to every follow-up screen so they
	 * can return there directly instead of to this map.
	 */
	private Displayable parent;
	/**
	 * Chooses which preference is read, cleared and later written (destination or current
	 * location), and whether the religious-sites command exists.
	 */
	private boolean isDestination;

	/**
	 * Konstruktor für die Weltkarte. Wird verwendet, um einen neuen Standort
	 * oder Zielort einzugeben.
	 * @param nParent  Der Bildschirm, der zurückgegeben wird, wennn diese
	 *    Anzeige geschlossen wird.
	 * @param nDestination  'false", um einen Standort einzugeben, und 'true"
	 *    um einen Zielort einzugeben.
	 */

	public LocationMap(Displayable nParent, boolean nDestination)
	{
		// Ein paar Punkte initialisieren
		parent = nParent;
		isDestination = nDestination;
		Location target;

		// Den anfänglichen (sichtbaren) Standord initialisieren: Entweder Kopie
		// des Standorts, wenn schon eingegeben, oder neuer leerer Standort.
		if (isDestination)
			target = Compass.getPreferences().getDestination();
		else
			target = Compass.getPreferences().getLocation();
		// location is always a new object, never the preference object itself, so panning the map
		// does not touch the stored entry.
		if (target == null)
			location = new Location();
		else
			location = new Location(target);

		// Befehle erzeugen
		this.addCommand(loadCommand = new Command("加载", Command.SCREEN, 1));
		this.addCommand(airportCommand = new Command("航空港", Command.SCREEN, 1));
		this.addCommand(zoomInCommand = new Command("缩放 +", Command.SCREEN, 1));
		this.addCommand(zoomOutCommand = new Command("缩放 -", Command.SCREEN, 1));
		this.addCommand(clearCommand = new Command("清除", Command.SCREEN, 1));
		// religiousCommand stays null when editing the current location, which is why
		// commandAction also tests isDestination before comparing against it.
		if (isDestination)
			this.addCommand(religiousCommand = new Command("宗教圣地", Command.SCREEN, 1));
		this.addCommand(okCommand = new Command("确定", Command.OK, 0));
		this.addCommand(cancelCommand= new Command("取消", Command.CANCEL, 0));

		// Befehl-Prozessor deklarieren
		this.setCommandListener(this);
	}

	/**
	 * Zeichne den Bildschirm. Dazu wird erst die Weltkarte und der Standort
	 * gezeichnet und als Letztes, falls verfügbar, den Namen des Standorts.
	 * @param g  Graphics Kontext.
	 */

	public final void paint(Graphics g)
	{
		super.paint(g);
		// Name is null after any movement (see refresh), so a label only appears for a location
		// that was loaded, chosen or named and not moved since.
		if (location.Name != null)
		{
			g.setColor(0, 0, 0);
			g.drawString(location.Name, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Auffrischen der Bildschirmanzeige. Der mittlere Platz ist als Standort
	 * ausgewiesen. Wenn sich die Position geändert hat, werden Name,
	 * Flughafencode und Zeitzone zurückgesetzt und die neue Position übernommen.
	 */

	public final void refresh()
	{
		// Degrees times 60, converted with toLong and narrowed to short minutes; e.g. a centre of
		// 12.5 degrees gives 750.
		short latMinutes = (short) getLatitude ().Mul(60).toLong();
		short longMinutes = (short) getLongitude().Mul(60).toLong();
		// The comparison is in whole minutes; even one fine step of 0.25 degrees shifts the value
		// by 15, so every key step clears the old metadata.
		if ((latMinutes != location.LatMinutes) ||
		    (longMinutes != location.LongMinutes))
		{
			location.Name = null;
			location.AirportCode = null;
			location.timeZone = null;
			// The new position is written back in the same minute units that showNotify later
			// divides by 60.
			location.LatMinutes = latMinutes;
			location.LongMinutes = longMinutes;
		}
		// Repaint only after the location is updated, so paint shows the cleared name.
		super.refresh();
	}

	/**
	 * Bestätigen des Standorts durch Aufruf der Eingabe einer Zeitzone.
	 */

	public final void confirm()
	{
		// parent goes along as the return screen, so after the time zone and name are set the user
		// lands on parent rather than on this map.
		Compass.display("请为这个地点选择时区.",
		                5, new LocationTimeZone(
		                    location, isDestination, parent));
	}

	/**
	 * Bearbeiten der Befehle.
	 * @param c  Benutzer-Befehl.
	 * @param d  Bildschirm, auf dem der Befehl erteilt wurde.
	 */

	public void commandAction(Command c, Displayable d)
	{
		// This map is passed as the screen to go back to, and parent as the screen to continue to.
		if (c == loadCommand)
			Compass.display(new LocationLoad(isDestination, this, parent));
		else
		if (c == airportCommand)
			Compass.display(
				"请输入你所处位置最近航空港的 3 或 4 字母代码. " +
				"例如, 输入 NKG 就代表南京机场. " +
				"该代码通常出现在机场托运的行李标签上.", new LocationAirportCode(location, this));
		else
		if (c == okCommand)
			confirm();
		else
		if (c == cancelCommand)
			Compass.display(parent);
		else
		if (c == zoomInCommand)
			zoomIn();
		else
		if (c == zoomOutCommand)
			zoomOut();
		else
		if (c == clearCommand)
		{
			// Clear acts on the stored preference, not on the edited copy; it saves, asks for a
			// refresh and leaves this screen.
			Preferences p = Compass.getPreferences();
			if (isDestination)
				p.setDestination(null);
			else
				p.setLocation(null);
			p.save();
			Compass.setRefresh(true);
			Compass.display(parent);
		}
		else
		if (isDestination && (c == religiousCommand))
			Compass.display(new LocationReligious(this, parent));
	}

	/*
	 * Setzt die Karte beim Anzeigen auf die Position des Standorts.
	 */

	public final void showNotify()
	{
		// The superclass starts the key-repeat thread; the centre is set afterwards so panning
		// starts from the location.
		super.showNotify();

		// Starte bei der Position "location"
		setLatitude (new Float(location.LatMinutes).Div(60));
		setLongitude(new Float(location.LongMinutes).Div(60));
	}
}
