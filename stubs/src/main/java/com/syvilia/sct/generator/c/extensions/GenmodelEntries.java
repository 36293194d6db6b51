/*
 * Stand-in for the host C generator's generator model access: the licence text of the entry's
 * "LicenseHeader" feature as a C comment, empty when there is none.
 */
package com.syvilia.sct.generator.c.extensions;

import com.syvilia.sct.model.sgen.FeatureConfiguration;
import com.syvilia.sct.model.sgen.FeatureParameterValue;
import com.syvilia.sct.model.sgen.GeneratorEntry;

public class GenmodelEntries {

	public String getLicenseText(GeneratorEntry entry) {
		FeatureConfiguration license = entry.getFeatureConfiguration("LicenseHeader");
		FeatureParameterValue text = license == null ? null : license.getParameterValue("licenseText");
		if (text == null || text.getStringValue() == null || text.getStringValue().isEmpty()) {
			return "";
		}
		return "/* " + text.getStringValue().replace("*/", "* /") + " */";
	}
}
