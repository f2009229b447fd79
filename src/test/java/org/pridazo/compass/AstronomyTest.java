/*
 * Checks astronomy results against known values through the running emulator: rise, set and
 * transit times at a polar site, the moon phase at a full and a new moon, the projection of
 * horizon positions onto the compass face, and the text of clock times in both hour forms.
 */
package org.pridazo.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.pridazo.astro.EarthPosition;
import org.pridazo.astro.HorizontalPosition;
import org.pridazo.astro.RiseSetTime;
import org.pridazo.astro.ScreenPosition;
import org.pridazo.astro.UtcDate;

public class AstronomyTest {
	@Before
	public void started() {
		Emulator.start();
	}

	@Test
	public void polarDayAndNightHaveNoSunriseOrSunset() {
		EarthPosition tromso = new EarthPosition(4179, 1138);
		RiseSetTime midsummer = new RiseSetTime(0, Emulator.clock("2026-06-21T10:00:00Z"), 120, tromso);
		// At midsummer the sun never sets here, so neither time exists, but a transit is still
		// given.
		assertNull(midsummer.getRiseTime());
		assertNull(midsummer.getSetTime());
		assertEquals("12:45", midsummer.getTransitTime().get24HourTimeString());

		RiseSetTime midwinter = new RiseSetTime(0, Emulator.clock("2026-12-21T10:00:00Z"), 60, tromso);
		assertNull(midwinter.getRiseTime());
		assertNull(midwinter.getSetTime());
		// civil twilight still comes and goes
		RiseSetTime civil = new RiseSetTime(2, Emulator.clock("2026-12-21T10:00:00Z"), 60, tromso);
		assertEquals("09:31", civil.getRiseTime().get24HourTimeString());
		assertEquals("13:53", civil.getSetTime().get24HourTimeString());
	}

	@Test
	public void moonPhaseAtFullAndNewMoon() {
		// The home has no zone, and getGmt then returns the date unchanged, so these GMT clock
		// times are used as they stand.
		Emulator.change(() -> Compass.getPreferences().setLocation(
			Emulator.place("London", 3090, -7, null)));
		// full moon 2026-03-03 11:38 and new moon 2026-03-19 01:24 GMT
		float full = phase("2026-03-03T11:38:00Z");
		float newMoon = phase("2026-03-19T01:24:00Z");
		// The phase is (1 - cos e) / 2, so it comes near 1 when the moon is opposite the sun and
		// near 0 when it is beside it.
		assertTrue("full " + full, full > 0.99f);
		assertTrue("new " + newMoon, newMoon < 0.01f);
	}

	private static float phase(String clock) {
		// Scaling by 10000 and truncating with toLong turns the Float into a float with four
		// decimals.
		return new SunMoonPosition(Emulator.clock(clock)).getMoonPhase().Mul(10000).toLong() / 10000f;
	}

	@Test
	public void projectionPutsTheTopAzimuthUpAndMirrorsWhenFacingTheGround() {
		CompassCanvas canvas = Compass.getMainScreen();
		int cx = canvas.getWidth() / 2;
		int cy = canvas.getHeight() / 2;
		// The face radius is half the shorter side of the canvas.
		int r = Math.min(cx, cy);

		// Elevation 90 lands on the centre whatever the azimuth, elevation 0 lands on the rim, and
		// elevation 45 lands halfway. With mirroring, azimuth 180 at elevation 45 gives cy + r/2,
		// and east moves to the left.
		assertAt(cx, cy, new HorizontalPosition(123, 90).toScreenPosition(canvas, 0, false));
		assertAt(cx, cy - r, new HorizontalPosition(0, 0).toScreenPosition(canvas, 0, false));
		assertAt(cx + r, cy, new HorizontalPosition(90, 0).toScreenPosition(canvas, 0, false));
		assertAt(cx - r, cy, new HorizontalPosition(90, 0).toScreenPosition(canvas, 0, true));
		assertAt(cx, cy + r / 2, new HorizontalPosition(180, 45).toScreenPosition(canvas, 0, true));
		// the east at the top, north then on the left, or on the right facing the ground
		assertAt(cx, cy - r, new HorizontalPosition(90, 0).toScreenPosition(canvas, 90, false));
		assertAt(cx - r, cy, new HorizontalPosition(0, 0).toScreenPosition(canvas, 90, false));
		assertAt(cx + r, cy, new HorizontalPosition(0, 0).toScreenPosition(canvas, 90, true));
	}

	private static void assertAt(int x, int y, ScreenPosition p) {
		// One pixel of tolerance allows for rounding.
		assertEquals("x", x, p.x, 1);
		assertEquals("y", y, p.y, 1);
	}

	@Test
	public void timesInTwelveAndTwentyFourHourForm() {
		Preferences preferences = Compass.getPreferences();
		// In 12-hour form the hour has no leading zero and midnight reads as 12 AM. In 24-hour
		// form the hour has two digits, and a null date gives a fixed text.
		preferences.Hour24 = false;
		assertEquals("12:05 AM", Compass.getTime(new UtcDate(Emulator.clock("2026-01-01T00:05:00Z"))));
		assertEquals("7:30 PM", Compass.getTime(new UtcDate(Emulator.clock("2026-01-01T19:30:00Z"))));
		assertEquals("\u65e0", Compass.getTime(null));
		preferences.Hour24 = true;
		assertEquals("07:05", Compass.getTime(new UtcDate(Emulator.clock("2026-01-01T07:05:00Z"))));
	}
}
