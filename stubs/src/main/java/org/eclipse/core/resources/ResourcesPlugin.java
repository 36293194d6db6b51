/*
 * Stand-in for Eclipse's resources plug-in: the workspace is rooted at the folder of this machine
 * that the system property "yet.workspace" names, the working folder otherwise.
 */
package org.eclipse.core.resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class ResourcesPlugin {

	public static final String PI_RESOURCES = "org.eclipse.core.resources";

	/** The system property naming the workspace folder. */
	public static final String WORKSPACE_PROPERTY = "yet.workspace";

	/**
	 * Each call builds a new workspace whose root folder is read again from the property, whereas
	 * Eclipse hands out one shared workspace.
	 */
	public static IWorkspace getWorkspace() {
		IPath root = Path.fromOSString(Paths.get(System.getProperty(WORKSPACE_PROPERTY, "")).toAbsolutePath()
				.normalize().toString());
		return () -> new Root(root);
	}

	static class Root implements IWorkspaceRoot {
		final IPath location;

		Root(IPath location) {
			this.location = location;
		}

		@Override
		public IResource findMember(String path) {
			IPath full = Path.ROOT.append(path);
			java.nio.file.Path p = Paths.get(location.append(full).toOSString());
			if (full.segmentCount() == 0 || !Files.exists(p)) {
				return null;
			}
			if (Files.isRegularFile(p)) {
				return new File(this, full);
			}
			return full.segmentCount() == 1 ? new Project(this, full) : new Folder(this, full);
		}

		@Override
		public IFile getFile(IPath path) {
			return new File(this, Path.ROOT.append(path));
		}

		@Override
		public IProject getProject(String name) {
			return new Project(this, Path.ROOT.append(name));
		}
	}

	static class Folder implements IResource {
		final Root root;
		final IPath path;

		Folder(Root root, IPath path) {
			this.root = root;
			this.path = path;
		}

		@Override
		public String getName() {
			return path.lastSegment();
		}

		@Override
		public IPath getFullPath() {
			return path;
		}

		@Override
		public IPath getLocation() {
			return root.location.append(path);
		}

		@Override
		public IProject getProject() {
			return root.getProject(path.segment(0));
		}

		@Override
		public boolean exists() {
			// Existence is checked on the disk at call time, whereas Eclipse answers from its own
			// resource tree, so files not yet refreshed can differ.
			return Files.exists(Paths.get(getLocation().toOSString()));
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + " " + path;
		}
	}

	static class Project extends Folder implements IProject {
		Project(Root root, IPath path) {
			super(root, path);
		}

		@Override
		public boolean isOpen() {
			return Files.isDirectory(Paths.get(getLocation().toOSString()))
					&& !Files.exists(Paths.get(getLocation().append(".closed").toOSString()));
		}
	}

	static class File extends Folder implements IFile {
		File(Root root, IPath path) {
			super(root, path);
		}

		@Override
		public boolean exists() {
			return Files.isRegularFile(Paths.get(getLocation().toOSString()));
		}

		@Override
		public InputStream getContents() throws CoreException {
			try {
				return Files.newInputStream(Paths.get(getLocation().toOSString()));
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, PI_RESOURCES, "Cannot read " + path, e));
			}
		}
	}
}
