/*
 * Opens each entry of the info menu and compares the shown angles, moon phase and times with
 * almanac values, allowing a few minutes on times. Setup goes through Emulator.change, so the
 * home, the date and the 24-hour form are in place before the compass shows again. Each test picks
 * a menu entry by index, checks the title to confirm the right screen, and reads StringItems by
 * their exact labels.
 */
package org.pridazo.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.UiAccess;

import org.junit.Before;
import org.junit.Test;

/**
 * The info screens for London on the 2026 March equinox at 06:00, against the almanac.
 */
public class InfoTest {
	@Before
	public void londonAtDawn() {
		Emulator.start();
		Emulator.change(() -> {
			Preferences preferences = Compass.getPreferences();
			preferences.setLocation(Emulator.place("London", 3090, -7, "(UTC) Edinburgh, London"));
			preferences.setDestination(null);
			// The 24-hour form keeps times as two-digit HH:MM, which minutes() relies on.
			preferences.Hour24 = true;
			Compass.setDate(Emulator.clock("2026-03-20T06:00:00Z"));
		});
	}

	private InfoDisplay open(int entry, String title) {
		UiAccess.choose(Compass.getMainScreen(), "信息");
		// Menu entries are chosen by index: 1 sun, 2 moon, 3 twilight, 4 destination.
		UiAccess.chooseSelect(Emulator.await(InfoMenu.class), entry);
		InfoDisplay form = Emulator.await(InfoDisplay.class);
		assertEquals(title, form.getTitle());
		return form;
	}

	/**
	 * Labels must match exactly, inner spaces included.
	 */
	private static String text(InfoDisplay form, String label) {
		for (int i = 0; i < form.size(); i++) {
			StringItem item = (StringItem) form.get(i);
			if (label.equals(item.getLabel()))
				return item.getText().trim();
		}
		throw new AssertionError("no " + label);
	}

	private static void assertNear(String almanac, String shown, int minutes) {
		assertEquals(shown, minutes(almanac), minutes(shown), minutes);
	}

	private static int minutes(String hhmm) {
		// Reads fixed positions of HH:MM, so "12:07" gives 12 × 60 + 7 = 727.
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	@Test
	public void sunInfo() {
		InfoDisplay form = open(1, "太阳");
		assertEquals("88.5°", text(form, "方 位 角:"));
		assertEquals("-1.3°", text(form, "地平纬度:"));
		assertNear("06:03", text(form, "升起:"), 2);
		assertNear("12:07", text(form, "中天:"), 2);
		assertNear("18:13", text(form, "落下:"), 2);

		// less than a degree below the horizon, the elevation keeps its sign
		Emulator.change(() -> Compass.setDate(Emulator.clock("2026-03-20T06:05:00Z")));
		assertEquals("-0.5°", text(open(1, "太阳"), "地平纬度:"));
	}

	@Test
	public void moonInfo() {
		InfoDisplay form = open(2, "月亮");
		// The degree sign is stripped before parsing, and one degree of tolerance is allowed.
		assertEquals(72.6, Double.parseDouble(text(form, "方位角:").replace("°", "")), 1);
		assertEquals(-3.3, Double.parseDouble(text(form, "地平纬度:").replace("°", "")), 1);
		// a day after the new moon
		assertEquals(1.9, Double.parseDouble(text(form, "月相:").replace("%", "")), 1);
		assertNear("06:16", text(form, "升起:"), 10);
		assertNear("20:35", text(form, "落下:"), 10);
	}

	@Test
	public void twilightInfo() {
		InfoDisplay form = open(3, "曙暮光");
		// Begin and end times are compared in form order against this list, and n must reach 6 so
		// that none is missing.
		String[] almanac = {"05:30", "18:46", "04:50", "19:26", "04:09", "20:07"};
		int n = 0;
		for (int i = 0; i < form.size(); i++) {
			String label = ((StringItem) form.get(i)).getLabel();
			if ("开始:".equals(label) || "结束:".equals(label))
				assertNear(almanac[n++], ((StringItem) form.get(i)).getText().trim(), 2);
		}
		assertEquals(6, n);
	}

	private String destinationInfo() {
		UiAccess.choose(Compass.getMainScreen(), "信息");
		// The destination entry shows an alert, not a form, and dismissing it returns to the info
		// menu.
		UiAccess.chooseSelect(Emulator.await(InfoMenu.class), 4);
		Alert alert = Emulator.await(Alert.class);
		String text = alert.getString();
		UiAccess.dismiss(alert);
		Emulator.await(InfoMenu.class);
		return text;
	}

	@Test
	public void destinationInfoWithAndWithoutItsTimeZone() {
		// Mecca lies 119° and 4793 km from London
		Emulator.change(() -> Compass.getPreferences().setDestination(
			Emulator.place("Mecca", 1285, 2389, null)));
		String text = destinationInfo();
		// With no zone for the destination, no Time line is added.
		assertTrue(text, text.startsWith("Heading: 119°\nDistance: 479"));
		assertFalse(text, text.contains("Time"));

		Emulator.change(() -> Compass.getPreferences().setDestination(
			Emulator.place("Mecca", 1285, 2389, "(UTC+03:00) Kuwait, Riyadh")));
		text = destinationInfo();
		// The destination's time is London 06:00 in the UTC zone with no daylight saving yet, plus
		// the +03:00 zone: 06:00 + 180 minutes = 09:00.
		assertTrue(text, text.endsWith("km\nTime: 09:00"));
	}
}
