/*
 * Exercises CYetDefaultFeatureValueProvider against the shared light statechart. It first checks
 * the defaults the provider fills for the outlet and General feature types, then how
 * validateParameterValue rates a project and its folders in a temporary workspace. Each validation
 * test lays out directories on disk, builds an outlet entry for the named project and collects the
 * statuses that are not OK as text.
 */
package com.syvilia.yet.sct.generator.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

import com.syvilia.sct.generator.core.library.AbstractDefaultFeatureValueProvider.ErrorCodeStatus;
import com.syvilia.sct.model.sgen.FeatureConfiguration;
import com.syvilia.sct.model.sgen.FeatureParameter;
import com.syvilia.sct.model.sgen.FeatureParameterValue;
import com.syvilia.sct.model.sgen.FeatureType;
import com.syvilia.sct.model.sgen.FeatureTypeLibrary;
import com.syvilia.sct.model.sgen.GeneratorEntry;
import com.syvilia.yet.sct.generator.c.features.CYetDefaultFeatureValueProvider;
import com.syvilia.yet.sct.generator.c.library.impl.CFeatureTypeLibraryProvider;

/** Defaults of the "CYet Generator" parameters, then the validation branches. */
public class CYetDefaultFeatureValueProviderTest extends CYetTestSupport {

	/**
	 * Taken from the shared injector, so the provider receives its dependencies as it does in the
	 * tool.
	 */
	protected final CYetDefaultFeatureValueProvider provider = injector.getInstance(CYetDefaultFeatureValueProvider.class);

	@Test
	public void fillsTheDefaultsOfTheCYetGeneratorLibrary() throws Exception {
		// The provider answers only for the library named CYet Generator, not for the plain C one.
		assertTrue(provider.isProviderFor(named(new FeatureTypeLibrary(), "CYet Generator")));
		assertFalse(provider.isProviderFor(named(new FeatureTypeLibrary(), "C Generator")));
		FeatureType general = named(new FeatureType(), "General");
		for (String name : new String[] { "licenseText", "dumpSexec", "debugExecution" }) {
			general.getParameters().add(named(new FeatureParameter(), name));
		}
		GeneratorEntry entry = lightEntry();
		FeatureType outlet = injector.getInstance(CFeatureTypeLibraryProvider.class).outlet();
		// Values follow the outlet's parameter order: targetProject, targetFolder and
		// libraryTargetFolder, then null for apiTargetFolder and skipLibraryFiles.
		assertEquals("[light, src-gen, src, null, null]", values(provider.createDefaultFeatureConfiguration(outlet, entry)));
		// General gets only its three hand-added parameters, and the booleans come out as the text
		// false.
		assertEquals("[Enter license text here, false, false]", values(provider.createDefaultFeatureConfiguration(general, entry)));
	}

	@Test
	public void projectAndFoldersThatExistAreOk() throws Exception {
		folders("light", "src-gen", "lib", "api");
		// All four folders exist, so every parameter validates OK.
		assertEquals("[]", problems("light"));
	}

	@Test
	public void missingProjectIsAnErrorWithItsCode() throws Exception {
		// workspace() creates only light, so the project gone does not exist; severity 4 is
		// IStatus.ERROR, and the check reads the error code, not the message.
		workspace();
		assertTrue(problems("gone").startsWith("[targetProject 4 error_code_missing_project"));
	}

	@Test
	public void closedProjectIsAnError() throws Exception {
		// A .closed file in the project folder makes the project read as closed here; that status
		// is a plain error, so its message is compared.
		Files.createFile(folders("dark", "src-gen", "lib", "api").resolve(".closed"));
		assertEquals("[targetProject 4 The Project dark is not open.]", problems("dark"));
	}

	@Test
	public void missingFolderIsAWarning() throws Exception {
		// Without the api folder only apiTargetFolder fails, with severity 2, IStatus.WARNING.
		folders("light", "src-gen", "lib");
		assertEquals("[apiTargetFolder 2 The Folder api does not exist in Project light]", problems("light"));
	}

	/**
	 * Calls workspace first, which points the workspace at the temporary folder, then creates each
	 * folder under the project and returns the project path.
	 */
	protected Path folders(String project, String... folders) throws Exception {
		Path path = workspace().resolve(project);
		for (String folder : folders) {
			Files.createDirectories(path.resolve(folder));
		}
		return path;
	}

	/** The statuses that are not OK of an outlet of the project with the folders src-gen, lib and api. */
	protected String problems(String project) {
		// The folder names match the ones tests pass to folders(), so only what a test leaves out
		// shows up as a problem.
		GeneratorEntry entry = entry(flow(), "targetProject", project, "targetFolder", "src-gen", "libraryTargetFolder",
				"lib", "apiTargetFolder", "api");
		List<String> problems = new ArrayList<>();
		for (FeatureParameterValue value : entry.getFeatures().get(0).getParameterValues()) {
			IStatus status = provider.validateParameterValue(value);
			if (!status.isOK()) {
				// ErrorCodeStatus statuses are reported by code and others by message, so each
				// entry reads name, severity, then code or message.
				String code = status instanceof ErrorCodeStatus ? ((ErrorCodeStatus) status).getErrorCode() : status.getMessage();
				problems.add(value.getParameter().getName() + " " + status.getSeverity() + " " + code);
			}
		}
		return problems.toString();
	}

	protected String values(FeatureConfiguration configuration) {
		// Unset values print as null in the list.
		return configuration.getParameterValues().stream().map(FeatureParameterValue::getStringValue).toList().toString();
	}
}
