/*
 * Lets the user pick a saved location by its record store name and either load it as home or
 * destination, or delete its store. Loading writes the preferences, raises the refresh flag and
 * moves to the next screen. Delete and Cancel go back to the previous one.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class LocationLoad
	extends List
	implements CommandListener
{
	private boolean forDestination;
	private Displayable previous;
	private Displayable nextDisplay;
	private Command loadCommand, deleteCommand;
	private Command cancelCommand;

	public LocationLoad(boolean forDestination,
						Displayable previous,
						Displayable nextDisplay)
	{
		super("\u52a0\u8f7d", List.IMPLICIT);

		this.forDestination = forDestination;
		this.previous = previous;
		this.nextDisplay = nextDisplay;

		String[] recordStores = RecordStore.listRecordStores();
		if (recordStores != null) {
			for (int i = 0; i < recordStores.length; i++) {
				// One fixed store name is left out of the list.
				if (recordStores[i].compareTo("\u53c2\u6570\u9009\u62e9") == 0) {
					continue;
				}

				int j;

				// Insertion sort: each name goes before the first entry it compares less than, so
				// ["b","a","c"] ends as ["a","b","c"]. The order is by character code, so capitals
				// sort first.
				for (j = 0; j < size(); j++) {
					if (recordStores[i].compareTo(getString(j)) < 0) {
						break;
					}
				}

				insert(j, recordStores[i], null);
			}
		}

		// With no stores a placeholder entry stays selectable, but the load and delete commands
		// are null, so commandAction ignores it and only Cancel works.
		if (size() == 0) {
			append("[\u65e0]", null);

			loadCommand = null;
			deleteCommand = null;
		} else {
			addCommand(loadCommand = new Command("\u52a0\u8f7d",
												 Command.OK, 0));
			addCommand(deleteCommand = new Command("\u5220\u9664",
												   Command.SCREEN, 1));
		}

		addCommand(cancelCommand = new Command("\u53d6\u6d88",
											   Command.CANCEL, 0));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		String selected = getString(getSelectedIndex());
		if (loadCommand != null &&
		   (c == SELECT_COMMAND || c == loadCommand))
		{
			Location location = new Location(selected);
			Preferences preferences = Compass.getPreferences();
			if (forDestination) {
				preferences.setDestination(location);
			} else {
				preferences.setLocation(location);
			}

			preferences.save();
			Compass.setRefresh(true);

			Compass.display(nextDisplay);
		} else if (deleteCommand != null && c == deleteCommand) {
			try {
				RecordStore.deleteRecordStore(selected);

				// The notice lasts three seconds and then shows the previous screen.
				Compass.display("\u5220\u9664 \"" + selected + "\".",
								3, previous);
			} catch (RecordStoreException e) {
			    Compass.display(e);
			}
		} else if (c == cancelCommand) {
			Compass.display(previous);
		}
	}
}
