/*
 * Runs a generator entry through the inherited executor after a professional license check. When
 * the license is neither valid nor a trial, the file system access is wrapped in
 * NoLicenseFSAWrapper before it is passed on; otherwise it is passed unchanged.
 */
package com.syvilia.yet.sct.generator.c;

import com.syvilia.sct.generator.core.execution.NoLicenseFSAWrapper;
import com.syvilia.sct.generator.core.execution.SExecGeneratorEntryExecutor;
import com.syvilia.sct.generator.core.filesystem.ISCTFileSystemAccess;
import com.syvilia.sct.license.LicenseChecker;
import com.syvilia.sct.model.sgen.GeneratorEntry;

public class YetGeneratorEntryExecutor extends SExecGeneratorEntryExecutor {

	@Override
	protected void execute(ISCTFileSystemAccess fsa, GeneratorEntry generatorEntry) {
		if (!isLicenseValid())
			super.execute(new NoLicenseFSAWrapper(fsa), generatorEntry);
		else
			super.execute(fsa, generatorEntry);
	}

	private boolean isLicenseValid() {
		LicenseChecker checker = new LicenseChecker();
		return checker.checkProfessionalLicense().isValidOrTrial();
	}
}
