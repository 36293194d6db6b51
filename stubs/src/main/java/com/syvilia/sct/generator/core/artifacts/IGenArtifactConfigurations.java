/*
 * Stand-in for the host tool's artifact configurations: remembers the output configuration of
 * each generated file, so that one file can name another by the relative path between them.
 */
package com.syvilia.sct.generator.core.artifacts;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.inject.ImplementedBy;
import com.google.inject.Inject;
import com.syvilia.sct.generator.core.filesystem.SCTFileSystemAccess;

@ImplementedBy(IGenArtifactConfigurations.Default.class)
public interface IGenArtifactConfigurations {

	void configure(String name, String outputName, IContentTemplate<?> template);

	/** The path of the file target as seen from the folder of the file from. */
	String relativeTo(String target, String from);

	class Default implements IGenArtifactConfigurations {

		@Inject
		protected SCTFileSystemAccess fsa;

		protected final Map<String, String> outputs = new HashMap<>();

		@Override
		public void configure(String name, String outputName, IContentTemplate<?> template) {
			outputs.put(name, outputName);
		}

		@Override
		public String relativeTo(String target, String from) {
			Path targetFolder = fsa.getOutputFolder(outputs.get(target));
			Path fromFolder = fsa.getOutputFolder(outputs.get(from));
			if (targetFolder == null || fromFolder == null) {
				return target;
			}
			return fromFolder.relativize(targetFolder).resolve(target).toString().replace('\\', '/');
		}
	}
}
