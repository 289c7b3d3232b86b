/*
 * Stand-in for the push service's silent window (outside code): start and end, hour and minute.
 */
package com.cocos.push.service.b;

public final class u {
	private final int startHour;
	private final int startMinute;
	private final int endHour;
	private final int endMinute;

	public u(int startHour, int startMinute, int endHour, int endMinute) {
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
	}

	public int b() {
		return startHour;
	}

	public int c() {
		return startMinute;
	}

	public int d() {
		return endHour;
	}

	public int e() {
		return endMinute;
	}
}
