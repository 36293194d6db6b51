/*
 * Stand-in for Eclipse's workspace resource: a file or folder of the workspace.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IResource {
	String getName();

	/** The workspace-relative path, e.g. "/demo/trace.yet". */
	IPath getFullPath();

	/** The path on this machine. */
	IPath getLocation();

	/** The project, named by the first segment of the path. */
	IProject getProject();

	boolean exists();
}
