/*
 * Supplies default values for the parameters of feature types in the library named "CYet
 * Generator" and checks entered values against the workspace. Defaults are picked by parameter
 * name. Validation uses the inherited access helper to check that the target project exists and is
 * open, and that each folder parameter names an existing folder inside that project.
 */
package com.syvilia.yet.sct.generator.c.features;

import com.syvilia.sct.generator.core.library.AbstractDefaultFeatureValueProvider;
import com.syvilia.sct.model.sgen.FeatureParameterValue;
import com.syvilia.sct.model.sgen.FeatureType;
import com.syvilia.sct.model.sgen.FeatureTypeLibrary;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;

public class CYetDefaultFeatureValueProvider extends
		AbstractDefaultFeatureValueProvider {

	/**
	 * The match is exact and case-sensitive on the library name, and a null name simply gives
	 * false.
	 */
	public boolean isProviderFor(FeatureTypeLibrary library) {
		return "CYet Generator".equals(library.getName());
	}

	public void setDefaultValue(FeatureType choosenFeature,
			FeatureParameterValue parameterValue, EObject contextElement) {
		// Parameters not named in this chain keep their value. dumpSexec and debugExecution
		// default to boolean false, and the others get strings.
		String parameter = parameterValue.getParameter().getName();
		// Only targetProject depends on the context element, through getProjectName. Every other
		// default is a constant.
		if ("targetFolder".equals(parameter))
			parameterValue.setValue("src-gen");
		else if ("libraryTargetFolder".equals(parameter))
			parameterValue.setValue("src");
		else if ("targetProject".equals(parameter))
			parameterValue.setValue(getProjectName(contextElement));
		else if ("licenseText".equals(parameter)) {
			parameterValue.setValue("Enter license text here");
		} else if ("dumpSexec".equals(parameter)) {
			parameterValue.setValue(false);
		} else if ("debugExecution".equals(parameter)) {
			parameterValue.setValue(false);
		}
	}

	@Override
	public IStatus validateParameterValue(FeatureParameterValue parameterValue) {
		String parameter = parameterValue.getParameter().getName();
		// Both of the first two branches test targetProject. A missing project gives an error
		// carrying the code "error_code_missing_project", while an existing but closed project
		// gives an error with no code.
		if ("targetProject".equals(parameter)
				&& !access.projectExists(parameterValue.getStringValue())) {
			return error(String.format("The Project %s does not exist.",
					parameterValue.getStringValue()),
					"error_code_missing_project");
		} else if ("targetProject".equals(parameter)
				&& access.projectExists(parameterValue.getStringValue())
				&& !access.projectOpened(parameterValue.getStringValue())) {
			return error(String.format("The Project %s is not open.",
					parameterValue.getStringValue()));
		} else if ("targetFolder".equals(parameter) || "libraryTargetFolder".equals(parameter) || "apiTargetFolder".equals(parameter)) {
			// The folder check reads the sibling targetProject value from the same feature
			// configuration. If that value is absent, no check is made.
			String targetProjectName = null;
			FeatureParameterValue value = parameterValue
					.getFeatureConfiguration().getParameterValue("targetProject");
			if (value != null)
				targetProjectName = value.getStringValue();
			// A missing folder produces only a warning, unlike the project errors above.
			if (targetProjectName != null
					&& !access.folderExists(targetProjectName,
							parameterValue.getStringValue()))
				return warning(String.format(
						"The Folder %s does not exist in Project %s",
						parameterValue.getStringValue(), targetProjectName));
		}
		// Reached when no branch returned, including for parameters this method does not check.
		return Status.OK_STATUS;
	}

}
