/*
 * Stand-in for Eclipse's workspace (org.eclipse.core.resources): it has a root.
 */
package org.eclipse.core.resources;

public interface IWorkspace {
	IWorkspaceRoot getRoot();
}
