/*
 * Stand-in for the host tool's generator model: a feature type and its parameters.
 */
package com.syvilia.sct.model.sgen;

import org.eclipse.emf.common.util.EList;

import com.syvilia.base.base.NamedElement;

public class FeatureType extends NamedElement {

	protected final EList<FeatureParameter> parameters = containment();

	public EList<FeatureParameter> getParameters() {
		return parameters;
	}
}
