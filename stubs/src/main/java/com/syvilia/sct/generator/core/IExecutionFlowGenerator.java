/*
 * Stand-in for the host tool's generator interface: generates the files of an execution flow.
 */
package com.syvilia.sct.generator.core;

import com.syvilia.sct.generator.core.filesystem.ISCTFileSystemAccess;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sgen.GeneratorEntry;

public interface IExecutionFlowGenerator {

	void generate(ExecutionFlow flow, GeneratorEntry entry, ISCTFileSystemAccess fsa);
}
