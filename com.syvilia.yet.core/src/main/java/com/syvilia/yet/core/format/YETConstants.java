/*
 * Defines the text tokens of the event line format: # starts an update line, % starts an init
 * line, and commas separate the fields.
 */
package com.syvilia.yet.core.format;

public abstract class YETConstants {
	public static final String UPDATE_BEGIN = "#";
	public static final String INIT_BEGIN = "%";
	public static final String DELIMITER = ",";
	

	
	
	
	/**
	 * The remaining strings are event keys for run cycles, event loops, state entry and exit,
	 * event clearing and time events.
	 */
	static public final String START_KEY = "Enter";
	
	static public final String RUNCYCLE_START = "RunCycleStart";
	static public final String RUNCYCLE_END = "RunCycleEnd";
	
	static public final String EVENT_LOOP_START = "EventLoopStart";
	static public final String EVENT_LOOP_END = "EventLoopEnd";

	static public final String STATE_ENTER = "StateEntered";
	static public final String STATE_EXIT = "StateExited";
	static public final String CLEAR_IN_EVENTS = "ClearInEvents";
	static public final String CLEAR_OUT_EVENTS = "ClearOutEvents";
	static public final String TIME_EVENT_SET = "Set";
	static public final String TIME_EVENT_UNSET = "Unset";
	static public final String TIME_EVENT_EXPIRE = "Expire";
	static public final String TIME_EVENT_FEATURE = "tev";

}
