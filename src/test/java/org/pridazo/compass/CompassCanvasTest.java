/*
 * Paints the compass canvas for a Nanjing home in the UTC+08:00 zone, with no destination, north
 * at the top and no mirroring, and checks the pixel colours where the sun and moon should be.
 * Positions come from a fresh SunMoonPosition for the same date the compass shows. paintUntil
 * keeps repainting, because the compass computes after its first paint.
 */
package org.pridazo.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.pridazo.astro.ScreenPosition;

public class CompassCanvasTest {
	/**
	 * 24-bit colour, since paintUntil masks off the alpha byte.
	 */
	private static final int YELLOW = 0xffff00;
	private CompassCanvas canvas;

	@Before
	public void nanjingAtHome() {
		Emulator.start();
		Emulator.change(() -> {
			Preferences preferences = Compass.getPreferences();
			preferences.setLocation(Emulator.place("Nanjing", 1924, 7127,
				"(UTC+08:00) Beijing, Chongqing, Hong Kong, Urumqi"));
			preferences.setDestination(null);
			preferences.ScreenTop = 0;
			preferences.ScreenDown = false;
		});
		canvas = Compass.getMainScreen();
	}

	private int at(int[] rgb, ScreenPosition p) {
		// Pixels are row-major, one row of canvas width after another.
		return rgb[p.y * canvas.getWidth() + p.x];
	}

	@Test
	public void drawsTheSunWhereItStandsAtNoon() {
		// The date is a local clock time; with the +08:00 zone it is near local noon.
		Emulator.change(() -> Compass.setDate(Emulator.clock("2026-06-21T12:00:00Z")));
		SunMoonPosition position = new SunMoonPosition(Compass.getDate());
		// the almanac: the sun at 81.2° in the south (170.0°)
		assertEquals(81, position.getSunPosition().getElevation(), 1);
		assertEquals(170, position.getSunPosition().getAzimuth(), 1);

		final ScreenPosition sun = position.getSunPosition().toScreenPosition(canvas, 0, false);
		// paintUntil returns the last pixels even when the check fails after ten seconds, so the
		// assertion below repeats the check.
		int[] rgb = Emulator.paintUntil(canvas, pixels -> at(pixels, sun) == YELLOW);
		assertEquals(YELLOW, at(rgb, sun));
		// day colours: white around the face
		assertEquals(0xffffff, rgb[0]);
	}

	@Test
	public void drawsTheFullMoonOnTheNightColours() {
		Emulator.change(() -> Compass.setDate(Emulator.clock("2026-03-03T22:00:00Z")));
		SunMoonPosition position = new SunMoonPosition(Compass.getDate());
		// the almanac: the moon at 47.3° in the south-east (121.2°), full
		assertEquals(47, position.getMoonPosition().getElevation(), 1);
		assertEquals(121, position.getMoonPosition().getAzimuth(), 1);

		ScreenPosition moon = position.getMoonPosition().toScreenPosition(canvas, 0, false);
		// the full moon is all white, its right half included
		final ScreenPosition right = new ScreenPosition(moon.x + 3, moon.y);
		// This waits for both the night background (a black corner) and the white pixel beside the
		// moon's centre.
		int[] rgb = Emulator.paintUntil(canvas,
			pixels -> pixels[0] == 0 && at(pixels, right) == 0xffffff);
		assertEquals(0, rgb[0]);
		assertEquals(0xffffff, at(rgb, right));
	}

	@Test
	public void theSunIsAtTheTopWhenTheOptionsSaySo() {
		Emulator.change(() -> Compass.setDate(Emulator.clock("2026-06-21T08:00:00Z")));
		Compass.display(new Options(canvas));
		Options options = Emulator.await(Options.class);
		((javax.microedition.lcdui.ChoiceGroup) options.get(1)).setSelectedIndex(1, true);
		javax.microedition.lcdui.UiAccess.choose(options, "确定");
		assertEquals(1, Compass.getPreferences().ScreenTop);

		SunMoonPosition position = new SunMoonPosition(Compass.getDate());
		int azimuth = position.getSunPosition().getAzimuth();
		// Using the sun's own azimuth as the top puts the sun straight above the centre.
		final ScreenPosition sun = position.getSunPosition().toScreenPosition(canvas, azimuth, false);
		assertEquals(canvas.getWidth() / 2, sun.x, 1);
		assertTrue(sun.y < canvas.getHeight() / 2);
		int[] rgb = Emulator.paintUntil(canvas, pixels -> at(pixels, sun) == YELLOW);
		assertEquals(YELLOW, at(rgb, sun));
	}
}
