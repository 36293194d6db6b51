/*
 * Stand-in for the host tool's generator model factory.
 */
package com.syvilia.sct.model.sgen;

public class SGenFactory {

	public FeatureType createFeatureType() {
		return new FeatureType();
	}

	public FeatureParameter createFeatureParameter() {
		return new FeatureParameter();
	}
}
