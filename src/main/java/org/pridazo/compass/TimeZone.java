/*
 * A time zone under the name that Windows' Date and Time panel gives it, with the offsets and
 * daylight-saving rules of the IANA zone behind it. The zones are the resource TimeZones.txt: one
 * a line, the IANA id, a tab and the name.
 */
package org.pridazo.compass;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class TimeZone {
	private String name;
	private java.util.TimeZone zone;

	private TimeZone(String name, java.util.TimeZone zone) {
		this.name = name;
		this.zone = zone;
	}

	public String getName() {
		return name;
	}

	/**
	 * The offset from GMT in minutes of a local clock time, held in the GMT fields of the date,
	 * with daylight saving when dst is set and it is in force then.
	 */
	public int getOffset(Date local, boolean dst) {
		if (!dst)
			return zone.getRawOffset() / 60000;
		Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		c.setTime(local);
		int millis = ((c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) * 60
					  + c.get(Calendar.SECOND)) * 1000 + c.get(Calendar.MILLISECOND);
		return zone.getOffset(1, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
							  c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK),
							  millis) / 60000;
	}

	/**
	 * The zones whose standard offset lies within three hours of a solar time, ordered by offset.
	 *
	 * @param caller  The object whose class loads the resource.
	 * @param offset  The solar time in minutes west of GMT.
	 */
	public static Vector getZones(Object caller, int offset) {
		Vector all = readZones(caller);
		Vector zones = new Vector();
		for (int i = 0; i < all.size(); i++) {
			TimeZone timeZone = (TimeZone) all.elementAt(i);
			int minutes = timeZone.zone.getRawOffset() / 60000;
			if (Math.abs(minutes + offset) > 180)
				continue;
			int j = zones.size();
			while (j > 0 && ((TimeZone) zones.elementAt(j - 1)).zone.getRawOffset() / 60000 > minutes)
				j--;
			zones.insertElementAt(timeZone, j);
		}
		return zones;
	}

	/**
	 * The zone of that name, or null.
	 */
	static TimeZone getZone(Object caller, String name) {
		Vector all = readZones(caller);
		for (int i = 0; i < all.size(); i++) {
			if (((TimeZone) all.elementAt(i)).name.equals(name))
				return (TimeZone) all.elementAt(i);
		}
		return null;
	}

	private static Vector readZones(Object caller) {
		Vector zones = new Vector();
		try {
			InputStreamReader input = new InputStreamReader(
				caller.getClass().getResourceAsStream("/org/pridazo/compass/TimeZones.txt"), "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			while ((c = input.read()) != -1) {
				if (c != '\n') {
					line.append((char) c);
					continue;
				}
				String s = line.toString();
				int tab = s.indexOf('\t');
				zones.addElement(new TimeZone(s.substring(tab + 1),
											  java.util.TimeZone.getTimeZone(s.substring(0, tab))));
				line.setLength(0);
			}
			input.close();
		} catch (IOException e) {
		}
		return zones;
	}
}
