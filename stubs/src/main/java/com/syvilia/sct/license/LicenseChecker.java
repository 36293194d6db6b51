/*
 * Stand-in for the host tool's licence server client: no licence can be had here, so every
 * check refuses.
 */
package com.syvilia.sct.license;

public class LicenseChecker {

	/**
	 * The outcome of a licence check.
	 */
	public static class LicenseStatus {

		protected final boolean validOrTrial;

		public LicenseStatus(boolean validOrTrial) {
			this.validOrTrial = validOrTrial;
		}

		public boolean isValidOrTrial() {
			return validOrTrial;
		}
	}

	public LicenseStatus checkProfessionalLicense() {
		return new LicenseStatus(false);
	}
}
