/*
 * Stand-in for the host tool's generator entry executor: a run of one generator model entry. The
 * outputs are the folders the entry's outlet names in its project of the workspace; the generator
 * bound in the tool's generator injector generates the entry's flow.
 */
package com.syvilia.sct.generator.core.execution;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.resources.ResourcesPlugin;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.syvilia.sct.generator.core.IExecutionFlowGenerator;
import com.syvilia.sct.generator.core.filesystem.ISCTFileSystemAccess;
import com.syvilia.sct.generator.core.filesystem.SCTFileSystemAccess;
import com.syvilia.sct.generator.core.library.ICoreLibraryHelper;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sgen.FeatureParameterValue;
import com.syvilia.sct.model.sgen.GeneratorEntry;

public class SExecGeneratorEntryExecutor {

	@Inject
	protected Injector injector;

	@Inject
	protected SCTFileSystemAccess fileSystemAccess;

	@Inject
	protected ICoreLibraryHelper coreLibraryHelper;

	public void execute(GeneratorEntry entry) {
		execute(getFileSystemAccess(entry), entry);
	}

	/** The run's file system access, its outputs set to the folders of the entry's outlet. */
	public SCTFileSystemAccess getFileSystemAccess(GeneratorEntry entry) {
		String project = coreLibraryHelper.getTargetProjectValue(entry).getStringValue();
		Path location = Paths.get(ResourcesPlugin.getWorkspace().getRoot().getProject(project).getLocation().toOSString());
		output(ISCTFileSystemAccess.DEFAULT_OUTPUT, location, coreLibraryHelper.getTargetFolderValue(entry));
		output(ISCTFileSystemAccess.LIBRARY_TARGET_FOLDER_OUTPUT, location, coreLibraryHelper.getLibraryTargetFolderValue(entry));
		output(ISCTFileSystemAccess.API_TARGET_FOLDER_OUTPUT, location, coreLibraryHelper.getApiTargetFolderValue(entry));
		return fileSystemAccess;
	}

	protected void output(String name, Path project, FeatureParameterValue folder) {
		if (folder != null) {
			fileSystemAccess.setOutputPath(name, project.resolve(folder.getStringValue()));
		}
	}

	protected void execute(ISCTFileSystemAccess fsa, GeneratorEntry entry) {
		injector.getInstance(IExecutionFlowGenerator.class).generate((ExecutionFlow) entry.getElementRef(), entry, fsa);
	}
}
