/*
 * Draws a scrollable world map in a Mercator-style projection with a crosshair at the chosen
 * latitude and longitude. Subclasses override refresh and confirm to react to movement and to
 * selection. Map images for five zoom levels are loaded only when needed and cached in static
 * fields, so every instance shares the current image and its size. Keys reach handleKey either
 * through platform repeat events or through a thread started in showNotify that polls
 * repeatAction. paint turns the centre into map pixels and clamps the image so that no edge
 * scrolls into view.
 */
package org.pridazo.compass;

import henson.midp.Float;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapCanvas extends Canvas implements Runnable
{
	// Bilder (statisch - gleich fuer alle MapCanvas Objekte)
	private static Image mapImage;
	/**
	 * Slot l caches the image for level l, which must be exactly 75*2^l pixels wide (75, 150, 300,
	 * 600, 1200).
	 */
	private static Image[] levelImages = {null, null, null, null, null};
	/**
	 * Static like mapImage, so zooming in one instance changes the size used by all of them.
	 */
	private static int mapWidth;
	private static int mapHeight;

	// Zentraler Punkt der Karte (veränderbar durch den Benutzer)
	private Float latitude;
	private Float longitude;

	// Taste
	private int repeatAction;
	/**
	 * Time of the last first key press; repeats are ignored for 1000 ms after it.
	 */
	private long lastKeyTime;

	// Bild-Stufe (0 bis 4, je höher desto größer)
	private int level;

	// Bildschirmgröße
	private int canvasWidth;
	private int canvasHeight;
	private int centerX;
	private int centerY;

	// Erlaubte Berechnung
	private static final Float fineStep = new Float(25, -2);
	private static final Float coarseStep = new Float(1);
	private static final Float half = new Float(5, -1);
	private static final Float latScale = new Float(4, -1);
	private static final Float mercatorFactor = new Float(125, -2);
	private static final Float fullCircle = new Float(360);
	private static final Float halfCircle = new Float(180);
	private static final Float minLongitude = new Float(-180);
	private static final Float maxLatitude = new Float(90);
	private static final Float minLatitude = new Float(-90);

	/**
	 * Konstruktor für die Karte. Erzeugt einen halbwegs optimalen Multimedia-Canvas.
	 */

	public MapCanvas()
	{
		// Breitegrad und Längengrad auf 0 setzen
		latitude = new Float(0);
		longitude = new Float(0);

		// Bildschirm ermitteln
		canvasWidth = this.getWidth();
		canvasHeight = this.getHeight();
		centerX = canvasWidth / 2;
		centerY = canvasHeight / 2;

		// Finden der größten Bildgröße unterhalb halb Bildschirmgröße.
		int i = 0;
		// Finds the first level whose width exceeds twice the canvas width, then steps back one
		// level. E.g. canvas width 176 gives a limit of 352: 75, 150 and 300 fit, 600 does not, so
		// level 2 is chosen.
		while ((75 * (1 << i)) <= 2 * canvasWidth)
			i++;
		i--;
		loadLevel(i);
		// If that level's image fails to load or has the wrong width, lower levels are tried, down
		// to 0.
		while ((mapImage == null) && (i > 0))
		{
			i--;
			loadLevel(i);
		}
	}

	/**
	 * Einzoomen.
	 */

	public final void zoomIn()
	{
		// Stays at the highest level; if the next image cannot be used, loadLevel keeps the old
		// level and the repaint shows no change.
		if (level < levelImages.length - 1)
		{
			loadLevel(level + 1);
			repaint();
		}
	}

	/**
	 * Auszoomen.
	 */

	public final void zoomOut()
	{
		if (level > 0)
		{
			loadLevel(level - 1);
			repaint();
		}
	}

	/**
	 * Ändern des Bildes auf die entsprechenden Level.
	 */

	private void loadLevel(int l)
	{
		// Out-of-range levels are clamped to 0..4, which also covers the -1 produced by the
		// constructor on very narrow screens.
		if (l > levelImages.length - 1)
			l = levelImages.length - 1;
		if (l < 0)
			l = 0;
		if (levelImages[l] == null)
		{
			try
			{
				// A load failure is ignored; the slot stays null and is tried again on the next
				// call.
				levelImages[l] = Image.createImage("/org/pridazo/compass/Worldmap" + l + ".png");
			}
			catch (Exception exception)
			{
			}
		}
		// Only an image of the expected width becomes current; otherwise level and the static
		// image fields stay unchanged.
		if ((levelImages[l] != null) &&
		    (levelImages[l].getWidth() == (75 * (1 << l))))
		{
			level = l;
			mapImage = levelImages[level];
			mapWidth = mapImage.getWidth();
			mapHeight = mapImage.getHeight();
		}
	}

	/**
	 * Neuen Thread erzeugen und starten, um anschließend wiederholte
	 * Tastendruck-Ereignisse verfolgen und bearbeiten zu können.
	 */

	public void showNotify()
	{
		// A new repeat thread is started on every show; run ends once the canvas is no longer
		// shown.
		new Thread(this).start();
	}

	public Float getLatitude()
	{
		return latitude;
	}

	public Float getLongitude()
	{
		return longitude;
	}

	public void setLatitude(Float lat)
	{
		latitude = lat;
	}

	public void setLongitude(Float lon)
	{
		longitude = lon;
	}

	/**
	 * Weltkarte zeichnen. Gibt immer ein kreuzförmiges Fadenkreuz aus und eine
	 * Bemerkung in der linken unteren Ecke, die die Standort-Positionen anzeigt.
	 * @param g  Graphics Kontext.
	 */

	public void paint(Graphics g)
	{
		if (mapImage != null)
		{
			// Equivalenter virtueller map Punkt des derzeitigen Punktes
			// Breite und Laenge
			int cx = toScreenX(longitude);
			int cy = toScreenY(latitude);

			// Obere linke Ecke der Karte in den Bildschirm-Koordinaten
			int startx;
			int starty;

			// Verwendung von Standard-Weissraum
			g.setColor(255, 255, 255);

			// Zentrieren des Bilds, falls die Karte kleiner als der Bildschirm ist
			if (mapWidth <= canvasWidth)
			{
				// A map narrower than the screen gives a negative offset, and white bars fill the
				// sides. E.g. map 150 and canvas 176 give startx -13, with bars at x 0..13 and
				// 163..176.
				startx = (mapWidth - canvasWidth) / 2;
				g.fillRect(0, 0, -startx, canvasHeight);
				g.fillRect(-startx + mapWidth, 0, -startx, canvasHeight);
			}
			else

			// Sicherstellen, dass die Weltkarte immer verwendet wird. Bilddurchlauf
			// ist nicht gewollt.
			if ((startx = cx - centerX) < 0)
				startx = 0;
			else
			if (startx > (mapWidth - canvasWidth))
				startx = mapWidth - canvasWidth;

			// Zentrieren des Bilds falls die Karte schmaler als der Bildschirm ist
			if (mapHeight <= canvasHeight)
			{
				// Same centring with white bars as for the width, applied to the height.
				starty = (mapHeight - canvasHeight) / 2;
				g.fillRect(0, 0, canvasWidth, -starty);
				g.fillRect(0, -starty + mapHeight, canvasWidth, -starty);
			}
			else

			// Sicherstellen, dass die Weltkarte immer verwendet wird. Bilddurchlauf
			// ist nicht gewollt.
			if ((starty = cy - centerY) < 0)
				starty = 0;
			else
			if (starty > (mapHeight - canvasHeight))
				starty = mapHeight - canvasHeight;

			// Bildwiedergabe
			g.drawImage(mapImage, -startx, -starty, Graphics.TOP | Graphics.LEFT);

			// Kreuzform wiedergeben
			drawCrosshair(g, cx - startx, cy - starty);
		}
		else
		{
			// Wenn kein Bild vorhanden ist: Formular, das Fehlfunktion. Ausgabe der Zeichenkette in 2 Zeilen, um Problem mit Breitenzeichenfolge zu überwinden.
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			g.setColor(0, 0, 0);
			// One string ends at the centre line and the next starts there, so the message appears
			// as two centred lines.
			g.drawString("地图不可", centerX, centerY, Graphics.BOTTOM|Graphics.HCENTER);
			g.drawString("使用", centerX, centerY, Graphics.TOP|Graphics.HCENTER);
		}

		// Koordinaten wiedergeben.
		g.setColor(0, 0, 0);
		// Drawn in every case, including when no map image is available.
		g.drawString(latitudeText() + ", " + longitudeText(), 0, canvasHeight,
		             Graphics.BOTTOM | Graphics.LEFT);
	}

	// Zeichnen einer Fadenkreuzfigur
	private static void drawCrosshair(Graphics g, int x, int y)
	{
		int r = 8; // Uebereinstimmend im Zentrum, Spitze wenn Fadenkreuz geankert
		int l = 3; // Zusaetzliche Breite eines jeden Balkens
		g.drawArc(x - r, y - r, 2 * r, 2 * r, 0, 360); // Kreis -Runde
		g.drawLine(x, y - r - l, x, y - l); // Vertikaler Arm, oben
		g.drawLine(x, y + l, x, y + r + l); // Vertikaler Spitzer, unten
		g.drawLine(x - r - l, y, x - l, y); // Horizont Spitze, linker Arm
		g.drawLine(x + l, y, x + r + l, y); // Horizont Spitze, rechts
	}

	// Breiten-Namen
	private String latitudeText()
	{
		return formatDegrees(latitude) + (latitude.Less(0) ? "南纬" : "北纬");
	}

	// Laengen-Namen
	private String longitudeText()
	{
		return formatDegrees(longitude) + (longitude.Less(0) ? "西经" : "东经");
	}

	// Formatieren der Winkelgrad
	private static String formatDegrees(Float deg)
	{
		// Degrees times 60, truncated to whole minutes. The sign is dropped here and shown only by
		// the suffix; e.g. -12.5 becomes -750, shown as 12°30' with the southern suffix.
		int minutes = (int) Float.Int(deg.Mul(60)).toLong();
		return "" + Math.abs(minutes / 60) + "°" + (Math.abs(minutes) % 60) +
		       "'";
	}

	// Mercatorprojektion-Y-Koordinate
	private static int toScreenY(Float lat)
	{
		// y = (0.5 - 1.25*ln(tan(PI/4 + lat*0.4/180))) * mapHeight. Latitude 0 gives tan(PI/4) = 1
		// and ln 1 = 0, so the mid-height; northern latitudes give smaller y.
		return (int) (half.Sub(mercatorFactor.Mul(
		                          Float.log(
		                              Float.tan(
		                                  Float.PIdiv4.Add(lat.Mul(latScale).Div(halfCircle)))
		                          ))).Mul(mapHeight)).toLong();
	}

	// X-Koordinate auf der Karte fuer den Laengengrad
	private static int toScreenX(Float lon)
	{
		// x = (lon/360 + 0.5) * (mapWidth - 1), so -180 maps to 0, 0 to the middle and 180 to the
		// last pixel column.
		return (int) (lon.Div(fullCircle).Add(half).
		              Mul(mapWidth - 1)).toLong();
	}

	/**
	 * Bearbeiten eines Tastendruck-Ereignis.
	 * @param keyCode  Tastenkennzeichen.
	 */

	public final void keyRepeated(int keyCode)
	{
		// Platform repeat events are used only where supported; otherwise the run thread produces
		// the repeats.
		if (this.hasRepeatEvents())
			handleKey(this.getGameAction(keyCode), false);
	}

	/**
	 * Bearbeiten eines Tastendruck-Ereignis.
	 * @param keyCode  Tastenkennzeichen.
	 */

	public final void keyPressed(int keyCode)
	{
		// Without platform repeats, the pressed action is recorded for the run thread before the
		// first step is made.
		if (!this.hasRepeatEvents())
			startRepeat(keyCode);
		handleKey(this.getGameAction(keyCode), true);
	}

	/**
	 * Bearbeiten eines Tastendruckereignis.
	 * @param keyCode  Tastenkennzeichen.
	 */

	public final void keyReleased(int keyCode)
	{
		// Stops thread-driven repeats; on devices with repeat events the platform stops them
		// itself.
		if (!this.hasRepeatEvents())
			stopRepeat(keyCode);
	}

	/**
	 * Bearbeitet einen Tastendruck des Benutzers.
	 * @param action  Spielaktion (UP, DOWN, LEFT, RIGHT, FIRE, GAME_C, GAME_D).
	 * @param firstPress  'true" beim ersten Druck der Taste, 'false" bei Wiederholung.
	 */

	private void handleKey(int action, boolean firstPress)
	{
		// Weiteres Mal wenigstens eine Sekunde nach dem letzten Tastendruck warten,
		// und Scharfeinstellung der neuen Position als Erstes, um feine Einstellung anzugeben.
		Float increment;
		// A first press stamps the time and moves by the fine step; later repeats are dropped for
		// 1000 ms and then move by the coarse step each time.
		if (firstPress)
		{
			lastKeyTime = System.currentTimeMillis();
			increment = fineStep;
		}
		else
		{
			if ((System.currentTimeMillis() - lastKeyTime) <= 1000)
				return;
			increment = coarseStep;
		}

		// Bearbeiten der Taste
		switch (action)
		{
		case (Canvas.UP):

			// Karte in diesen Abschnitt abwaerts bewegen
			latitude = latitude.Add(increment);
			// Latitude is clamped to -90..90 and longitude to -180..180 instead of wrapping
			// around.
			if (latitude.Great(maxLatitude))
				latitude = maxLatitude; // Die Standorte scrollen aber nicht
			// an den oberen Bildrand
			refresh();
			break;

		case (Canvas.DOWN):

			// Karte in diesen Abschnitt aufwaerts bewegen
			latitude = latitude.Sub(increment);
			if (latitude.Less(minLatitude))
				latitude = minLatitude;
			refresh();
			break;

		case (Canvas.LEFT):

			// Karte nach links (nach Westen) bewegen
			longitude = longitude.Sub(increment);
			if (longitude.Less(minLongitude))
				longitude = minLongitude;
			refresh();
			break;

		case (Canvas.RIGHT):

			// Karte nach rechts (nach Osten) bewegen
			longitude = longitude.Add(increment);
			if (longitude.Great(halfCircle))
				longitude = halfCircle; // Die Standorte scrollen aber nicht
			// an den rechten Rand
			refresh();
			break;

		case (Canvas.FIRE):

			// Auswaehlend den Standord bestaetigen
			confirm();
			break;

		case (Canvas.GAME_C):
			zoomOut();
			break;

		case (Canvas.GAME_D):
			zoomIn();
			break;

		default: ;
		}
	}

	/**
	 * Refresh, soll von der Ableitungsklasse überschrieben werden um den Inhalt
	 * des übergebenen Bildschirmsformates auf dem Bildschirmdisplay anzuzeigen.
	 * Die Standardversion nimmt automatisch vor:
	 * repaint();
	 */

	public void refresh()
	{
		repaint();
	}

	/**
	 * Bestaetigen der Position. Soll von der Ableitungsklasse ueberschrieben
	 * werden, um auf den bestätigenden Befehl zu antworten.
	 * Die Standardversion tut nichts.
	 */

	public void confirm()
	{
	}

	/**
	 * Wiederholen eines Tastendrucks starten.
	 * @param keyCode  Tastenkennzeichen.
	 */

	public synchronized void startRepeat(int keyCode)
	{
		// Stores the game action, not the key code, so handleKey can use it directly.
		repeatAction = getGameAction(keyCode);
	}

	/**
	 * Wiederholen eines Tastendrucks stoppen.
	 * @param keyCode  Tastenkennzeichen.
	 */

	public synchronized void stopRepeat(int keyCode)
	{
		// Releasing a key other than the one being repeated leaves the repeat running.
		if (getGameAction(keyCode) == repeatAction)
			repeatAction = 0;
	}

	/**
	 * Auf wiederholte Ereignisse warten uns sie bearbeiten.
	 */

	public void run()
	{
		// Yields while idle, then sleeps 10 ms while holding the lock and sends one repeat step.
		// Repeats therefore come about every 10 ms, limited by the one-second wait in handleKey.
		while (this.isShown())
		{
			while ((repeatAction == 0) && this.isShown())
				// Wenn nichts zu tun ist, den Thread wechseln.
				Thread.yield();
			synchronized (this)
			{
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException ex)
				{
				}
			}
			handleKey(repeatAction, false);
		}
	}
}
