/*
 * Stand-in for the host tool's content template: the text of one generated file.
 */
package com.syvilia.sct.generator.core.artifacts;

import com.syvilia.sct.model.sgen.GeneratorEntry;

public interface IContentTemplate<T> {

	String content(T element, GeneratorEntry entry, IGenArtifactConfigurations locations);
}
