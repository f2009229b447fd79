/*
 * Looks up an airport code through AirportCode.find and acts on its three kinds of result. A null
 * result shows a not-found alert, an EarthPosition is copied into the Location, and a String[] of
 * matches leads to a chooser list. Results are ignored when the user has left this progress screen
 * during the lookup.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

import org.pridazo.astro.EarthPosition;

public class LocationAirportSearch
	extends Progress
{
	private Displayable previous;
	private Location location;
	private String airportCode;

	public LocationAirportSearch(Displayable previous, Location location,
								 String airportCode)
	{
		super("\u822a\u7a7a\u6e2f\u641c\u7d22", previous);

		this.previous = previous;
		this.location = location;
		this.airportCode = airportCode;

		start();
	}

	public void run() {
		Object result = AirportCode.find(this, airportCode);

		// Once the progress screen is gone, the Location stays unchanged and no screen is shown.
		if (!isShown())
			return;

		Alert a;

		if (result == null) {
			a = new Alert("\u6ca1\u6709\u627e\u5230\u822a\u7a7a\u6e2f");
			a.setTimeout(Alert.FOREVER);
			a.setType(AlertType.ERROR);
			// An empty code leaves out the sentence that names it, so only the usage hint remains.
			a.setString((airportCode.length() > 0 ?
						 ("\u8be5\u822a\u7a7a\u6e2f\u4ee3\u7801 \"" +
						  airportCode +
						  "\" \u6ca1\u6709\u641c\u7d22\u5230\u3002 ") : "") +
						"\u8bf7\u8f93\u5165\u4f60\u6240\u5904\u4f4d\u7f6e\u6700\u8fd1\u822a\u7a7a\u6e2f\u7684 3 \u6216 4 \u5b57\u6bcd\u4ee3\u7801. " +
						"\u4f8b\u5982, \u8f93\u5165 NKG \u5c31\u4ee3\u8868\u5357\u4eac\u673a\u573a." +
						"\u8be5\u4ee3\u7801\u901a\u5e38\u51fa\u73b0\u5728\u673a\u573a\u6258\u8fd0\u7684\u884c\u674e\u6807\u7b7e\u4e0a.");
			Compass.display(a, previous);
		} else if (result instanceof EarthPosition) {
			EarthPosition ep = (EarthPosition) result;

			// The Location is changed in place and not saved here. The name is cleared and the
			// position is stored as total minutes, which fit in a short because latitude spans at
			// most 5400 and longitude at most 10800.
			location.Name = "";
			location.AirportCode = airportCode;
			location.LatMinutes = (short) ep.latTotalMinutes();
			location.LongMinutes = (short) ep.longTotalMinutes();

			Compass.display(previous);
		} else if (result instanceof String[]) {
			String[] matches = (String[]) result;

			a = new Alert("\u91cd\u540d\u822a\u7a7a\u6e2f");
			a.setTimeout(Alert.FOREVER);
			a.setType(AlertType.ERROR);
			a.setString("\u6709\u591a\u4e2a\u822a\u7a7a\u6e2f\u4f7f\u7528\u4e86\u8fd9 3 \u5b57\u6bcd\u4ee3\u7801 \"" + airportCode + "\". " +
						"\u8bf7\u9009\u62e9\u552f\u4e00\u6b63\u786e\u8bc6\u522b\u822a\u7a7a\u6e2f\u7684 4 \u5b57\u6bcd\u4ee3\u7801\u3002");
			Compass.display(a, new LocationAirportChoose(previous, location, matches));
		}
	}
}
