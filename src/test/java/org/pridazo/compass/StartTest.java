package org.pridazo.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.UiAccess;

import org.junit.Test;

public class StartTest {
	@Test
	public void startsOnTheCompassAndTheDateFormSetsTheCompassDate() {
		Emulator.start();
		assertSame(Compass.getMainScreen(), Emulator.current());

		UiAccess.choose(Compass.getMainScreen(), "日期");
		SetDate form = Emulator.await(SetDate.class);
		UiAccess.choose(form, "现在时间");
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

		assertSame(Compass.getMainScreen(), Emulator.await(unnamed.CompassCanvas.class));
		// the emulator's field gives the date alone, at 00:00
		Date nextYear = Date.from(today.plusYears(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
		assertEquals(nextYear, Compass.getDate());
	}
}
