/*
 * Drives the airport search of the location map through the running emulator, and calls
 * AirportCode.find directly. Each test starts on the home-location map with no places set. The
 * search helper opens the airport box from the map's menu, passes the alert shown before it, and
 * confirms a code. The lookup test also gives find a made-up airport list through an object whose
 * class comes from its own loader, so find sees only that list.
 */
package org.pridazo.compass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.UiAccess;

import org.junit.Before;
import org.junit.Test;
import org.pridazo.astro.EarthPosition;

public class AirportTest {
	private LocationMap map;

	/**
	 * Emulator.start shows the compass screen once or again, and clearPlaces removes any home or
	 * destination left by earlier tests, because the MIDlet and its preferences live for the whole
	 * JVM.
	 */
	@Before
	public void onTheHomeMap() {
		Emulator.start();
		Emulator.clearPlaces();
		UiAccess.choose(Compass.getMainScreen(), "本地经纬度");
		map = Emulator.await(LocationMap.class);
	}

	private void search(String code) {
		Emulator.chooseFromMenu("航空港");
		// An alert comes before the code box, so it has to be dismissed first.
		LocationAirportCode box = Emulator.afterAlert(LocationAirportCode.class);
		box.setString(code);
		UiAccess.choose(box, "确定");
	}

	@Test
	public void nanjingByItsCodeBecomesHome() {
		search("nkg");
		// Once the code is found, the same map instance comes back rather than a new one.
		assertSame(map, Emulator.await(LocationMap.class));
		UiAccess.choose(map, "确定");
		LocationTimeZone form = Emulator.afterAlert(LocationTimeZone.class);
		// The form's first item is the zone choice; setting a zone lets the home be accepted.
		ChoiceGroup zones = (ChoiceGroup) form.get(0);
		// any zone but the unknown one
		zones.setSelectedIndex(1, true);
		UiAccess.choose(form, "确定");

		Location home = Compass.getPreferences().getLocation();
		// The code was typed in lower case and is stored in upper case.
		assertEquals("NKG", home.AirportCode);
		assertEquals(1904, home.LatMinutes);
		assertEquals(7132, home.LongMinutes);
	}

	/**
	 * Each refusal is an alert with its own title: a two-letter code returns to the code box, and
	 * an unknown code returns to the map.
	 */
	@Test
	public void shortAndUnknownCodesAreRefused() {
		search("NK");
		Alert alert = Emulator.await(Alert.class);
		assertEquals("航空港代码", alert.getTitle());
		UiAccess.dismiss(alert);
		Emulator.await(LocationAirportCode.class);

		// The code box is still on screen, so the map is shown again by hand before the second
		// search.
		Compass.display(map);
		Emulator.await(LocationMap.class);
		search("QQQ");
		alert = Emulator.await(Alert.class);
		assertEquals("没有找到航空港", alert.getTitle());
		UiAccess.dismiss(alert);
		assertSame(map, Emulator.await(LocationMap.class));
	}

	@Test
	public void oneAirportNoneOrTheCodesOfSeveral() throws Exception {
		// find gives an EarthPosition for a four- or three-letter code with one match, and null
		// for a code with no match.
		EarthPosition nanjing = (EarthPosition) AirportCode.find(this, "ZSNJ");
		assertEquals(1904, nanjing.latTotalMinutes());
		assertEquals(7132, nanjing.longTotalMinutes());
		assertEquals(7132, ((EarthPosition) AirportCode.find(this, "NKG")).longTotalMinutes());
		assertNull(AirportCode.find(this, "QQQ"));
		assertNull(AirportCode.find(this, "QQQQ"));

		// Lines hold a four-letter code, a three-letter code and two numbers. XXX is shared, so
		// find gives the four-letter codes in list order. YYY has one match, so find gives its
		// position, with the first number as latitude minutes.
		Object caller = callerReading("AAAA XXX 1 2\nBBBB YYY 3 4\nCCCC XXX 5 6\n");
		assertArrayEquals(new String[] {"AAAA", "CCCC"}, (String[]) AirportCode.find(caller, "XXX"));
		assertEquals(3, ((EarthPosition) AirportCode.find(caller, "YYY")).latTotalMinutes());
	}

	/**
	 * Public and static so its bytes can be read and defined again in a second loader.
	 */
	public static class Caller {
	}

	/**
	 * An object whose class is loaded by a loader that serves the given airport list, as the
	 * program reads its resources through the caller's class.
	 */
	private static Object callerReading(final String airports) throws Exception {
		InputStream in = AirportTest.class.getResourceAsStream("AirportTest$Caller.class");
		byte[] bytes = new byte[4096];
		// The class file is read in one call, and length is the count of bytes read.
		int length = in.read(bytes);
		class Loader extends ClassLoader {
			Loader() {
				super(AirportTest.class.getClassLoader());
			}

			/**
			 * Every resource name gets the same airport text.
			 */
			public InputStream getResourceAsStream(String name) {
				return new ByteArrayInputStream(airports.getBytes(StandardCharsets.US_ASCII));
			}

			/**
			 * defineClass is protected, so define exposes it, keeping Caller's name. The new class
			 * then belongs to this loader, and getClass().getResourceAsStream on its instance asks
			 * this loader.
			 */
			Class<?> define(byte[] b, int n) {
				return defineClass(Caller.class.getName(), b, 0, n);
			}
		}
		return new Loader().define(bytes, length).newInstance();
	}
}
