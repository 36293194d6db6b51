/*
 * Checks that the C feature type library provider, built through its executable extension factory,
 * lists the outlet parameters in order with their types and optionality.
 */
package com.syvilia.yet.sct.generator.c;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import com.syvilia.yet.sct.generator.c.library.impl.CFeatureTypeLibraryExecutableExtensionFactory;
import com.syvilia.yet.sct.generator.c.library.impl.CFeatureTypeLibraryProvider;

/** The provider, created as the tool creates it, offers the outlet with apiTargetFolder and skipLibraryFiles. */
public class CFeatureTypeLibraryProviderTest {

	@Test
	public void outletAddsApiTargetFolderAndSkipLibraryFiles() throws Exception {
		CFeatureTypeLibraryExecutableExtensionFactory factory = new CFeatureTypeLibraryExecutableExtensionFactory();
		// The class name passed as initialization data tells the factory which class create()
		// builds.
		factory.setInitializationData(CFeatureTypeLibraryProvider.class.getName());
		// Each parameter renders as name:type, plus "?" when optional, e.g.
		// "apiTargetFolder:string?".
		List<String> parameters = ((CFeatureTypeLibraryProvider) factory.create()).outlet().getParameters().stream()
				.map(p -> p.getName() + ":" + p.getParameterType().getName() + (p.isOptional() ? "?" : ""))
				.collect(Collectors.toList());
		// List equality also fixes the order: the two required parameters come first.
		assertEquals(List.of("targetProject:string", "targetFolder:string", "libraryTargetFolder:string?",
				"apiTargetFolder:string?", "skipLibraryFiles:boolean?"), parameters);
	}
}
