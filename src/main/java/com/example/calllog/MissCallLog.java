package com.example.calllog;

/**
 * One missed call: the number and when it rang, in milliseconds.
 */
public class MissCallLog {
	String number;
	long date;

	public MissCallLog(String number, long date) {
		this.number = number;
		this.date = date;
	}

	public String getNumber() {
		return number;
	}

	public long getDate() {
		return date;
	}
}
