/*
 * A place: its name, the code of the airport it was found by, its position in whole arc-minutes
 * (positive north and east) and its time zone. A place is saved in the record store named after
 * it, which LocationLoad lists, and inside the preferences record.
 */
package org.pridazo.compass;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.pridazo.astro.EarthPosition;

public class Location {
	public String Name;
	public String AirportCode;
	public short LatMinutes;
	public short LongMinutes;
	/**
	 * Null when unknown; saved by its name.
	 */
	public TimeZone timeZone;
	public boolean dstEnabled = true;

	public Location() {
	}

	public Location(Location location) {
		Name = location.Name;
		AirportCode = location.AirportCode;
		LatMinutes = location.LatMinutes;
		LongMinutes = location.LongMinutes;
		timeZone = location.timeZone;
		dstEnabled = location.dstEnabled;
	}

	public Location(String name, int latMinutes, int longMinutes) {
		Name = name;
		LatMinutes = (short) latMinutes;
		LongMinutes = (short) longMinutes;
	}

	public Location(DataInputStream input) throws IOException {
		load(input);
	}

	/**
	 * Reads the place saved in the record store of that name. If it cannot be read, the place
	 * stays empty.
	 */
	public Location(String storeName) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(storeName, false);
			load(new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1))));
		} catch (Exception ignore) {
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {}
		}
	}

	/**
	 * Saves the place as the only record of the store named after it, so that saving the same
	 * name again replaces it.
	 */
	public void save() {
		RecordStore recordStore;
		try {
			recordStore = RecordStore.openRecordStore(Name, true);
		} catch (RecordStoreException ex) {
			return;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			save(new DataOutputStream(baos));
			byte[] data = baos.toByteArray();
			if (recordStore.getNumRecords() == 0)
				recordStore.addRecord(data, 0, data.length);
			else
				recordStore.setRecord(1, data, 0, data.length);
		} catch (Exception ignore) {
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {}
		}
	}

	public void save(DataOutputStream output) throws IOException {
		writeString(output, Name);
		writeString(output, AirportCode);
		output.writeShort(LatMinutes);
		output.writeShort(LongMinutes);
		writeString(output, timeZone == null ? null : timeZone.getName());
		output.writeBoolean(dstEnabled);
	}

	private void load(DataInputStream input) throws IOException {
		Name = readString(input);
		AirportCode = readString(input);
		LatMinutes = input.readShort();
		LongMinutes = input.readShort();
		String zone = readString(input);
		timeZone = (zone == null) ? null : TimeZone.getZone(this, zone);
		dstEnabled = input.readBoolean();
	}

	private static void writeString(DataOutputStream output, String s) throws IOException {
		output.writeBoolean(s != null);
		if (s != null)
			output.writeUTF(s);
	}

	private static String readString(DataInputStream input) throws IOException {
		return input.readBoolean() ? input.readUTF() : null;
	}

	public EarthPosition getEarthPosition() {
		return new EarthPosition(LatMinutes, LongMinutes);
	}

	/**
	 * The offset of this place's clock from GMT in minutes at a local clock time; 0 with no zone.
	 */
	public int getDstOffset(Date local) {
		if (timeZone == null)
			return 0;
		return timeZone.getOffset(local, dstEnabled);
	}

	/**
	 * The GMT moment of a local clock time.
	 */
	public Date getGmt(Date local) {
		return new Date(local.getTime() - getDstOffset(local) * 60000L);
	}

	/**
	 * The local clock time of a GMT moment; the offset is taken at the local time it gives.
	 */
	public Date getLocalTime(Date gmt) {
		Date local = new Date(gmt.getTime() + getDstOffset(gmt) * 60000L);
		return new Date(gmt.getTime() + getDstOffset(local) * 60000L);
	}
}
