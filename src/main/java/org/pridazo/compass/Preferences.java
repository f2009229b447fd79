/*
 * Holds the compass settings and the observer and destination locations, and keeps them as one
 * record in the MIDP record store. The constructor loads at once, so a new instance already holds
 * either the stored values or the defaults. Changes made through the fields or setters last only
 * if save() is called. save() and load() move the same fields in the same order, with a presence
 * flag before each Location.
 */
package org.pridazo.compass;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Preferences {
	/**
	 * paint() turns the sun (or the moon) to the top for 1 and the destination heading for 2, and
	 * leaves north up for any other value.
	 */
	public short ScreenTop;
	public boolean ScreenDown;
	public boolean Hour24;
	public int DayColour;
	public int NightColour;
	
	/**
	 * Null means not set. It is written as a false presence flag and read back as null.
	 */
	private Location location;
	private Location destination;

	public Preferences() {
		load();
	}
	
	public Location getLocation() {
		return location;
	}
	
	public void setLocation(Location location) {
		this.location = location;
	}
	
	public Location getDestination() {
		return destination;
	}
	
	public void setDestination(Location destination) {
		this.destination = destination;
	}
	
	public void save() {
		RecordStore recordStore;
		try {
			// Opened with create=true under the same name that load() reads. If opening fails,
			// nothing is saved and the caller gets no error.
			recordStore = RecordStore.openRecordStore("参数选择", true);
		} catch (RecordStoreException ex) {
			return;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(baos);
		try {
			// This write order is the record format and load() reads the same sequence. Adding or
			// reordering a field means changing both, or old records fail to parse and fall back
			// to defaults.
			output.writeBoolean(ScreenDown);
			output.writeShort(ScreenTop);
			output.writeBoolean(Hour24);
			output.writeInt(DayColour);
			output.writeInt(NightColour);
			
			// save location
			output.writeBoolean(location != null);
			if (location != null)
				location.save(output);
			
			// save destination
			output.writeBoolean(destination != null);
			if (destination != null)
				destination.save(output);
			
			byte[] data = baos.toByteArray();
			// The first record added to an empty store gets ID 1, which setRecord and load() use
			// from then on.
			if (recordStore.getNumRecords() == 0)
				recordStore.addRecord(data, 0, data.length);
			else
				recordStore.setRecord(1, data, 0, data.length);
	    
		} catch (Exception ignore) {
		} finally {
			try {
				output.close();
			} catch (Exception e) {}
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {}
		}
	}
	
	private void load() {
		RecordStore recordStore = null;
		DataInputStream input = null;
		try {
			// create=false makes a first run throw here, which lands in the catch that sets the
			// defaults.
			recordStore = RecordStore.openRecordStore("参数选择", false);
			byte[] data = recordStore.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			input = new DataInputStream(bais);
			ScreenDown = input.readBoolean();
			ScreenTop = input.readShort();
			Hour24 = input.readBoolean();
			DayColour = input.readInt();
			NightColour = input.readInt();
			
			if (input.readBoolean())
				location = new Location(input);
			else
				location = null;
			if (input.readBoolean())
				destination = new Location(input);
			else
				destination = null;

		} catch (Exception e) {
			// defaults
			ScreenDown = false;
			// Every field is reset, including any read before the failure, so a truncated record
			// never leaves a half-loaded mix.
			ScreenTop = 0;
			Hour24 = false;
			DayColour = 0x000080ff;
			NightColour = 0x00808080;
			location = null;
			destination = null;
		} finally {
			// input or recordStore stays null when opening failed, and the exception from closing
			// it is swallowed.
			try {
				input.close();
			} catch (Exception e) {}
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {}
		}
	}
}
