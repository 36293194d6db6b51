/*
 * Stand-in for the host tool's file system access: each output configuration name stands for a
 * folder of this machine; one instance serves a generator run.
 */
package com.syvilia.sct.generator.core.filesystem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.inject.Singleton;

@Singleton
public class SCTFileSystemAccess implements ISCTFileSystemAccess {

	protected final Map<String, Path> outputs = new HashMap<>();

	public void setOutputPath(String outputConfigurationName, Path folder) {
		outputs.put(outputConfigurationName, folder.toAbsolutePath().normalize());
	}

	public Path getOutputFolder(String outputConfigurationName) {
		return outputConfigurationName == null ? null : outputs.get(outputConfigurationName);
	}

	@Override
	public void generateFile(String fileName, String outputConfigurationName, CharSequence contents) {
		Path folder = getOutputFolder(outputConfigurationName);
		if (folder == null) {
			throw new IllegalArgumentException("No output configuration " + outputConfigurationName);
		}
		try {
			Files.createDirectories(folder);
			Files.writeString(folder.resolve(fileName), contents, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
