package org.pridazo.compass;

import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.UiAccess;

import org.junit.Test;

public class StartTest {
	@Test
	public void startsOnTheCompassAndTheDateCommandOpensTheDateForm() {
		Emulator.start();
		assertSame(Compass.getMainScreen(), Emulator.current());

		UiAccess.choose(Compass.getMainScreen(), "日期");
		Emulator.await(SetDate.class);
	}
}
