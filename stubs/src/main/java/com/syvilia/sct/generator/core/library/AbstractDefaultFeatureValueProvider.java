/*
 * Stand-in for the host tool's default feature value provider base: fills a new feature
 * configuration with the provider's defaults, names the project of a model element, checks
 * projects and folders of the workspace and makes error and warning statuses.
 */
package com.syvilia.sct.generator.core.library;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

import com.syvilia.sct.model.sgen.FeatureConfiguration;
import com.syvilia.sct.model.sgen.FeatureParameter;
import com.syvilia.sct.model.sgen.FeatureParameterValue;
import com.syvilia.sct.model.sgen.FeatureType;
import com.syvilia.sct.model.sgen.FeatureTypeLibrary;

public abstract class AbstractDefaultFeatureValueProvider {

	public static final String PLUGIN_ID = "com.syvilia.sct.generator.core";

	protected final WorkspaceAccess access = new WorkspaceAccess();

	public abstract boolean isProviderFor(FeatureTypeLibrary library);

	public abstract void setDefaultValue(FeatureType featureType, FeatureParameterValue parameterValue,
			EObject contextElement);

	public abstract IStatus validateParameterValue(FeatureParameterValue parameterValue);

	/** A configuration of the feature type with a value for each parameter, set to its default. */
	public FeatureConfiguration createDefaultFeatureConfiguration(FeatureType featureType, EObject contextElement) {
		FeatureConfiguration configuration = new FeatureConfiguration();
		configuration.setType(featureType);
		for (FeatureParameter parameter : featureType.getParameters()) {
			FeatureParameterValue value = new FeatureParameterValue();
			value.setParameter(parameter);
			configuration.getParameterValues().add(value);
			setDefaultValue(featureType, value, contextElement);
		}
		return configuration;
	}

	/** The project of the element's resource, the first segment of its platform resource URI. */
	protected String getProjectName(EObject contextElement) {
		URI uri = contextElement.eResource() == null ? null : contextElement.eResource().getURI();
		return uri != null && uri.isPlatformResource() ? uri.segment(1) : null;
	}

	protected IStatus error(String message) {
		return new Status(IStatus.ERROR, PLUGIN_ID, message);
	}

	protected IStatus error(String message, String errorCode) {
		return new ErrorCodeStatus(IStatus.ERROR, message, errorCode);
	}

	protected IStatus warning(String message) {
		return new Status(IStatus.WARNING, PLUGIN_ID, message);
	}

	/** A status that names what went wrong by an error code. */
	public static class ErrorCodeStatus extends Status {

		protected final String errorCode;

		public ErrorCodeStatus(int severity, String message, String errorCode) {
			super(severity, PLUGIN_ID, message);
			this.errorCode = errorCode;
		}

		public String getErrorCode() {
			return errorCode;
		}
	}

	/** Projects and folders of the workspace. */
	public static class WorkspaceAccess {

		public boolean projectExists(String name) {
			return name != null && !name.isEmpty() && root().getProject(name).exists();
		}

		public boolean projectOpened(String name) {
			IProject project = projectExists(name) ? root().getProject(name) : null;
			return project != null && project.isOpen();
		}

		public boolean folderExists(String project, String folder) {
			return projectExists(project) && folder != null && root().findMember(project + "/" + folder) != null;
		}

		protected IWorkspaceRoot root() {
			return ResourcesPlugin.getWorkspace().getRoot();
		}
	}
}
