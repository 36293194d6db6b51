/*
 * Stand-in for the host tool's file system access without a licence: it writes nothing and
 * reports each file it was asked to write as not generated.
 */
package com.syvilia.sct.generator.core.execution;

import java.util.logging.Logger;

import com.syvilia.sct.generator.core.filesystem.ISCTFileSystemAccess;

public class NoLicenseFSAWrapper implements ISCTFileSystemAccess {

	public static final Logger LOG = Logger.getLogger(NoLicenseFSAWrapper.class.getName());

	protected final ISCTFileSystemAccess delegate;

	public NoLicenseFSAWrapper(ISCTFileSystemAccess delegate) {
		this.delegate = delegate;
	}

	@Override
	public void generateFile(String fileName, String outputConfigurationName, CharSequence contents) {
		LOG.warning(fileName + " (" + outputConfigurationName + ") not generated: no valid licence");
	}
}
