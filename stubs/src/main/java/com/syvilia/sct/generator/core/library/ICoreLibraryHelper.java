/*
 * Stand-in for the host tool's core feature library helper: reads the parameters of an entry's
 * outlet feature; a parameter without a value gives null.
 */
package com.syvilia.sct.generator.core.library;

import com.google.inject.ImplementedBy;
import com.syvilia.sct.model.sgen.FeatureConfiguration;
import com.syvilia.sct.model.sgen.FeatureParameterValue;
import com.syvilia.sct.model.sgen.GeneratorEntry;

@ImplementedBy(ICoreLibraryHelper.Default.class)
public interface ICoreLibraryHelper {

	String OUTLET = "Outlet";

	FeatureParameterValue getTargetProjectValue(GeneratorEntry entry);

	FeatureParameterValue getTargetFolderValue(GeneratorEntry entry);

	FeatureParameterValue getLibraryTargetFolderValue(GeneratorEntry entry);

	FeatureParameterValue getApiTargetFolderValue(GeneratorEntry entry);

	class Default implements ICoreLibraryHelper {

		public FeatureParameterValue getTargetProjectValue(GeneratorEntry entry) {
			return outletValue(entry, "targetProject");
		}

		public FeatureParameterValue getTargetFolderValue(GeneratorEntry entry) {
			return outletValue(entry, "targetFolder");
		}

		public FeatureParameterValue getLibraryTargetFolderValue(GeneratorEntry entry) {
			return outletValue(entry, "libraryTargetFolder");
		}

		public FeatureParameterValue getApiTargetFolderValue(GeneratorEntry entry) {
			return outletValue(entry, "apiTargetFolder");
		}

		protected FeatureParameterValue outletValue(GeneratorEntry entry, String parameter) {
			FeatureConfiguration outlet = entry.getFeatureConfiguration(OUTLET);
			FeatureParameterValue value = outlet == null ? null : outlet.getParameterValue(parameter);
			boolean empty = value == null || value.getStringValue() == null || value.getStringValue().isEmpty();
			return empty ? null : value;
		}
	}
}
