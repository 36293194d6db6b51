/*
 * Stand-in for Eclipse's launch (org.eclipse.debug.core): one run of a launch configuration.
 */
package org.eclipse.debug.core;

public interface ILaunch {
	ILaunchConfiguration getLaunchConfiguration();
}
