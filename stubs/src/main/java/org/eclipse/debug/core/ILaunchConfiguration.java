/*
 * Stand-in for Eclipse's launch configuration (org.eclipse.debug.core): string attributes by name.
 */
package org.eclipse.debug.core;

import org.eclipse.core.runtime.CoreException;

public interface ILaunchConfiguration {

	/** The attribute's value, the default when it is not set. */
	String getAttribute(String attributeName, String defaultValue) throws CoreException;
}
