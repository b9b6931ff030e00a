package com.renlavex.magicschools.ar;

/**
 * A failure of the AR engine: its initialisation, the camera or the trackers. The message is
 * shown to the user.
 */
public class DeviceException extends Exception {

	public DeviceException(String message) {
		super(message);
	}

	/**
	 * Returns the same text as getMessage, which is the message shown to the user.
	 */
	public String getString() {
		return getMessage();
	}
}
