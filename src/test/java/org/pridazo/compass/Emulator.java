package org.pridazo.compass;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.UiAccess;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.impl.ui.CommandManager;

/**
 * Starts the real MIDlet once in MicroEmulator's headless mode inside the test JVM, and waits for
 * the screens it shows.
 */
public final class Emulator {
	private static boolean started;

	private Emulator() {
	}

	/**
	 * Starts the MIDlet the first time and goes back to the compass screen the next times.
	 */
	public static synchronized void start() {
		if (!started) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
										"org.pridazo.compass.Compass"});
			started = true;
		} else {
			Compass.display();
		}
		await(CompassCanvas.class);
	}

	/**
	 * Forgets the home location and the destination, as change does.
	 */
	public static void clearPlaces() {
		change(() -> {
			Compass.getPreferences().setLocation(null);
			Compass.getPreferences().setDestination(null);
		});
	}

	/**
	 * Shows a blank screen in place of the compass and lets the event queue drain, so that no
	 * compass computation is pending or queued against the old state; then makes the change to the
	 * places, preferences or date on the event thread, asks for a new computation, as the program's
	 * commands do, and shows the compass again.
	 */
	public static void change(Runnable change) {
		Compass.display(new Form(""));
		// the blank screen is shown once this has run; computations queued before it run next
		onEventThread(() -> { });
		onEventThread(() -> {
			change.run();
			Compass.setRefresh(true);
		});
		Compass.display();
		await(CompassCanvas.class);
	}

	/**
	 * Runs the task on MicroEmulator's event thread after the events queued there, as the
	 * emulator runs commands and keys, and waits up to ten seconds for it, so that a dead event
	 * thread fails the test; what the task throws is thrown here.
	 */
	public static void onEventThread(final Runnable task) {
		final CountDownLatch done = new CountDownLatch(1);
		final Throwable[] thrown = new Throwable[1];
		Compass.getDisplay().callSerially(() -> {
			try {
				task.run();
			} catch (RuntimeException | Error e) {
				thrown[0] = e;
			}
			done.countDown();
		});
		try {
			if (!done.await(10, TimeUnit.SECONDS))
				throw new AssertionError("the event thread did not run the task in ten seconds");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (thrown[0] instanceof Error)
			throw (Error) thrown[0];
		if (thrown[0] != null)
			throw (RuntimeException) thrown[0];
	}

	/**
	 * Presses and releases the key of that game action on the current screen, as the emulator's
	 * keypad does, and waits until the screen has taken it.
	 */
	public static void press(int action) {
		int key = Compass.getMainScreen().getKeyCode(action);
		DisplayAccess keys = MIDletBridge.getMIDletAccess().getDisplayAccess();
		keys.keyPressed(key);
		keys.keyReleased(key);
		onEventThread(() -> { });
	}

	public static Displayable current() {
		return Compass.getDisplay() == null ? null : Compass.getDisplay().getCurrent();
	}

	/**
	 * Waits up to ten seconds for the current screen to be of that type.
	 */
	public static <T> T await(Class<T> type) {
		long end = System.currentTimeMillis() + 10000;
		while (!type.isInstance(current())) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("expected " + type.getName() + " but showing " + current());
			sleep(20);
		}
		return type.cast(current());
	}

	/**
	 * Dismisses the alert on screen and waits for the screen that follows it.
	 */
	public static <T> T afterAlert(Class<T> next) {
		UiAccess.dismiss(await(Alert.class));
		return await(next);
	}

	/**
	 * Chooses a command of the current screen from the emulator's Menu, as the user does.
	 */
	public static void chooseFromMenu(String label) {
		CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
		List menu = await(List.class);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getString(i).equals(label)) {
				UiAccess.chooseSelect(menu, i);
				return;
			}
		}
		throw new AssertionError("no " + label + " in the menu");
	}

	/**
	 * Paints the canvas into an image of its size, as often as it takes, up to ten seconds, until
	 * the pixels pass the check; the compass computes its positions after the first paint.
	 */
	public static int[] paintUntil(CompassCanvas canvas, Check check) {
		long end = System.currentTimeMillis() + 10000;
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		while (true) {
			Image image = Image.createImage(w, h);
			canvas.paint(image.getGraphics());
			int[] rgb = new int[w * h];
			image.getRGB(rgb, 0, w, 0, 0, w, h);
			for (int i = 0; i < rgb.length; i++)
				rgb[i] &= 0xffffff;
			if (check.passes(rgb) || System.currentTimeMillis() > end)
				return rgb;
			sleep(50);
		}
	}

	public interface Check {
		boolean passes(int[] rgb);
	}

	/**
	 * A date whose GMT fields read as the given clock time, as the program holds local times.
	 */
	public static Date clock(String iso) {
		return new Date(java.time.Instant.parse(iso).toEpochMilli());
	}

	public static Location place(String name, int latMinutes, int longMinutes, String zone) {
		Location location = new Location(name, latMinutes, longMinutes);
		if (zone != null)
			location.timeZone = TimeZone.getZone(location, zone);
		return location;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
