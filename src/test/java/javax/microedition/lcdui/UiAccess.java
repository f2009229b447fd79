package javax.microedition.lcdui;

import org.pridazo.compass.Emulator;

/**
 * Test helper in the MIDP package: reaches the commands and listener that MicroEmulator keeps
 * package-private, so a test can choose a command as the user does, on the event thread.
 */
public final class UiAccess {
	private UiAccess() {
	}

	public static void choose(Displayable d, String label) {
		for (int i = 0; i < d.getCommands().size(); i++) {
			Command c = (Command) d.getCommands().elementAt(i);
			if (c.getLabel().equals(label)) {
				Emulator.onEventThread(() -> d.getCommandListener().commandAction(c, d));
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	public static void chooseSelect(List list, int index) {
		Emulator.onEventThread(() -> {
			list.setSelectedIndex(index, true);
			list.getCommandListener().commandAction(List.SELECT_COMMAND, list);
		});
	}

	public static void dismiss(Alert alert) {
		Emulator.onEventThread(
			() -> alert.getCommandListener().commandAction(Alert.DISMISS_COMMAND, alert));
	}
}
