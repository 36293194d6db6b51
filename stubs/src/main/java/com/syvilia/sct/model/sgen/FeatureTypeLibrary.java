/*
 * Stand-in for the host tool's generator model: a named library of feature types.
 */
package com.syvilia.sct.model.sgen;

import org.eclipse.emf.common.util.EList;

import com.syvilia.base.base.NamedElement;

public class FeatureTypeLibrary extends NamedElement {

	protected final EList<FeatureType> types = containment();

	public EList<FeatureType> getTypes() {
		return types;
	}
}
