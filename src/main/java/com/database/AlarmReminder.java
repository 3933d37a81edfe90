package com.database;

/**
 * One stored call reminder: its id (also its alarm's request code), the number and the time.
 */
public class AlarmReminder {
	int id;
	String incommingNumber;
	long time;

	public AlarmReminder(int id, String incommingNumber, long time) {
		this.id = id;
		this.incommingNumber = incommingNumber;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public String getIncommingNumber() {
		return incommingNumber;
	}

	public long getTime() {
		return time;
	}
}
