/*
 * Stand-in for the host tool's executable extension factory of feature type libraries: creates
 * the provider class an extension names, with the tool's injector.
 */
package com.syvilia.sct.generator.core.library.impl;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.base.types.typesystem.TypeSystem;

public class CoreFeatureTypeLibraryExecutableExtensionFactory {

	protected String className;

	/** The class the extension names. */
	public void setInitializationData(String className) {
		this.className = className;
	}

	public Object create() throws CoreException {
		try {
			return getInjector().getInstance(getClass().getClassLoader().loadClass(className));
		} catch (ClassNotFoundException e) {
			throw new CoreException(new Status(IStatus.ERROR, getClass().getName(), "No class " + className, e));
		}
	}

	protected Injector getInjector() {
		return Guice.createInjector(binder -> binder.bind(ITypeSystem.class).to(TypeSystem.class));
	}
}
