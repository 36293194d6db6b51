/*
 * Stand-in for Eclipse's workspace file.
 */
package org.eclipse.core.resources;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;

public interface IFile extends IResource {

	/**
	 * Opens the file; throws CoreException when it cannot be read, e.g. when it is missing.
	 */
	InputStream getContents() throws CoreException;
}
