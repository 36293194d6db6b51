/*
 * Stand-in for the host tool's path helper: the path on this machine of a workspace file.
 */
package com.syvilia.sct.commons;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.resources.IFile;

public class PathHelper {

	public Path toPath(IFile file) {
		return Paths.get(file.getLocation().toOSString());
	}
}
