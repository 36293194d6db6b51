/*
 * Collects the configuration key names and their default values for choosing and setting up the
 * message port (file, UDP or TCP), plus console logging and a few launch settings; ports implement
 * it to use these names in @Named injection.
 */
package com.syvilia.yet.core.config;

public interface IYETConfigParameters {
	
	String SCT_FILE_NAME = "filename";
		
	/// Message Port Constants	
	String MESSAGE_PORT = "YET_PROVIDER";
	String MESSAGE_PORT_FILE = "YET_PROVIDER_FILE";
	String MESSAGE_PORT_UDP = "YET_PROVIDER_UDP";
	String MESSAGE_PORT_TCP = "YET_PROVIDER_TCP";
	String MESSAGE_PORT_DEFAULT = MESSAGE_PORT_UDP;

	/// File Port Constants
	String FILE_PATH = "YET_PROVIDER_FILE_PATH";
	String FILE_PATH_DEFAULT = "/trace.yet";
	
	/// UDP Message Port Constants
	String UDP_ADDRESS = "YET_PROVIDER_UDP_ADDRESS";
	String UDP_ADDRESS_DEFAULT = "";

	String UDP_PORT = "YET_PROVIDER_UDP_PORT";
	/**
	 * Port numbers are kept as strings, like every default here.
	 */
	String UDP_PORT_DEFAULT = "4444";

	/// TCP Message Port Constants
	String TCP_PORT = "YET_PROVIDER_TCP_PORT";
	String TCP_PORT_DEFAULT = "8444";
	
	String INSTANCE_NAME = "LaunchInstance";
	String CONSOLE_LOG = "YET_CONSOLE_LOG";
	String CONSOLE_LOG_DEFAULT = "true";
	String IS_TIME_SLAVE = "IS_TIME_SLAVE";
}
