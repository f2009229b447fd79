/*
 * Looks an airport up by its code in the resource Airports.txt: one airport a line with its
 * 4-letter ICAO code, its 3-letter IATA code and its latitude and longitude in whole arc-minutes,
 * separated by spaces.
 */
package org.pridazo.compass;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.pridazo.astro.EarthPosition;

public class AirportCode {
	/**
	 * A 4-letter code is an ICAO code and any other an IATA code. The result is null when no
	 * airport has the code, the airport's EarthPosition when one has it, and the ICAO codes of
	 * all of them when several share it.
	 *
	 * @param caller  The object whose class loads the resource.
	 */
	public static Object find(Object caller, String code) {
		Vector matches = new Vector();
		EarthPosition position = null;
		int column = (code.length() == 4) ? 0 : 1;
		try {
			InputStream input = caller.getClass().getResourceAsStream("/org/pridazo/compass/Airports.txt");
			String[] fields = new String[4];
			int count = 0;
			StringBuffer field = new StringBuffer();
			int c;
			while ((c = input.read()) != -1) {
				if (c > ' ') {
					field.append((char) c);
					continue;
				}
				if (field.length() == 0)
					continue;
				fields[count++] = field.toString();
				field.setLength(0);
				if (count == fields.length) {
					count = 0;
					if (fields[column].equals(code)) {
						matches.addElement(fields[0]);
						position = new EarthPosition(Integer.parseInt(fields[2]),
													 Integer.parseInt(fields[3]));
					}
				}
			}
			input.close();
		} catch (IOException e) {
		}

		if (matches.size() == 0)
			return null;
		if (matches.size() == 1)
			return position;
		String[] codes = new String[matches.size()];
		matches.copyInto(codes);
		return codes;
	}
}
