/*
 * Stand-in for Eclipse's workspace root: looks up the files, folders and projects under the
 * folder of this machine that the workspace is rooted at.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IWorkspaceRoot {

	/**
	 * The file or folder at the workspace-relative path, a project for a top folder, null when
	 * nothing is there.
	 */
	IResource findMember(String path);

	/**
	 * A handle on the file at the workspace-relative path, whether it exists or not.
	 */
	IFile getFile(IPath path);

	/**
	 * A handle on the project of that name, whether it exists or not.
	 */
	IProject getProject(String name);
}
