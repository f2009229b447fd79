package javax.microedition.lcdui;

/**
 * Test helper in the MIDP package: reaches the commands and listener that MicroEmulator keeps
 * package-private, so a test can choose a command as the user does.
 */
public final class UiAccess {
	private UiAccess() {
	}

	public static void choose(Displayable d, String label) {
		for (int i = 0; i < d.getCommands().size(); i++) {
			Command c = (Command) d.getCommands().elementAt(i);
			if (c.getLabel().equals(label)) {
				d.getCommandListener().commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	public static void chooseSelect(List list, int index) {
		list.setSelectedIndex(index, true);
		list.getCommandListener().commandAction(List.SELECT_COMMAND, list);
	}

	public static void dismiss(Alert alert) {
		alert.getCommandListener().commandAction(Alert.DISMISS_COMMAND, alert);
	}
}
