/*
 * Exercises choosing, saving, loading and clearing places through the running emulator, and the
 * time-zone arithmetic of Location and TimeZone. Each test starts with no home or destination set.
 * The screen tests walk the same screens as a user, dismissing the alert that comes before each
 * form, and then check the preferences. Saved places are record stores named after the place, so
 * the tests delete or look for them by name. The last two tests call Location and TimeZone
 * directly with fixed clock times.
 */
package org.pridazo.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.UiAccess;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class LocationTest {
	private static final String LONDON = "(UTC) Edinburgh, London";

	@Before
	public void nowhereSet() {
		Emulator.start();
		Emulator.clearPlaces();
	}

	private static LocationMap openMap(String command) {
		// The command is chosen on the compass screen, and the map it opens is returned.
		UiAccess.choose(Compass.getMainScreen(), command);
		return Emulator.await(LocationMap.class);
	}

	private static int indexOf(ChoiceGroup choice, String name) {
		for (int i = 0; i < choice.size(); i++)
			if (choice.getString(i).equals(name))
				return i;
		throw new AssertionError("no " + name);
	}

	@Test
	public void setHomeThroughTheMapAndTheZoneForm() throws Exception {
		LocationMap map = openMap("本地经纬度");
		// With no home set, one press right and one press up give the 15 and 15 minutes checked
		// below.
		Emulator.press(Canvas.RIGHT);
		Emulator.press(Canvas.UP);
		UiAccess.choose(map, "确定");
		LocationTimeZone form = Emulator.afterAlert(LocationTimeZone.class);

		// an unknown zone is refused for the home location
		UiAccess.choose(form, "确定");
		assertSame(form, Emulator.afterAlert(LocationTimeZone.class));
		assertNull(Compass.getPreferences().getLocation());

		ChoiceGroup zones = (ChoiceGroup) form.get(0);
		zones.setSelectedIndex(indexOf(zones, LONDON), true);
		UiAccess.choose(form, "确定");
		// Once a zone is chosen, an alert comes before the name box, and the name given becomes
		// the record store.
		LocationSaveName name = Emulator.afterAlert(LocationSaveName.class);
		name.setString("Greenwich");
		UiAccess.choose(name, "确定");
		Emulator.await(CompassCanvas.class);

		Location home = Compass.getPreferences().getLocation();
		assertEquals("Greenwich", home.Name);
		assertEquals(15, home.LatMinutes);
		assertEquals(15, home.LongMinutes);
		assertEquals(LONDON, home.timeZone.getName());
		// Location(name) reads the saved store back. The store is deleted afterwards so that later
		// runs do not list it.
		assertEquals(15, new Location("Greenwich").LongMinutes);
		RecordStore.deleteRecordStore("Greenwich");
	}

	@Test
	public void loadAndDeleteASavedPlace() {
		// Paris is saved first, yet the load list shows Berlin before Paris.
		Emulator.place("Paris", 2931, 140, "(UTC+01:00) Brussels, Copenhagen, Madrid, Paris").save();
		Emulator.place("Berlin", 3151, 804, null).save();

		UiAccess.choose(openMap("目的地经纬度"), "加载");
		LocationLoad load = Emulator.await(LocationLoad.class);
		assertEquals("Berlin", load.getString(0));
		assertEquals("Paris", load.getString(1));
		// Loading Paris makes it the destination and brings back its zone, stored by name.
		UiAccess.chooseSelect(load, 1);
		Emulator.await(CompassCanvas.class);
		Location destination = Compass.getPreferences().getDestination();
		assertEquals("Paris", destination.Name);
		assertEquals(2931, destination.LatMinutes);
		assertEquals("(UTC+01:00) Brussels, Copenhagen, Madrid, Paris", destination.timeZone.getName());

		LocationMap map = openMap("目的地经纬度");
		UiAccess.choose(map, "加载");
		// With the first entry selected, delete removes Berlin, shows an alert and returns to the
		// same map.
		UiAccess.choose(Emulator.await(LocationLoad.class), "删除");
		assertSame(map, Emulator.afterAlert(LocationMap.class));
		List stores = Arrays.asList(RecordStore.listRecordStores());
		assertFalse(stores.contains("Berlin"));
		assertTrue(stores.contains("Paris"));
	}

	@Test
	public void holySiteAsDestinationThenCleared() {
		UiAccess.choose(openMap("目的地经纬度"), "宗教圣地");
		// Entry 2 of the holy-site list becomes the destination directly, under its listed name.
		UiAccess.chooseSelect(Emulator.await(LocationReligious.class), 2);
		Emulator.await(CompassCanvas.class);
		Location mecca = Compass.getPreferences().getDestination();
		assertEquals("麦加", mecca.Name);
		assertEquals(1285, mecca.LatMinutes);
		assertEquals(2389, mecca.LongMinutes);

		// The clear command leaves the destination null.
		UiAccess.choose(openMap("目的地经纬度"), "清除");
		Emulator.await(CompassCanvas.class);
		assertNull(Compass.getPreferences().getDestination());
	}

	@Test
	public void preferencesAreKeptOverARestart() {
		Preferences preferences = Compass.getPreferences();
		Emulator.change(() -> {
			Location home = Emulator.place("London", 3090, -7, LONDON);
			home.dstEnabled = false;
			home.AirportCode = "LHR";
			preferences.setLocation(home);
			preferences.setDestination(Emulator.place("Mecca", 1285, 2389, null));
			preferences.ScreenTop = 2;
			preferences.ScreenDown = true;
			preferences.Hour24 = true;
			preferences.NightColour = 0x00ff00;
			// save writes to the record store inside change, on the event thread.
			preferences.save();
		});

		// a restart reads them again from the record store, as startApp does
		Preferences restarted = new Preferences();
		assertEquals(2, restarted.ScreenTop);
		assertTrue(restarted.ScreenDown);
		assertTrue(restarted.Hour24);
		assertEquals(0x00ff00, restarted.NightColour);
		Location london = restarted.getLocation();
		assertEquals("London", london.Name);
		assertEquals("LHR", london.AirportCode);
		assertEquals(-7, london.LongMinutes);
		assertEquals(LONDON, london.timeZone.getName());
		assertFalse(london.dstEnabled);
		Location mecca = restarted.getDestination();
		assertEquals(1285, mecca.LatMinutes);
		// A missing zone and a missing airport code both come back as null after saving and
		// reading again.
		assertNull(mecca.timeZone);
		assertNull(mecca.AirportCode);
	}

	@Test
	public void daylightSavingOnAndOffAndNoZone() {
		Location london = Emulator.place("London", 3090, -7, LONDON);
		Date july = Emulator.clock("2026-07-01T12:00:00Z");
		// In July London has 60 minutes of daylight saving, so 12:00 local is 11:00 GMT, and
		// getLocalTime reverses that. In January there is none.
		assertEquals(60, london.getDstOffset(july));
		assertEquals(0, london.getDstOffset(Emulator.clock("2026-01-01T12:00:00Z")));
		assertEquals(Emulator.clock("2026-07-01T11:00:00Z"), london.getGmt(july));
		assertEquals(july, london.getLocalTime(Emulator.clock("2026-07-01T11:00:00Z")));

		london.dstEnabled = false;
		// With daylight saving turned off, the offset is 0 even in July.
		assertEquals(0, london.getDstOffset(july));

		Location nowhere = Emulator.place("Nowhere", 0, 0, null);
		// With no zone there is no offset, and getGmt returns the same date.
		assertEquals(0, nowhere.getDstOffset(july));
		assertEquals(july, nowhere.getGmt(july));
	}

	@Test
	public void zonesWithinThreeHoursOfTheSolarTimeInOrder() {
		// 120°E: solar time 480 minutes ahead of GMT
		Vector zones = TimeZone.getZones(this, -480);
		Date date = Emulator.clock("2026-01-01T00:00:00Z");
		int last = Integer.MIN_VALUE;
		boolean beijing = false;
		for (int i = 0; i < zones.size(); i++) {
			TimeZone zone = (TimeZone) zones.elementAt(i);
			int offset = zone.getOffset(date, false);
			assertTrue(zone.getName(), offset >= 300 && offset <= 660 && offset >= last);
			last = offset;
			beijing |= zone.getName().equals("(UTC+08:00) Beijing, Chongqing, Hong Kong, Urumqi");
		}
		assertTrue(beijing);
		assertEquals(300, ((TimeZone) zones.firstElement()).getOffset(date, false));
		assertEquals(660, last);
	}
}
