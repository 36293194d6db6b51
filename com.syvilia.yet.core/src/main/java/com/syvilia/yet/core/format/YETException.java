/*
 * Abstract checked base exception for reading and writing event lines; most of its message texts
 * are prefixes ending in a colon, meant to have the bad input appended.
 */
package com.syvilia.yet.core.format;

public abstract class YETException extends Exception {
	/**
	 * The only complete message here, naming the two allowed first characters.
	 */
	public static final String INVALID_BEGIN = "Invalid begin of event, must be either % or #.";
	public static final String INVALID_UPDATE = "Invalid update event: ";
	public static final String INVALID_INIT = "Invalid init event: ";	
	public static final String INVALID_EVENT = "Invalid YET event: ";

	public static final String INVALID_TIMESTAMP = "Invalid timestamp in event: ";

	private static final long serialVersionUID = 2155606161858519590L;

	public YETException(String msg) {
		super(msg);
	}

}
