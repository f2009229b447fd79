/*
 * Drives the compass program end to end through the emulator. One test picks today in the date
 * form, moves the year up by one in its editor, and expects that date at local midnight as the
 * compass date. The other sets a fixed date, opens the about screen, pauses and restarts the
 * program, then expects the same screen, the same date and no new Timer thread.
 */
package org.pridazo.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.UiAccess;
import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {
	@Test
	public void startsOnTheCompassAndTheDateFormSetsTheCompassDate() {
		Emulator.start();
		assertSame(Compass.getMainScreen(), Emulator.current());

		UiAccess.choose(Compass.getMainScreen(), "日期");
		SetDate form = Emulator.await(SetDate.class);
		UiAccess.choose(form, "现在时间");
		// Read just after choosing the current time, so it matches the field's date unless the
		// test runs across midnight.
		LocalDate today = LocalDate.now();
		// the field's date editor: on to the year, and a year on
		Emulator.press(Canvas.FIRE);
		Canvas editor = Emulator.await(Canvas.class);
		Emulator.press(Canvas.RIGHT);
		Emulator.press(Canvas.RIGHT);
		Emulator.press(Canvas.UP);
		UiAccess.choose(editor, "Save");
		assertSame(form, Emulator.await(SetDate.class));
		UiAccess.choose(form, "确定");

		assertSame(Compass.getMainScreen(), Emulator.await(CompassCanvas.class));
		// the emulator's field gives the date alone, at 00:00
		Date nextYear = Date.from(today.plusYears(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
		assertEquals(nextYear, Compass.getDate());
	}

	@Test
	public void aResumeKeepsTheScreenOnShowTheDateAndTheOneTimer() {
		Emulator.start();
		Date date = Emulator.clock("2026-03-20T06:00:00Z");
		Emulator.change(() -> Compass.setDate(date));
		UiAccess.choose(Compass.getMainScreen(), "关于");
		InfoDisplay about = Emulator.await(InfoDisplay.class);
		// Threads alive before the pause and restart, so the closing loop fails only on Timer
		// threads that appeared during them.
		Set<Thread> threads = Thread.getAllStackTraces().keySet();

		// as MicroEmulator does when its window is minimized and restored
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		Emulator.onEventThread(() -> {
			midlet.pauseApp();
			try {
				midlet.startApp();
			} catch (MIDletStateChangeException e) {
				throw new AssertionError(e);
			}
		});
		Emulator.onEventThread(() -> { });

		assertSame(about, Emulator.current());
		assertEquals(date, Compass.getDate());
		for (Thread thread : Thread.getAllStackTraces().keySet())
			assertFalse(thread.getName(), thread.getName().startsWith("Timer") && !threads.contains(thread));
	}
}
