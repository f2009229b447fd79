/*
 * Runs the application as a MIDlet and keeps, in static fields, the state every screen reads: the
 * display, the preferences, the main canvas and the current date. startApp must run first because
 * it creates all of these; before it runs the getters return null and the display helpers fail. A
 * timer refreshes the date every ten minutes and repaints the canvas when it is visible. The
 * display overloads let other screens switch views or show alerts that fall back to the main
 * canvas. When the platform resumes the paused MIDlet, startApp runs again and leaves all of this,
 * and the screen on show, as it was.
 */
package org.pridazo.compass;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.pridazo.astro.UtcDate;

/**
 * Controller for the entire Compass application.
 */
public class Compass extends MIDlet {
	
	private static Compass instance;

	private static Display display;
	private static CompassCanvas mainScreen;
	private static Preferences preferences;
	private static Timer timer;
	private static Date date;
	/**
	 * Set by setDate and by callers through setRefresh, and read back with getRefresh; nothing in
	 * this class clears it.
	 */
	private static boolean refresh;
	/**
	 * Set by the first startApp of this MIDlet; the calls that resume it after pauseApp find it set.
	 */
	private boolean started;

	public Compass() {
		instance = this;
	}

	public void startApp() {
		if (started)
			return;
		started = true;
		display = Display.getDisplay(this);
		preferences = new Preferences();

		mainScreen = new CompassCanvas();
		date = new Date(System.currentTimeMillis());

		timer = new Timer();
		// First run comes ten minutes after start, then every ten minutes; the canvas is repainted
		// only when the date moved and the canvas is on screen.
		timer.schedule(new TimerTask() {
			public void run() {
				if (updateDate() && mainScreen.isShown())
					mainScreen.repaint();
			}
		}, 10*60*1000, 10*60*1000);

		display(mainScreen);
	}

	public void pauseApp() {

	}

	public void destroyApp(boolean unconditional) {

	}

	public static void exit() {
		// The timer is cancelled first so its task cannot repaint after the MIDlet is destroyed;
		// this relies on startApp having created it.
		timer.cancel();

		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public static void setRefresh(boolean refresh) {
		Compass.refresh = refresh;
	}

	public static boolean getRefresh() {
		return refresh;
	}

	public static Date getDate() {
		return date;
	}

	public static void setDate(Date newDate) {
		date = newDate;

		refresh = true;
	}

	public static boolean updateDate() {
		long curTime = System.currentTimeMillis();
		// The date advances only if the stored one lies within ten minutes and five seconds of the
		// clock, which is the timer period plus slack. Example: a date stored 600000 ms behind the
		// clock passes and is replaced. A date set through setDate a day away fails and stays as
		// set, and the false result skips the repaint.
		if (Math.abs(curTime - date.getTime()) < 10*60*1000 + 5*1000) {
			setDate(new Date(System.currentTimeMillis()));
			return true;
		} else
			return false;
	}

	
	public static void display(Displayable d) {
		display.setCurrent(d);
	}

	public static void display() {
		display(mainScreen);
	}

	public static void display(final Alert a, final Displayable d) {
		// The alert waits for the screen changes already asked for, such as the return from a
		// command menu, which would otherwise replace it.
		display.callSerially(new Runnable() {
			public void run() {
				display.setCurrent(a, d);
			}
		});
	}

	public static void display(Alert a) {
		display(a, mainScreen);
	}

	public static void display(Exception e, Displayable d) {
	    StringBuffer msg = new StringBuffer();
		msg.append("\u5f02\u5e38: ");
		msg.append(e.getClass().getName());
		msg.append(" ");
		msg.append(e.getMessage());

		Alert a = new Alert("\u9519\u8bef",
							msg.toString(), null,
							AlertType.ERROR);
		a.setTimeout(Alert.FOREVER);
		display.setCurrent(a, d);
	}
	
	public static void display(Exception e) {
		display(e, mainScreen);
	}

	public static void display(String s, int delay, Displayable d) {
		Alert a = new Alert("\u6307\u5357\u9488");
		// The delay is in seconds: 3 gives a 3000 ms alert, and 0 keeps the alert until it is
		// dismissed.
		a.setTimeout(delay == 0 ? Alert.FOREVER : delay * 1000);
		a.setType(AlertType.INFO);
		a.setString(s);

		display(a, d);
	}

	public static void display(String s, int delay) {
		display(s, delay, mainScreen);
	}

	public static void display(String s, Displayable d) {
		display(s, 0, d);
	}

	public static void display(String s) {
		display(s, 0, mainScreen);
	}

	public static Display getDisplay() {
		return display;
	}

	public static Preferences getPreferences() {
		return preferences;
	}
	
	
/**
	 * Formats a floating-point value as a decimal number to a specified
	 * number of places after the decimal point of precision.
	 */
	public static String getFloat(henson.midp.Float f, int dp) {
		// The integer part carries the sign, then digits are taken one at a time from the absolute
		// fraction and truncated, not rounded. Example: 12.37 with dp 1 gives "12", then the
		// fraction 0.37 times 10 is 3.7, appending 3, for "12.3". A dp of 0 leaves "12." with its
		// trailing point. A value between minus one and zero has the integer part 0, so its minus
		// goes first: -0.52 gives "-0.5".
		StringBuffer sb = new StringBuffer();

		if (f.Less(0L) && f.Great(-1L))
			sb.append('-');
		sb.append(henson.midp.Float.Int(f).toLong());
		sb.append('.');

		f = henson.midp.Float.abs(f);

		for (int i = 0; i < dp; i++) {
			f = henson.midp.Float.Frac(f).Mul(10L);
			sb.append(henson.midp.Float.Int(f).toLong());
		}

		return sb.toString();
	}

	/**
	 * Formats a time in 12- or 24-hour form as the preferences say,
	 * or a placeholder when there is no time.
	 */
	public static String getTime(UtcDate time) {
		StringBuffer sb = new StringBuffer();

		if (time == null) {
			sb.append("\u65e0");
		}
		else if (preferences.Hour24)
	    {
			sb.append(time.get24HourTimeString());
		} else {
			sb.append(time.get12HourTimeString());
		}

		return sb.toString();
	}

	/**
	 * Appends what getTime gives for that time.
	 */
	public static void appendTime(StringBuffer sb, UtcDate time) {
		sb.append(getTime(time));
	}

	public static CompassCanvas getMainScreen() {
		return mainScreen;
	}
}
