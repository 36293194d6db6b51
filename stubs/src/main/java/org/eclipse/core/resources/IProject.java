/*
 * Stand-in for Eclipse's workspace project: a top folder of the workspace.
 */
package org.eclipse.core.resources;

public interface IProject extends IResource {

	/** A project of this workspace is open when its folder exists and holds no file ".closed". */
	boolean isOpen();
}
