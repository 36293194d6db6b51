/*
 * Stand-in for the host tool's file system access of a generator run.
 */
package com.syvilia.sct.generator.core.filesystem;

public interface ISCTFileSystemAccess {

	/** The output configurations of a run: the outlet's target, library and API folders. */
	String DEFAULT_OUTPUT = "DEFAULT_OUTPUT";
	String LIBRARY_TARGET_FOLDER_OUTPUT = "LIBRARY_TARGET_FOLDER";
	String API_TARGET_FOLDER_OUTPUT = "API_TARGET_FOLDER";

	/** Writes the file into the folder of the named output configuration. */
	void generateFile(String fileName, String outputConfigurationName, CharSequence contents);
}
